/*
 * Logs a user in by account number. initView assigns the views and the permission helper, and
 * initData attaches click handlers to those fields, so initView must run first. If agreement is
 * stored as "1", the agreement overlay is hidden and the SDKs start at once; otherwise the overlay
 * waits for confirm. Login requires the checkbox, a non-empty account and a network, then posts
 * the number as JSON. A successful reply is saved to PrefsStore and opens DeviceChooseActivity.
 * The scan button asks for permissions, and a granted camera opens the capture activity, whose
 * result fills the account field.
 */
package com.dj.djmclient.ui.login;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.util.ActivityHelper;
import app.util.ClickFilter;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.baidu.mapapi.SDKInitializer;
import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.fileload.OkHttpFinal;
import com.dj.djmclient.fileload.OkHttpFinalConfiguration;
import com.dj.djmclient.ui.choose.DeviceChooseActivity;
import com.dj.djmclient.ui.login.bean.LoginBean;
import com.dj.djmclient.ui.setting.activity.UserAgreementActivity;
import com.dj.djmclient.ui.setting.activity.UserServiceAgreementActivity;
import com.dj.djmclient.zxing.activity.WeChatCaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.MessageUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 登录页面
 */

public class LoginActivity extends BaseDjmActivity {
    /**
     * Created in initView; the scan handler calls it, so it must exist before any click.
     */
    RxPermissions permissions;

