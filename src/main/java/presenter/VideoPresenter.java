/*
 * Fetches a device's video list with a GET and passes it to the VideoView as a fresh ArrayList
 * copy. Only a successful reply with data reaches the view; network errors, parse errors and
 * unsuccessful replies are printed or ignored, and the view is never told.
 */
package presenter;

import com.dj.djmclient.ui.video.bean.DjmVideoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import view.VideoView;

/**
 * 获取设备的视频列表
 */
public class VideoPresenter {

    private final VideoView view;

    public VideoPresenter(VideoView view) {
        this.view = view;
    }

    public void loadVideos(String deviceCode, int language, String shopId) {
        OkHttpUtils.get()
                .url("http://203.0.113.10/Facility/getAllDeviceVideo")
                .addParams("deviceCode", deviceCode == null ? "" : deviceCode)
                .addParams("language", String.valueOf(language))
                .addParams("shopid", shopId == null ? "" : shopId)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Only JsonSyntaxException is caught; other runtime exceptions from the
                        // parse or from the view leave the callback.
                        try {
                            DjmVideoBean bean = new Gson().fromJson(response, DjmVideoBean.class);
                            if (bean != null && bean.isSuccess() && bean.getData() != null) {
                                view.showVideos(new ArrayList<>(bean.getData()));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }
                });
    }
}
