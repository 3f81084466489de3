/*
 * Sends the device's verification request. It reads which checks are required from the values
 * RenewManager stored, and fills each field with the stored operator id, the text held in an
 * internal EditText, or "-1" when that check is off. The fields are then posted as JSON. On
 * success it sets AppDefaults.flagP, stores the returned remaining time, order number and
 * consumable numbers, and notifies the listener; on a failed reply it shows the server's message.
 * The order and consumable text must be supplied through setOrderInput and setConsumableInput
 * before verify runs.
 */
package app.util;

import android.content.Context;
import android.widget.EditText;

import app.config.AppDefaults;
import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.ui.xdy.bean.GetMobileVericationResult;
import com.dj.djmclient.ui.xdy.bean.GetMobileVericationResult2;
import com.dj.djmclient.ui.xdy.bean.MachineLoginString;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

public class VerifyManager {

    private VerifyListener listener;

    /**
     * The two EditTexts serve only as text holders: the setters write them and verify reads them.
     * They are built on the application instance, so that instance must exist before the first
     * getInstance call.
     */
    private VerifyManager() {
        orderEditText = new EditText(BaseApplication.getInstance());
        consumableEditText = new EditText(BaseApplication.getInstance());
    }

    private static VerifyManager instance;

    /**
     * Uses the same lazy creation under the class lock as RenewManager, so concurrent first calls
     * build one instance.
     */
    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    instance = new VerifyManager();
                }
            }
        }
        return instance;
    }

    private EditText orderEditText, consumableEditText;

    /**
     * Hold the flags and resolved values of the latest verify call; each call overwrites them.
     */
    String employeeRequired, orderRequired, consumableRequired;

    String employeeNumber, verificationCode, consumableNumber;

    public void verify(final Context context) {
        Logger.logDebug("test", "---------verity---verity-");
        final String deviceid  = PrefsStore.getString2("device_id");
        // Without a stored device id the call returns silently, with no toast, no request and no
        // listener call.
        if (deviceid == null || "".equals(deviceid)) {
            return;
        }
        Logger.logDebug("test", "deviceid---------------------" + deviceid);
        employeeRequired = PrefsStore.getString2("employeevalidation");
        orderRequired = PrefsStore.getString2("ordervalidation");
        consumableRequired = PrefsStore.getString2("consumablevalidation");

        // Only the value "0" turns a check off and sends "-1". Any other value, including null
        // when nothing was stored, makes the check required.
        if ("0".equalsIgnoreCase(employeeRequired)) {
            employeeNumber = "-1";
        } else {
            employeeNumber = PrefsStore.getString2("opid");
        }

        if ("0".equalsIgnoreCase(orderRequired)) {
            verificationCode = "-1";
        } else {
            // A required order number must be non-empty, or a toast is shown and no request is
            // sent; the consumable number below follows the same rule.
            verificationCode = orderEditText.getText().toString();
            if ("".equals(verificationCode)) {
                ToastUtil.showToastFresh(context, "订单号不能为空");
                Logger.logDebug("test", "-----------订单号不能为空----------");
                return;
            }
        }
        if ("0".equalsIgnoreCase(consumableRequired)) {
            consumableNumber = "-1";
        } else {
            consumableNumber = consumableEditText.getText().toString();
            if ("".equals(consumableNumber)) {
                ToastUtil.showToastFresh(context, "耗材号不能为空");
                Logger.logDebug("test", "-----------耗材号不能为空----------");
                return;
            }
        }

        String  url = "http://server.example/Facility/newPhoneVerification";
        Logger.logDebug("test", "---------url-----" + url);
        Logger.logDebug("test", "---------employeeNumber-----" + employeeNumber);
        Logger.logDebug("test", "---------verification-----" + verificationCode);
        Logger.logDebug("test", "---------consumableNumber-----" + consumableNumber);
        Logger.logDebug("test", "---------deviceid-----" + deviceid);
        Logger.logDebug("test", "---------language-----" + "0" + "");
        // Posts the five values as a MachineLoginString JSON body with the language field fixed to
        // "0" and 20-second timeouts; the response is handled asynchronously.
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .content(new Gson().toJson(new MachineLoginString(
                        employeeNumber, verificationCode, consumableNumber, deviceid, "0")))
                .build().readTimeOut(20000).writeTimeOut(20000)
                .connTimeOut(20000).execute(new StringCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                Logger.logDebug("test", "onError------------------" + arg1);
                "java.net.SocketException".equals(arg1.toString());
            }

            @Override
            public void onResponse(String response, int arg1) {
                Logger.logDebug("test", "verify---result------------------" + response);
                try {
                    GetMobileVericationResult getMobileVericationResult = new Gson()
                            .fromJson(response,
                                    GetMobileVericationResult.class);
                    // flagP is set as soon as the server reports success, before any of the
                    // returned maps are read.
                    if (getMobileVericationResult.isSuccess()) {
                        AppDefaults.flagP = true;
                        getMobileVericationResult.getData().getEmployeeMap();
                        // When the order map is absent, AppDefaults.setRemainingTimeForDevice runs
                        // instead. Any exception from it is caught, so consumable storage and the
                        // listener still run.
                        if (getMobileVericationResult.getData().getOrderMap() != null) {
                            Logger.logDebug("用户信息", "客户id:"
                                    + getMobileVericationResult.getData().getOrderMap().getClientid());
                            PrefsStore.putString("remaining_time",
                                    getMobileVericationResult.getData().getOrderMap().getRemaintime());
                            PrefsStore.putString("verification",
                                    getMobileVericationResult.getData().getOrderMap().getVerification());// 订单号
                        } else {
                            try {
                                AppDefaults.setRemainingTimeForDevice(context.getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (getMobileVericationResult.getData().getConsumableMap() != null) {
                            PrefsStore.putString("consumable_number",
                                    getMobileVericationResult.getData().getConsumableMap().getConsumablenumber());
                            // 获取耗材类型码
                            try {
                                // The same response is parsed again with
                                // GetMobileVericationResult2 to read the consumable type number. A
                                // JsonSyntaxException there is caught, so the listener is still
                                // notified.
                                GetMobileVericationResult2 getMobileVericationResult2 = new Gson()
                                        .fromJson(response, GetMobileVericationResult2.class);
                                if (getMobileVericationResult2.getData().getConsumableMap() != null) {
                                    PrefsStore.putString("consumable_number_code",
                                            getMobileVericationResult2.getData().getConsumableMap().getConsumabletypeNum());
                                }
                            } catch (com.google.gson.JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onVerifySuccess();
                        }
                    } else {
                        // An unsuccessful reply shows the server's message and skips the listener.
                        ToastUtil.showToastFresh(context, getMobileVericationResult.getMessages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setOrderInput(String orderInput) {
        orderEditText.setText(orderInput);
    }

    public void setConsumableInput(String consumableInput) {
        consumableEditText.setText(consumableInput);
    }

    public interface VerifyListener {
        void onVerifySuccess();
    }

    /**
     * Stores the single listener notified after a successful verification, replacing any earlier
     * one.
     */
    public void setOnDissmissListener(VerifyListener listener) {
        this.listener = listener;
    }

}
