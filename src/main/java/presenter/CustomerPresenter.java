/*
 * Sends customer records and avatar images to the server and reports each outcome to a
 * CustomerView. Add and update share one JSON request path that differs only in the endpoint, the
 * extra "clientid" field and which view methods are called. Failures are reduced to the negative
 * codes MessageToast understands: -2 timeout, -3 other network errors, -4 empty parse result, -5
 * parse exception.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import com.dj.djmclient.ui.choose.bean.NewCuntomerRequest;
import com.dj.djmclient.ui.choose.bean.NewCuntomerResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

import app.util.JsonParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import view.CustomerView;

/**
 * 新增、修改客户和上传客户头像
 */
public class CustomerPresenter {

    private static final String BASE_URL = "http://server.example/Facility/";

    private final CustomerView view;
    /**
     * Raw OkHttp callbacks run on a background thread, so upload results are posted through this
     * main-looper handler before the view is touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CustomerPresenter(CustomerView view) {
        this.view = view;
    }

    public void uploadImage(File file) {
        // One multipart form field named "file" carries the image under its own file name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(BASE_URL + "uploadClientImg").post(body).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> view.onImageUploaded(false, errorCode(e), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, so only the finished string
                // crosses to the main thread.
                String s = response.body().string();
                mainHandler.post(() -> {
                    try {
                        NewCuntomerResponse res = JsonParser.fromJson(s, NewCuntomerResponse.class);
                        if (res == null) {
                            view.onImageUploaded(false, -4, null);
                        } else if (!res.isSuccess() || res.getData() == null) {
                            view.onImageError(res.getMessages());
                        } else {
                            view.onImageUploaded(true, 0, res.getData().getClientImg());
                        }
                    } catch (Exception e) {
                        view.onImageUploaded(false, -5, null);
                    }
                });
            }
        });
    }

    public void addCustomer(String openId, NewCuntomerRequest request) {
        send("addCustomer", openId, null, request, false);
    }

    public void updateCustomer(String openId, String customerId, NewCuntomerRequest request) {
        send("updateCustomer", openId, customerId, request, true);
    }

    private void send(String path, String openId, String customerId, NewCuntomerRequest request, final boolean update) {
        // The request bean becomes a JSON tree so "opid", and "clientid" for updates, can be added
        // beside its own fields.
        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        json.addProperty("opid", openId);
        // Add passes a null id, so only updates send "clientid".
        if (customerId != null) {
            json.addProperty("clientid", customerId);
        }
        OkHttpUtils.postString().url(BASE_URL + path).content(json.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .readTimeOut(20000).connTimeOut(20000).writeTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        result(update, false, errorCode(e), null);
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        try {
                            NewCuntomerResponse res = JsonParser.fromJson(s, NewCuntomerResponse.class);
                            if (res == null) {
                                result(update, false, -4, null);
                            } else if (!res.isSuccess()) {
                                if (update) {
                                    view.onUpdateError(res.getMessages());
                                } else {
                                    view.onAddError(res.getMessages());
                                }
                            } else {
                                // The data object goes to the view as parsed, with no null check
                                // here.
                                result(update, true, 0, res.getData());
                            }
                        } catch (Exception e) {
                            result(update, false, -5, null);
                        }
                    }
                });
    }

    /**
     * Picks the add or update callback so both request kinds report through one place.
     */
    private void result(boolean update, boolean ok, int errorCode, NewCuntomerResponse.NewCustomerData data) {
        if (update) {
            view.onUpdateCustomerResult(ok, errorCode, data);
        } else {
            view.onAddCustomerResult(ok, errorCode, data);
        }
    }

    private static int errorCode(Exception e) {
        // A SocketTimeoutException gives -2; anything else, such as an unknown host, gives -3.
        return e instanceof SocketTimeoutException ? -2 : -3;
    }
}
