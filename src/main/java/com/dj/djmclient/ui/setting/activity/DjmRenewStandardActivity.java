/*
 * Shows a device's renewal price list: each time the screen resumes, it hides the price panel and
 * requests the device's price plan over HTTP using the stored device code. It then fills five
 * price rows from the JSON reply and shows the panel again. The views looked up in initView must
 * already be set before onResume starts loadPrices, because the callback writes straight into
 * them. A missing price, a missing data object or a reply marked unsuccessful shows "--" in the
 * affected rows. A network error only shows a toast, and an unparsable reply only prints a stack
 * trace; both leave the panel hidden.
 */
package com.dj.djmclient.ui.setting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ActivityHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.setting.bean.IOTCaseByDevIdVersionData;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DjmRenewStandardActivity extends BaseDjmActivity {
    private TextView backButton;
    private LinearLayout priceLayout;
    private TextView oncePriceView;
    private TextView monthPriceView;
    private TextView seasonPriceView;
    private TextView halfYearPriceView;
    private TextView yearPriceView;

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding the panel first means prices from an earlier visit are never on screen while a
        // new request runs; only a completed onResponse makes the panel visible again.
        priceLayout.setVisibility(View.GONE);
        loadPrices();
    }

    private void loadPrices() {
        // Sends a GET with the stored device code as both query parameters and allows 20000 ms (20
        // s) each for reading, writing and connecting; the reply is handled entirely inside the
        // callback below.
        OkHttpUtils
                .get()
                .url("http://api.example/Facility/getIOTCaseByDevIdVersion")
                .addParams("code", PrefsStore.getString2("device_code"))
                .addParams("version", PrefsStore.getString2("device_code"))
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.logDebug("TAG", "getIOTCaseByDevIdVersionUrl-----onError------" + e);
                        // 超时与其他错误分别提示
                        if (e.toString().contains("TimeoutException")) {
                            // The check matches on the exception's text, so any exception whose
                            // class name or message contains TimeoutException, such as
                            // SocketTimeoutException, gets the first toast and everything else
                            // gets the second.
                            ToastUtil.showToastFresh(DjmRenewStandardActivity.this, getString(R.string.m_network_not_open));
                        } else {
                            ToastUtil.showToastFresh(DjmRenewStandardActivity.this, getString(R.string.re_get));
                        }
                    }

                    @Override
                    public void onResponse(String response, int code) {
                        Logger.logDebug("TAG", "getIOTCaseByDevIdVersionUrl-----onResponse------" + response);
                        IOTCaseByDevIdVersionData baseData = null;
                        // An empty reply leaves baseData null and isSuccess then throws, while
                        // malformed JSON makes fromJson throw; the catch below takes both, so the
                        // panel stays hidden and no toast appears.
                        try {
                            baseData = new Gson().fromJson(response, IOTCaseByDevIdVersionData.class);
                            boolean requestSuccess = baseData.isSuccess();
                            if (requestSuccess) {
                                if (baseData.getData() != null) {
                                    // Each null price becomes "--"; for example, monthprice null
                                    // and yearprice "300" give a month row of prefix + "--" + the
                                    // yuan string and a year row of prefix + "300" + the yuan
                                    // string.
                                    String onceprice = baseData.getData().getOnceprice() == null ? "--" : baseData.getData().getOnceprice();
                                    String monthprice = baseData.getData().getMonthprice() == null ? "--" : baseData.getData().getMonthprice();
                                    String seasonprice = baseData.getData().getSeasonprice() == null ? "--" : baseData.getData().getSeasonprice();
                                    String halfyearprice = baseData.getData().getHalfyearprice() == null ? "--" : baseData.getData().getHalfyearprice();
                                    String yearprice = baseData.getData().getYearprice() == null ? "--" : baseData.getData().getYearprice();
                                    // The single-use row ends with ";" instead of the yuan string
                                    // that the four period rows use.
                                    oncePriceView.setText(getString(R.string.face_service_one_setting_suffix) + onceprice + ";");
                                    monthPriceView.setText(getString(R.string.face_service_month_setting_prefix) + monthprice + getString(R.string.price_yuan));
                                    seasonPriceView.setText(getString(R.string.face_service_season_setting_prefix) + seasonprice + getString(R.string.price_yuan));
                                    halfYearPriceView.setText(getString(R.string.face_service_half_year_setting_prefix) + halfyearprice + getString(R.string.price_yuan));
                                    yearPriceView.setText(getString(R.string.face_service_year_setting_prefix) + yearprice + getString(R.string.price_yuan));
                                    priceLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // These are the same placeholder rows as for null prices, used
                                    // when the request succeeded but carried no data object.
                                    oncePriceView.setText(getString(R.string.face_service_one_setting_suffix) + "--;");
                                    monthPriceView.setText(getString(R.string.face_service_month_setting_prefix) + "--" + getString(R.string.price_yuan));
                                    seasonPriceView.setText(getString(R.string.face_service_season_setting_prefix) + "--" + getString(R.string.price_yuan));
                                    halfYearPriceView.setText(getString(R.string.face_service_half_year_setting_prefix) + "--" + getString(R.string.price_yuan));
                                    yearPriceView.setText(getString(R.string.face_service_year_setting_prefix) + "--" + getString(R.string.price_yuan));
                                    priceLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A reply with success false is shown like an empty one, so the
                                // user sees all five rows as "--" rather than an error toast.
                                oncePriceView.setText(getString(R.string.face_service_one_setting_suffix) + "--;");
                                monthPriceView.setText(getString(R.string.face_service_month_setting_prefix) + "--" + getString(R.string.price_yuan));
                                seasonPriceView.setText(getString(R.string.face_service_season_setting_prefix) + "--" + getString(R.string.price_yuan));
                                halfYearPriceView.setText(getString(R.string.face_service_half_year_setting_prefix) + "--" + getString(R.string.price_yuan));
                                yearPriceView.setText(getString(R.string.face_service_year_setting_prefix) + "--" + getString(R.string.price_yuan));
                                priceLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from filling the views ends here
                            // without any message to the user.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_djm_renew_standard;
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initData() {
        super.initData();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.tv_back);
        priceLayout = findViewById(R.id.price_layout);
        oncePriceView = findViewById(R.id.once_price_view);
        monthPriceView = findViewById(R.id.month_price_view);
        seasonPriceView = findViewById(R.id.season_price_view);
        halfYearPriceView = findViewById(R.id.half_year_price_view);
        yearPriceView = findViewById(R.id.year_price_view);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
