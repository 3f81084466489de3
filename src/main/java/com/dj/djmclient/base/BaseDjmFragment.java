/*
 * Base fragment that inflates getLayoutId into rootView, binds ButterKnife and runs the initView,
 * initData and initListener hooks, then calls lazyLoad on the first resume only. Its verification
 * path reads three validation switches from PrefsStore. When all three are "0" it reports result 0
 * at once. When consumable checks are on it requests camera permission and opens the QR scanner
 * with request code 16; otherwise it posts the device and operator details for phone verification.
 * A successful reply is saved to PrefsStore and reported to onVerificationResult as 1, which
 * subclasses override.
 */
package com.dj.djmclient.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import app.config.AppDefaults;

import com.dj.djmclient.R;
import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.ui.xdy.bean.GetMobileVericationResult;
import com.dj.djmclient.ui.xdy.bean.GetMobileVericationResult2;
import com.dj.djmclient.ui.xdy.bean.MachineLoginString;
import com.dj.djmclient.zxing.activity.WeChatCaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 基础 Fragment
 */
public abstract class BaseDjmFragment extends Fragment {

    /** ButterKnife */
    private Unbinder unbinder;
    /** 是否可以懒加载 */
    private boolean needLazyLoad = true;
    /** 防止在短时间内不同的fragment 调用startActivityForResult多次启动多个Activity。*/
    private boolean canStartActivity = true;
    protected View rootView;
    protected abstract int getLayoutId();

    public View getRootView() {
        return rootView;
    }
    public void initData()  {

    }

    /** 根据需求选择性实现 */
    public void initView()  {

    }

    /** 根据需求选择性实现 */
    public void initListener()  {

    }

