/*
 * Shows device and app details read from PrefsStore: device code, device id, software version, app
 * version and, for S520 devices, total run time. When a device id exists and the network is up, it
 * also asks a remote service for a shop name. onResume refills every field each time the screen
 * shows, starting the shop name at a placeholder that getDv's callback replaces on success. Other
 * code can refresh or clear fields by posting to handler through the static instance, which
 * initListener sets and onDestroy clears. Clicking rows opens a renew dialog or one of two
 * agreement screens.
 */
package com.dj.djmclient.ui.setting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppDefaults;
import renew.RenewDialog;
import app.util.ActivityHelper;
import app.util.DurationFormatter;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.PrefsStore;
import app.util.ToastUtil;
import util.VersionUtil;

import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.setting.bean.DeviceValidtimeData;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DjmAboutActivity extends BaseDjmActivity {
    public static DjmAboutActivity instance;
    private TextView deviceCodeText;
    private TextView deviceIdText;
    private TextView shopNameText;
    private TextView softwareVersionText;
    private TextView appVersionText;
    private RelativeLayout s520TimeRow;
    private RelativeLayout s520TimeRowExtra;
    private RelativeLayout aboutDialogLayout;
    private TextView totalRunTimeText;
    private TextView backView;
    //用户协议
    private TextView userAgreementView;

    //服务协议
    private TextView userServiceView;


    /**
     * The handler runs on the main looper. 0x00070001 reloads the device id and 0x00070002 reloads
     * the software version, each falling back to string resource 2131820553 when empty. 0x00070003
     * sets the id, version and shop name all to that resource.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x00070001: {
                    String device_id = PrefsStore.getString2("device_id");
                    //判断device_id是否存在
                    if (TextUtils.isEmpty(device_id)) {
                        deviceIdText.setText(2131820553);
                    } else {
                        deviceIdText.setText(device_id);
                    }
                    break;
                }
                case 0x00070002: {
                    String software_version = PrefsStore.getString2("software_version");
                    if (TextUtils.isEmpty(software_version)) {
                        softwareVersionText.setText(2131820553);
                    } else {
                        softwareVersionText.setText(software_version);
                    }
                    break;
                }
                case 0x00070003: {
                    deviceIdText.setText(2131820553);
                    softwareVersionText.setText(2131820553);
                    shopNameText.setText(2131820553);
                    break;
                }
            }
        }
    };

    /**
     * Sends the stored device_id as parameter deviceCode, with 20-second read, write and connect
     * timeouts. Errors are only logged, so the shop name keeps the placeholder set in onResume.
     */
    private void getDv() {
        // 查询是否属于租赁设备(显示商店名)
        OkHttpUtils.get()
                .url("http://device-service.example/Facility/getDeviceValidtime")
                .addParams("deviceCode", PrefsStore.getString2("device_id"))
                .build()
                .readTimeOut(20 * 1000L)
                .writeTimeOut(20 * 1000L)
                .connTimeOut(20 * 1000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.logDebug("test", "onError。。。。。。");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.logDebug("用户信息", "查询是否是租定设备:" + response);
                        Logger.logTagged("getDeviceValidtime-------------------查询是否是租定设备---------------------- " + response);
                        try {
                            Gson gson = new Gson();
                            // If the body is empty or not JSON, the failure lands in the catch
                            // below and the placeholder stays.
                            DeviceValidtimeData data = gson.fromJson(response, DeviceValidtimeData.class);
                            if (data.isSuccess() && data.getData() != null) {
                                // An empty shop name also leaves the placeholder. The text is set
                                // through runOnUiThread so the view is touched on the UI thread
                                // whatever thread runs this callback.
                                if (TextUtils.isEmpty(data.getData().getShopname())) {
                                    return;
                                }
                                DjmAboutActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shopNameText.setText(data.getData().getShopname());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return 2131492922;
    }

    @Override
    public void initData() {
        super.initData();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aboutDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The renew dialog opens only when a device_id is stored; otherwise a toast is
                // shown.
                if (!TextUtils.isEmpty(PrefsStore.getString2("device_id"))) {
                    new RenewDialog.Builder(DjmAboutActivity.this).build().show();
                } else {
                    ToastUtil.showToastFresh(getApplicationContext(), getString(2131820582));
                }
            }
        });

        //查看协议条约

        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DjmAboutActivity.this, UserAgreementActivity.class));
            }
        });


        userServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DjmAboutActivity.this, UserServiceAgreementActivity.class));
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        backView = findViewById(2131296434);
        deviceCodeText = findViewById(2131296436);
        shopNameText = findViewById(2131296439);
        deviceIdText = findViewById(2131296433);
        appVersionText = findViewById(2131296438);
        softwareVersionText = findViewById(2131296435);
        aboutDialogLayout = findViewById(2131296430);
        s520TimeRow = findViewById(2131296432);
        s520TimeRowExtra = findViewById(2131296431);
        totalRunTimeText = findViewById(2131296437);
        userAgreementView=findViewById(2131296272);
        userServiceView=findViewById(2131296271);
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shop name is reset first, so an earlier resume's value cannot remain if this time's
        // request fails or is never sent.
        shopNameText.setText(2131820553);

        String device_code = PrefsStore.getString2("device_code");
        deviceCodeText.setText(device_code);

        String device_id = PrefsStore.getString2("device_id");
        if (TextUtils.isEmpty(device_id)) {
            deviceIdText.setText(2131820553);
        } else {
            // 判断网络是否正常
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                getDv();
            }
            deviceIdText.setText(device_id);
        }

        String appVersionStr = "";

        // Test builds show a prefix, the version name and the build time. If building that text
        // throws, the label is set to an empty string.
        if (AppDefaults.testBuild) {
            try {
                appVersionStr = "测试版 - " + VersionUtil.getVersionName(this) + " - " + AppDefaults.buildTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            appVersionStr = VersionUtil.getVersionName(this);
        }
        appVersionText.setText(appVersionStr);

        String software_version = PrefsStore.getString2("software_version");
        if (TextUtils.isEmpty(software_version)) {
            softwareVersionText.setText(2131820553);
        } else {
            softwareVersionText.setText(software_version);
        }
        try {
            // The rows are only ever made visible here, never hidden, so other device codes keep
            // the layout's default visibility. The stored s520_total_time is shown through
            // DurationFormatter.formatHhMmSsUncapped.
            if ("S520".equals(device_code)) {
                s520TimeRow.setVisibility(View.VISIBLE);
                s520TimeRowExtra.setVisibility(View.VISIBLE);
                int total_time = PrefsStore.getInt2("s520_total_time");
                Logger.logDebug("TAG", "如果是S520则显示运行总时间:   " + total_time);
                totalRunTimeText.setText(DurationFormatter.formatHhMmSsUncapped(total_time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the instance stops callers that check it from posting to this closed screen.
        instance = null;
        super.onDestroy();
    }
}