    private String accountNumber;//工号
    /**
     * Guards initSdk so its set-up runs at most once per instance, even though both initView and
     * the confirm button call it.
     */
    private boolean sdkInitialized = false;
    /**
     * Extra key read from the capture activity's result under request code 0.
     */
    private final String contentKey = "codedContent";
    private EditText accountInput;//工号输入框
    private TextView loginButton;//登录按钮
    private ImageView scanButton;//扫描二维码按钮
    private CheckBox agreeCheck;//协议 同意 按钮
    private TextView userAgreementText;//用户协议
    private TextView serviceAgreementText;//用户服务协议
    private TextView userAgreementLabel;//文本：<<用户协议
    private TextView serviceAgreementLabel;//文本：<<服务协议
    private RelativeLayout agreementLayer;
    private Button cancelButton;
    private Button confirmButton;//同意并接受
    /**
     * Sets up Bugly, the map SDK and OkHttpFinal once. The flag is set right after Bugly.init, so
     * if SDKInitializer throws, the outer catch logs the error and later calls skip the whole
     * block. OkHttpFinal failures are caught on their own.
     */
    private void initSdk() {
        try {
            if (!sdkInitialized) {
                Bugly.init(BaseApplication.getInstance().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                sdkInitialized = true;


                //在使用SDK各组间之前初始化context信息，传入ApplicationContext
                SDKInitializer.initialize(BaseApplication.getInstance());


                try {
                    OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
                    OkHttpFinal.getInstance().init(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0, from the scan button, is handled; the returned string replaces the
        // account text but does not start a login.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                String codedContent = data.getStringExtra(contentKey);
                accountInput.setText(codedContent);
            }
        }

    }


    @Override
    public void initData() {
        //登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat tap is dropped before any check or request.
                if (ClickFilter.isFastClick()) {// 防止快速重复点击响应
                    return;
                }
                // Ticking the box and tapping login is what stores agreement as "1", so the next
                // initView skips the overlay.
                if (agreeCheck.isChecked()) { //判断是否同意 “用户服务协议” 并接受
                    PrefsStore.putString("agreement", "1");
                } else {
                    ToastUtil.showToastFresh(LoginActivity.this, getString(2131820579));
                    return;
                }
                // The text is taken as typed and is not trimmed; TextUtils.isEmpty rejects only
                // "", so an account of only spaces passes.
                accountNumber = accountInput.getText().toString();
                if (TextUtils.isEmpty(accountNumber)) {  //判断如果输入框为空就弹出提示
                    ToastUtil.showToastFresh(LoginActivity.this.getApplicationContext(), getString(2131821409));
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {//判断网络是否可用
                    ToastUtil.showToastFresh(LoginActivity.this.getApplicationContext(), getString(2131820564));
                    return;
                }
                // Both onError and onResponse dismiss the dialog first, so every outcome closes
                // it.
                LoadingDialog.showLoading(LoginActivity.this, "");//显示加载对话框
                JsonObject body = new JsonObject();
                body.addProperty("number", accountNumber);
                // Body is {"number": account}, sent as UTF-8 JSON with read, connect and write
                // timeouts of 20,000 ms each.
                OkHttpUtils//登录操作
                        .postString()
                        .url("http://api.example/Facility/login")
                        .mediaType(MediaType.parse("application/json;charset=utf-8"))
                        .content(body.toString())
                        .build()
                        .readTimeOut(20 * 1000)
                        .connTimeOut(20 * 1000)
                        .writeTimeOut(20 * 1000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LoadingDialog.dismissLoading();
                                // A TimeoutException gets its own toast; every other failure gets
                                // the general one.
                                if (e instanceof TimeoutException) {
                                    ToastUtil.showToastFresh(LoginActivity.this.getApplicationContext(), getString(2131820956));
                                } else {
                                    ToastUtil.showToastFresh(LoginActivity.this.getApplicationContext(), getString(2131820971));
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LoadingDialog.dismissLoading();
                                Logger.logDebug("TAGLoGIN", " --------- onResponse:" + response);
                                try {
                                    LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);//实体化为json格式的结构对象
                                    // Success needs both non-null data and isSuccess true;
                                    // otherwise the server's messages are shown and the user stays
                                    // here.
                                    if (loginBean.getData() != null && loginBean.isSuccess()) {
                                        // Null name fields are stored as empty strings. id and
                                        // account are stored through string concatenation, and
                                        // client_id and client_name are reset to "0" and "" on
                                        // every login.
                                        PrefsStore.putString("djm_emp_name", loginBean.getData().getName() == null ? "" : loginBean.getData().getName());
                                        PrefsStore.putString("djm_name", loginBean.getData().getShopname() == null ? "" : loginBean.getData().getShopname());
                                        PrefsStore.putString("djm_professionname", loginBean.getData().getProfessionname()==null?"":loginBean.getData().getProfessionname());
                                        PrefsStore.putString("djm_uniquenumber", "" + loginBean.getData().getId());
                                        PrefsStore.putString("opid", "" + accountNumber);
                                        PrefsStore.putString("shopid", loginBean.getData().getShopId());
                                        PrefsStore.putString("client_id", "0");
                                        PrefsStore.putString("client_name", "");
                                        startActivity(new Intent(LoginActivity.this.getApplicationContext(), DeviceChooseActivity.class));
                                        // Finishing here keeps back navigation from returning to
                                        // the login screen.
                                        LoginActivity.this.finish();
                                    } else {
                                        MessageUtils.showMessage(LoginActivity.this.getApplicationContext(), loginBean.getMessages());
                                    }
                                } catch (JsonSyntaxException e) {
                                    ToastUtil.showToastFresh(LoginActivity.this.getApplicationContext(), getString(2131820552));
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        });
        //扫描二维码登录
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestEach emits one Permission per name, so accept runs up to three times.
                // Only the camera grant opens the capture activity, with isLogin true and request
                // code 0; storage grants are only logged.
                permissions
                        .requestEach(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    // `permission.name` is granted !
                                    Logger.logTagged(permission.name + " is granted.");
                                    if (Manifest.permission.CAMERA.equals(permission.name)) {
                                        Intent intent = new Intent(getApplicationContext(), WeChatCaptureActivity.class);
                                        intent.putExtra("isLogin", true);
                                        startActivityForResultSafely(intent, 0);
                                    }
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // Denied permission without ask never again
                                    Logger.logTagged(permission.name + " is denied. More info should be provided.");
                                } else {
                                    // Denied permission with ask never again
                                    Logger.logTagged(permission.name + " is denied.");
                                    // Permanently denied: one toast is shown for each such
                                    // permission.
                                    ToastUtil.showToastFresh(LoginActivity.this, getString(2131821451));
                                }
                            }
                        });
            }
        });
        //协议 用户协议
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserAgreementActivity.class));
            }
        });

        //协议 服务协议
        serviceAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserServiceAgreementActivity.class));
            }
        });
        //跳转到用户协议界面：<<用户协议
        userAgreementLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserAgreementActivity.class));
            }
        });
        //跳转到服务协议界面：<<服务协议
        serviceAgreementLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserServiceAgreementActivity.class));
            }
        });
        //屏蔽点击事件
        agreementLayer.setOnClickListener(new View.OnClickListener() {
            // Intentionally empty so that taps on the overlay don't reach the login views beneath
            // it.
            @Override
            public void onClick(View v) {

            }
        });
        //关闭协议弹窗
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the overlay; agreement is not stored and the SDKs do not
                // start, so the overlay returns on the next launch.
                agreementLayer.setVisibility(View.GONE);
            }
        });
        //同意并接受
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts the SDKs but neither stores agreement nor ticks the box; both
                // happen only when login is tapped with the box checked.
                agreementLayer.setVisibility(View.GONE);
                initSdk();
            }
        });
    }


    @Override
    public void initView() {

        //判断是否是从桌面图标进入的
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();// finish掉此界面
                }
            }
        }
        permissions = new RxPermissions(this);
        //获取输入框对象
        accountInput = findViewById(2131297864);
        //获取登录按钮
        loginButton = findViewById(2131298274);
        //获取扫描登录二维码的按钮
        scanButton = findViewById(2131296360);
        //同意按钮 Check View
        agreeCheck = findViewById(2131297994);
        //用户协议文本
        userAgreementText = findViewById(2131297998);
        //用户服务协议文本
        serviceAgreementText = findViewById(2131297996);
        //用户协议文本 label
        userAgreementLabel = findViewById(2131297999);
        //用户服务协议文本 label
        serviceAgreementLabel = findViewById(2131297997);
        //关于协议声明的弹窗
        agreementLayer = findViewById(2131297157);
        //协议拒绝
        cancelButton = findViewById(2131297145);
        //协议同意
        confirmButton = findViewById(2131297144);
        //判断首次安装运行 用户协议弹窗，同意后，就不再出现了，否则一直出现
        //如果已经同意了协议，那边就显示登录界面，同时也加载第三方SDK
        if ("1".equals(PrefsStore.getString2("agreement"))) { //判断用户协议是否已经被同意
            // Already agreed: tick the box, hide the overlay and start the SDKs now instead of
            // waiting for confirm.
            agreeCheck.setChecked(true);
            agreementLayer.setVisibility(View.GONE);
            initSdk();
        } else {//如果没有同意过协议，那边就弹出协议声明
            agreeCheck.setChecked(false);
            agreementLayer.setVisibility(View.VISIBLE);
        }
        try {
            // An exception from the upgrade check is only logged and does not stop the screen from
            // opening.
            Beta.checkUpgrade(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return 2131492932;
    }

    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);
    }
}
