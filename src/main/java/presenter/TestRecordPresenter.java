/*
 * Fetches one page of exam records with a GET and reports it through onRecordsLoaded as the list
 * or null, a string code, and whether it was a follow-up page. Codes: "-2" for a missing opid or
 * device id with no request sent, "-1" for a network error or unusable reply, "-4" for an empty
 * page, "-3" for a short page, and "0" for a full page.
 */
package presenter;

import android.text.TextUtils;

import com.dj.djmclient.ui.test.bean.TestRecordBean;
import com.dj.djmclient.ui.test.bean.TestRecordData;
import com.dj.djmclient.ui.test.bean.TestRecordRequestBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import app.util.Logger;
import contract.TestRecordView;
import okhttp3.Call;

/**
 * Loads the operator's exam records for a device, one page at a time (pagesize is the page index,
 * PAGE_ROWS records a page), and hands them to the view with a paging code.
 */
public class TestRecordPresenter {
    /** Records the server sends per page. */
    public static final int PAGE_ROWS = 10;

    private final TestRecordView view;

    public TestRecordPresenter(TestRecordView view) {
        this.view = view;
    }

    public void requestTestRecords(TestRecordRequestBean request) {
        // Page index 0 is a first load; any higher index means records are added to a list already
        // shown.
        final boolean isLoadMore = request.getPagesize() > 0;
        if (TextUtils.isEmpty(request.getOpid()) || TextUtils.isEmpty(request.getDeviceid())) {
            view.onRecordsLoaded(null, "-2", isLoadMore);
            return;
        }
        // A null keyword is sent as an empty string, so the parameter is always present.
        OkHttpUtils.get()
                .url("http://api.example/Facility/getTestRecords")
                .addParams("opid", request.getOpid())
                .addParams("deviceid", request.getDeviceid())
                .addParams("keyword", request.getKeyword() == null ? "" : request.getKeyword())
                .addParams("pagesize", request.getPagesize() + "")
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onRecordsLoaded(null, "-1", isLoadMore);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.logDebug("requestTestRecords", "onResponse---" + response);
                        TestRecordBean bean;
                        try {
                            bean = new Gson().fromJson(response, TestRecordBean.class);
                        } catch (RuntimeException e) {
                            bean = null;
                        }
                        if (bean == null || !bean.isSuccess() || bean.getData() == null) {
                            view.onRecordsLoaded(null, "-1", isLoadMore);
                            return;
                        }
                        List<TestRecordData> records = bean.getData();
                        // A full page of 10 gives "0", so more may be asked for; 7 records give
                        // "-3", marking the last page; none give "-4".
                        String code = records.isEmpty() ? "-4" : records.size() < PAGE_ROWS ? "-3" : "0";
                        view.onRecordsLoaded(records, code, isLoadMore);
                    }
                });
    }
}
