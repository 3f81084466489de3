/*
 * Runs the device check that comes before use. startVerification checks connectivity, shows a
 * loading dialog and asks the server for the device's validity data, which queryDeviceValidtime
 * stores in PrefsStore before checkRenewStatus reads it back. For rented devices, the remaining
 * days and the remaining renew count decide between a warning dialog that offers renewal and going
 * straight on; non-rented devices always go straight on. Going on means verifyDeviceCode fetches
 * the required validations, stores them and calls the registered VerifyCallback. The Context must
 * be an Activity, since it is cast for the loading dialog and finished on renewal or server
 * failure.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.ui.dialog.CommonDialog;
import app.dialog.LoadingDialog;
import com.dj.djmclient.ui.setting.activity.DjmRenewActivity;
import com.dj.djmclient.ui.setting.bean.DeviceValidtimeData;
import com.dj.djmclient.ui.choose.bean.VerifyByDeviceCodeBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RenewManager {

    /**
     * Must be set through setCallback before a verification succeeds. verifyDeviceCode calls it
     * without a null check, and the resulting exception is only printed by its catch, so the flow
     * would stop there.
     */
    private VerifyCallback callback;

    private static RenewManager instance;

    /**
     * Lazily creates the one shared instance, checking again inside the class lock so that
     * concurrent first calls build only one.
     */
    public static RenewManager getInstance() {
        if (instance == null) {
            synchronized (RenewManager.class) {
                if (instance == null) {
                    instance = new RenewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads back the four values queryDeviceValidtime just stored; a missing value stays 0. A
     * non-numeric value throws NumberFormatException, which the calling onResponse catches by
     * printing it and closing the loading dialog.
     */
    private void checkRenewStatus(final Context context) {
        long systemtime = 0L;
        long orderlasttime = 0L;
        int isForRent = 0; // 是否租赁设备 0：否，1：是
        int residuenum = 0;

        String orderlasttimeStr = PrefsStore.getString2("renew_tiems");
        String isForRentStr = PrefsStore.getString2("is_renew");
        String systemTimeStr = PrefsStore.getString2("system_time");
        String residuenumStr = PrefsStore.getString2("renew_count");

        if (!TextUtils.isEmpty(orderlasttimeStr)) {
            orderlasttime = Long.parseLong(orderlasttimeStr);
        }
        if (!TextUtils.isEmpty(isForRentStr)) {
            isForRent = Integer.parseInt(isForRentStr);
        }
        if (!TextUtils.isEmpty(systemTimeStr)) {
            systemtime = Long.parseLong(systemTimeStr);
        }
        if (!TextUtils.isEmpty(residuenumStr)) {
            residuenum = Integer.parseInt(residuenumStr);
        }

        if (isForRent == 1) {// 是租赁设备
            // The divisor of 86,400,000 treats both times as milliseconds, and partial days round
            // up. A difference of 90,000,000 gives 1 full day plus a remainder, so 2. Exactly
            // 86,400,000 gives 1, and zero or negative gives 0.
            long day = (orderlasttime - systemtime);// 剩余时间
            // 换算成天数，不足一天按一天算
            if (day <= 0) {
                day = 0L;
            } else if (day % (1000 * 60 * 60 * 24) > 0) {
                day = day / (1000 * 60 * 60 * 24) + 1L;
            } else {
                day = day / (1000 * 60 * 60 * 24);
            }
            long remainingTime = day;
            // With no days left, a count of 1 to 5 shows a dialog with the remaining count, and a
            // count above 5 proceeds straight to verification. A count of 0 or less shows a dialog
            // whose confirm button only closes it, so verification never starts from there.
            if (remainingTime <= 0) {// 剩余时间小于等于0
                if (residuenum > 0) {// 可续费
                    if (residuenum >= 1 && residuenum <= 5) {// 剩余1至5次
                        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
                        // create() must come before the builder's view fields are used, because it
                        // assigns them from the newly inflated layout.
                        final CommonDialog dialog = builder.create();
                        // For a count of 3 the message is the first resource text, then " 3 ",
                        // then the second resource text.
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getResources().getText(2131821483));
                        sb.append(" ");
                        sb.append(residuenum);
                        sb.append(" ");
                        sb.append(context.getResources().getText(2131821485));
                        builder.messageView.setText(sb);
                        // This listener replaces the dismiss-only one set in create(), so it has
                        // to dismiss the dialog itself before moving on to verification.
                        builder.confirmButton.setOnClickListener(new View.OnClickListener() {// 确定
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        verifyDeviceCode(context);
                                    }
                                });
                        // Opens the renew screen and finishes the current screen, which requires
                        // the context to be an Activity or the cast throws.
                        builder.cancelButton.setOnClickListener(new View.OnClickListener() {// 续费
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, DjmRenewActivity.class);
                                        context.startActivity(intent);
                                        dialog.dismiss();
                                        ((Activity) context).finish();
                                    }
                                });
                        dialog.show();
                        // The loading dialog from startVerification is closed here because the
                        // flow now waits on the user's choice.
                        LoadingDialog.dismissLoading();
                    } else {// 5次以上
                        verifyDeviceCode(context);
                    }
                } else {// 不可续费（剩余时间小于等于0，剩余次数也为0）
                    final CommonDialog.Builder builder = new CommonDialog.Builder(context);
                    final CommonDialog dialog = builder.create();
                    builder.messageView.setText(context.getResources().getText(2131821433));
                    // Confirm only closes this dialog, so the flow ends here unless the user
                    // chooses to renew.
                    builder.confirmButton.setOnClickListener(new View.OnClickListener() {// 确定
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    builder.cancelButton.setOnClickListener(new View.OnClickListener() {// 续费
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,  DjmRenewActivity.class);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                }
                            });
                    LoadingDialog.dismissLoading();
                    dialog.show();
                }
            } else if (0 < remainingTime && remainingTime <= 7) {// 剩余时间在1-7天
                if (residuenum > 5) {// 剩余次数超过5次
                    verifyDeviceCode(context);
                } else {
                    final CommonDialog.Builder builder = new CommonDialog.Builder(context);
                    final CommonDialog dialog = builder.create();
                    StringBuilder sb = new StringBuilder();
                    sb.append(context.getResources().getText(2131821482));
                    sb.append(" ");
                    // The day count is rounded up, so 30 hours left (108,000,000 ms) shows as 2.
                    sb.append(remainingTime);
                    sb.append(" ");
                    sb.append(context.getResources().getText(2131821484));
                    builder.messageView.setText(sb);
                    builder.confirmButton.setOnClickListener(new View.OnClickListener() {// 确定
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    verifyDeviceCode(context);
                                }
                            });
                    builder.cancelButton.setOnClickListener(new View.OnClickListener() {// 续费
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,  DjmRenewActivity.class);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                }
                            });
                    dialog.show();
                    LoadingDialog.dismissLoading();
                }
            } else {
                verifyDeviceCode(context);
            }
        } else {// 不是租赁设备
            Logger.logDebug("用户信息","不是租定设备:查询验证步骤");
            // 查询验证步骤
            verifyDeviceCode(context);
        }
    }

    /**
     * Shows its own loading dialog and asks the server which employee, consumable and order
     * validations the device needs. It stores each as a string under the keys VerifyManager.verify
     * reads, then calls the callback with the same context.
     */
    private void verifyDeviceCode(final Context context) {
        LoadingDialog.showLoading((Activity) context, "正在验证");
        OkHttpUtils
                .get()
                .url("http://server.example/record/queryVerifyByDeviceCode")
                .addParams("deviceCode", PrefsStore.getString2("device_id"))
                .build()
                .readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        // On a network error only the loading dialog is closed; the callback is
                        // never called.
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int arg1) {
                        LoadingDialog.dismissLoading();
                        Logger.logDebug("用户信息","查询验证步骤:" + response);
                        try {
                            VerifyByDeviceCodeBean queryVerifyByDeviceCodeMsg = new Gson()
                                    .fromJson(
                                            response,
                                            VerifyByDeviceCodeBean.class);
                            Logger.logDebug("test",
                                    "queryVerifyByDeviceCodeMsg-------------------"
                                            + queryVerifyByDeviceCodeMsg.toString());
                            // A success with null data neither stores values nor calls the
                            // callback. An unsuccessful reply shows a toast and finishes the
                            // activity.
                            if (queryVerifyByDeviceCodeMsg.isSuccess()) {
                                if (queryVerifyByDeviceCodeMsg.getData() != null) {
                                    String employeevalidation = queryVerifyByDeviceCodeMsg
                                            .getData().getEmployeevalidation();
                                    String consumablevalidation = queryVerifyByDeviceCodeMsg
                                            .getData()
                                            .getConsumablevalidation();
                                    String ordervalidation = queryVerifyByDeviceCodeMsg
                                            .getData().getOrdervalidation();

                                    PrefsStore.putString("employeevalidation",
                                            employeevalidation);
                                    PrefsStore.putString(
                                            "consumablevalidation",
                                            consumablevalidation);
                                    PrefsStore.putString("ordervalidation",
                                            ordervalidation);
                                    // This is the only place the callback runs, and it runs after
                                    // all three values are saved so that its handler can read
                                    // them.
                                    callback.onVerified(context);
                                }
                            } else {
                                ToastUtil.showToastFresh(context, "服务器异常");
                                ((Activity) context).finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Fetches the device's validity record and stores its fields under the keys checkRenewStatus
     * reads, plus shop name and pay time, then evaluates renewal. The loading dialog it relies on
     * is opened by startVerification, not here.
     */
    public void queryDeviceValidtime(final Context context) {
        Logger.logDebug("test", "-----deviceCode----"
                + PrefsStore.getString2("device_id"));
        OkHttpUtils
                .get()
                .url("http://server.example/Facility/getDeviceValidtime")
                .addParams("deviceCode", PrefsStore.getString2("device_id"))
                .build()
                .readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Logger.logDebug("test", "onError。。。。。。");
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int arg1) {
                        Logger.logDebug("用户信息", "查询是否是租定设备:" + response);
                        Logger
                                .logTagged("getDeviceValidtime-------------------查询是否是租定设备---------------------- "
                                        + response);
                        try {
                            DeviceValidtimeData deviceValidtimeData = new Gson()
                                    .fromJson(response,
                                            DeviceValidtimeData.class);
                            // A successful reply whose data is null stores nothing and goes no
                            // further.
                            if (deviceValidtimeData.isSuccess()) {
                                if (deviceValidtimeData.getData() != null) {
                                    String orderlasttime = deviceValidtimeData.getData().getValid();
                                    String isForRent = deviceValidtimeData.getData().getSalestauts();
                                    String residuenum = deviceValidtimeData.getData().getResiduenum();
                                    String shopname = deviceValidtimeData.getData().getShopname();
                                    String paytime = deviceValidtimeData.getData().getPaytime();
                                    String systemTime = deviceValidtimeData.getData().getSystemtime();

                                    // These keys must stay identical to the ones checkRenewStatus
                                    // reads back.
                                    PrefsStore.putString("renew_tiems", orderlasttime);
                                    PrefsStore.putString("is_renew", isForRent);
                                    PrefsStore.putString("renew_count", residuenum);
                                    PrefsStore.putString("device_shop_name", shopname);
                                    PrefsStore.putString("pay_time", paytime);
                                    PrefsStore.putString("system_time", systemTime);
                                    checkRenewStatus(context);
                                }
                            } else {
                                ToastUtil.showToastFresh(context, "服务器异常");
                                ((Activity) context).finish();
                                LoadingDialog.dismissLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingDialog.dismissLoading();
                        }

                    }

                });
    }

    /**
     * 检测是否需要续费
     *
     * @param context 当前Activity
     */
    public void startVerification(Context context) {
        // Without a usable network the method only shows a toast and returns, so no loading dialog
        // appears and the callback never runs.
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtil.showToastFresh(context.getApplicationContext(), context.getString(2131820564));
            return;
        }
        // This loading dialog is closed by whichever branch of queryDeviceValidtime or
        // checkRenewStatus ends the wait.
        LoadingDialog.showLoading(((Activity) context), "正在验证");
        queryDeviceValidtime(context);
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the same context that was passed to startVerification once the required validations
     * are stored.
     */
    public interface VerifyCallback {
        void onVerified(Context context);
    }
}