    /** Fragment 选择性实现, 进入页面只触发一次 */
    public abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the framework rather than this method adds the view
        // to the container.
        rootView =inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Unlike the activity base class, these hooks are not wrapped in try blocks, so an
        // exception in one skips the rest and reaches the framework.
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
        // Cleared here as well, so when the view is recreated after being destroyed, the next
        // onResume does not call lazyLoad again.
        needLazyLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        canStartActivity = true;
        // needLazyLoad starts true and is flipped to false after the call, so lazyLoad runs on
        // this fragment's first resume only; later resumes just reset canStartActivity.
        if (needLazyLoad) {
            lazyLoad();
            Logger.logDebug("TAG", "lazyLoad:!!!!!!!");
            needLazyLoad = !needLazyLoad;
        }
    }

    /**
     * 避免被长按多次启动相同的Activity
     * @param intent
     * @param requestCode
     */
    public void startActivityForResultSafely(Intent intent, int requestCode) {
         // canStartActivity is only set back to true in onResume, so calls made before the
         // fragment resumes again are ignored.
         if (canStartActivity) {
             canStartActivity = false;
             startActivityForResult(intent, requestCode);
         }
    }

    /** 开始验证 */
     protected void initSdk(Context context) {
         RenewManager.getInstance().startVerification(context);
    }

    /** 完成验证 */
    protected void onVerificationResult(int canRenew) {
    }

    /**
     * 检测用户授权、请求摄像头读取授权、并未摄像头回调授权设置结果
     */
    protected void checkPermissionsAndVerify(final Context context) {
        // A missing preference makes "0".equalsIgnoreCase return false, so an unset switch counts
        // as validation required.
        String employeevalidation = PrefsStore.getString2("employeevalidation");//员工输入验证
        String ordervalidation = PrefsStore.getString2("ordervalidation");//订单验证
        String consumablevalidation = PrefsStore.getString2("consumablevalidation");//耗材验证,是否需要扫描耗材
        if("0".equalsIgnoreCase(employeevalidation)&&"0".equalsIgnoreCase(ordervalidation)&&"0".equalsIgnoreCase(consumablevalidation)){
            // Example: with employee, order and consumable all "0", flagP is set and 0 is reported
            // without any network call or permission prompt.
            AppDefaults.flagP=true;
            onVerificationResult(0);
        }else{//需要验证输入
            // Consumable validation takes priority: when it is on, this branch makes no phone
            // verification request, whatever the employee and order switches say.
            if(!"0".equalsIgnoreCase(consumablevalidation)) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                // requestEach emits once per permission. Only the camera's answer opens the
                // scanner or tells that the camera is refused.
                rxPermissions
                        .requestEach(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (!Manifest.permission.CAMERA.equals(permission.name)) {
                                    return;
                                }
                                if (permission.granted) {
                                    // `permission.name` is granted !
                                    Logger.logTagged(permission.name + " is granted.");

                                    Intent intent = new Intent(getActivity(), WeChatCaptureActivity.class);//自定义的拍照类
                                    intent.putExtra("tip_string",getString(R.string.tips_str));
                                    intent.putExtra("tip_string",getString(R.string.tip_shibie_str));

                                    intent.putExtra("isValidateNoScreen",true);

                                    // Request code 16 marks the scanner result. The start is
                                    // skipped if another safe start has happened since the last
                                    // resume.
                                    startActivityForResultSafely(intent, 16);//启用二维码
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // Denied permission without ask never again
                                    Logger.logTagged(permission.name + " is denied. More info should be provided.");
                                } else {
                                    // Denied permission with ask never again
                                    // Need to go to the settings
                                    Logger.logTagged(permission.name + " is denied.");
                                    ToastUtil.showToastFresh(BaseApplication.getInstance(), getString(R.string.no_camera_per));//未拿到相机权限
                                }
                            }
                        });
            }else {//不需要耗材验证
                // Example: employee "1" and order "0" give requestPhoneVerification(context, true,
                // false), which sends the stored opid as the user id and "-1" in place of the
                // phone.
                requestPhoneVerification(context,!"0".equalsIgnoreCase(employeevalidation),!"0".equalsIgnoreCase(ordervalidation));
            }
        }

    }

    private void requestPhoneVerification(final Context context,boolean isNeedEmployeeValidation,boolean isNeedOrderValidation) {
        final String  userId = "-1";
        final String phone = "1234";
        String DeviceId = PrefsStore.getString2("device_id");
        // With no stored device id nothing is sent and onVerificationResult is not called, so the
        // caller gets no answer on this path.
        if(TextUtils.isEmpty(DeviceId)) {
            // 没有设备id,不做验证
        }else{//走网络请求去判断验证结果
            final String userid=isNeedEmployeeValidation?PrefsStore.getString2("opid"):userId;
            final String phone2 =isNeedOrderValidation?phone:userId;
            // A check that is not needed sends "-1" in its slot; the third and fifth arguments are
            // always "-1" and "0".
            MachineLoginString loginString = new MachineLoginString(userid, phone2, "-1", DeviceId, "0");
            Logger.logDebug("用户信息","开始验证用户消息:");
            // Read, write and connect timeouts are each 20 * 1000 = 20000 ms, and the reply goes
            // to a GetLoginInfoCallback holding the context passed in here.
            OkHttpUtils
                    .postString()
                    .url("https://api.example/Facility/newPhoneVerification")
                    .mediaType(MediaType.parse("application/json;charset=utf-8"))
                    .content(new Gson().toJson(loginString))
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new GetLoginInfoCallback(context));
        }
    }
    //处理手机验证的返回结果
    private class GetLoginInfoCallback extends StringCallback {
        /**
         * Used only for the toast that shows the server's failure message.
         */
        private final Context context;

        GetLoginInfoCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            String exception = e.toString();
            if (exception.equals("java.net.SocketException")) {

            }
        }

        @Override
        public void onResponse(final String string, int id) {
            Logger.logDebug("用户信息","string:" + string);
            GetMobileVericationResult result = new Gson().fromJson(string, GetMobileVericationResult.class);
            // On success flagP is set first, then the order and consumable data are stored.
            // onVerificationResult(1) comes last, so subclasses see the saved values.
            if (result.isSuccess()) {
                AppDefaults.flagP=true;//登陆验证成功标记
                GetMobileVericationResult.DataBean.EmployeeMapBean employeemap = result.getData().getEmployeeMap();//员工信息
                GetMobileVericationResult.DataBean.OrderMapBean orderMap =  result.getData().getOrderMap();

                if(orderMap!=null) {
                    Logger.logDebug("用户信息", "获取到的客户id:" + orderMap.getClientid());
                    // reservation_code is cleared whenever an order map is present.
                    PrefsStore.putString("remaining_time", orderMap.getRemaintime());//ms单位剩余时长
                    PrefsStore.putString("verification", orderMap.getVerification());
                    PrefsStore.putString("reservation_code", "");
                }else{//orderMap==null
                    // Without an order, AppDefaults sets the remaining time from the device. Any
                    // exception here, including a null getActivity() after the fragment detaches,
                    // is only printed.
                    try {
                        AppDefaults.setRemainingTimeForDevice(getActivity().getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GetMobileVericationResult.DataBean.ConsumableMapBean consumableMap = result.getData().getConsumableMap();
                if(consumableMap!=null){
                    PrefsStore.putString("consumable_number", consumableMap.getConsumablenumber());//耗材码

                    try {//如果json 结果不符合javabean 的要求就会报错,只打印异常
                        // The same reply is parsed a second time, into GetMobileVericationResult2,
                        // only to read the consumable type code; a JsonSyntaxException from this
                        // parse leaves consumable_number_code unchanged.
                        GetMobileVericationResult2 result2 = new Gson().fromJson(string, GetMobileVericationResult2.class);
                        GetMobileVericationResult2.DataBean.ConsumableMapBean consumableMap1 = result2.getData().getConsumableMap();

                        if(consumableMap1!=null) {
                            PrefsStore.putString("consumable_number_code", consumableMap1.getConsumabletypeNum());//耗材类型码
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                onVerificationResult(1);//登陆验证成功
            }else{//请求正常,但是登陆验证不通过
                // On failure onVerificationResult is not called; the user only sees the server's
                // messages.
                ToastUtil.showToastFresh(context, result.getMessages());//显示服务器返回的登陆结果
            }
        }
    }



}
