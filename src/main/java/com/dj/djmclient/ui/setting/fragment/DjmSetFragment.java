/*
 * Builds the settings page for a bound device and keeps it in step with values cached in
 * PrefsStore. initView binds the views and publishes the fragment as the static instance. onResume
 * then redraws the device image, the model-specific items, the employee details, the waiting times
 * and the validity text from the cache. initListener wires each item to an activity, a dialog or
 * the waiting-time picker, and the pickers write their choice back to PrefsStore and signal the
 * physiotherapy fragments that are still alive. The public handler lets other code trigger a
 * server fetch of the validity data; the result is cached and then drawn by refreshValidityText.
 */
package com.dj.djmclient.ui.setting.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.dialog.PromptDialog;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.pickerview.WheelView.WheelPicker;
import com.dj.djmclient.ui.cbxdy.activity.DjmCbxdyResetCountActivity;
import com.dj.djmclient.ui.jbs.activity.DjmJbsModeChooseActivity;
import com.dj.djmclient.ui.rmj.fragment.DjmRmjPhyFragment;
import com.dj.djmclient.ui.rmj.widget.RmjTemperatureDialog;
import com.dj.djmclient.ui.s520.fragment.DjmPhyFragment_s520;
import com.dj.djmclient.ui.s520.fragment.DjmPhyFragment_s520_ns;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.activity.DjmRenewActivity;
import com.dj.djmclient.ui.setting.bean.DeviceValidtimeData;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Every view field is assigned only in initView, so onResume, the listeners and the handler all
 * depend on initView having run first.
 */
public class DjmSetFragment extends BaseDjmFragment {

    /**
     * Set in initView and cleared in onDestroy only while it still points at this object, so other
     * classes can reach the handler of the live page.
     */
    public static DjmSetFragment instance;

    private ImageView deviceImage;
    private TextView employeeNameText, professionText, idText;
    /**
     * The jbs mode, reset count and temperature items are only ever set VISIBLE here, in onResume
     * for K4, K8 and K11. Nothing in this class hides them again.
     */
    private RelativeLayout bluetoothItem, aboutItem, renewItem, jbsModeItem, resetCountItem, temperatureItem, upgradeItem;
    private TextView temperatureText,subtitleText,validityText;


    @Override
    protected int getLayoutId() {
        return R.layout.djm_fragment_set;
    }

    @Override
    public void lazyLoad() {
        Logger.logDebug("TAG", " Fragment懒加载 ----- DjmSetFragment  ");
        // picker options: 1 to 20 seconds
        for (int i = 1; i <= 20; i++) {
            waitingOptions.add(String.valueOf(i));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored device code picks the image and any extra items. An empty or unmatched code
        // leaves the image the layout defines. For example, "K11" also shows the temperature item
        // and redraws its label.
        String deviceCode = PrefsStore.getString2("device_code");
        if (("L1").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_l1_click_bg);
        } else if (("K2").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_k2_click_bg);
        } else if (("L3").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_l3_click_bg);
        } else if (("K4").equals(deviceCode)) {
            jbsModeItem.setVisibility(View.VISIBLE);
            deviceImage.setImageResource(R.drawable.djm_image_device_jdz_click_bg);
        } else if (("K6").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_k6_click_bg);
        } else if (("K8").equals(deviceCode)) {
            resetCountItem.setVisibility(View.VISIBLE);
            deviceImage.setImageResource(R.drawable.djm_image_device_cbxdy_click_bg);
        } else if (("K11").equals(deviceCode)) {
            temperatureItem.setVisibility(View.VISIBLE);
            deviceImage.setImageResource(R.drawable.djm_image_device_k11_click_bg);
            refreshTemperature();
        } else if (("K13").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_k13_click_bg);
        } else if (("T1").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_t1_click_bg);
        } else if (("K16").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_k16_click_bg);
        } else if ("K16-U".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_k16_u_click_bg);
        } else if ("Z1".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_z1_click_bg);
        } else if (("M2").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_m2_click_bg);
        } else if (("K21").equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_k21_click_bg);
        } else if ("S520".equals(deviceCode)) {
            // Only S520 reveals the two waiting-time items. Their labels are still filled below
            // for every model.
            startWaitingItem.setVisibility(View.VISIBLE);
            stepWaitingItem.setVisibility(View.VISIBLE);
            deviceImage.setImageResource(R.drawable.djm_image_device_s520_click_bg);
        } else if ("K23".equals(deviceCode)) {
            // K23 and DHA02-1 reuse the L3 image.
            deviceImage.setImageResource(R.drawable.djm_image_device_l3_click_bg);
        }else if ("DHA02-1".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_device_l3_click_bg);
        } else if ("DKM1".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_dk_dkm1_m1_num_6_text);
        } else if ("D1".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_zhuxiao_djm_d1);
        } else if ("K66".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_letsdjm_k66);
        }else if ("DHL01-3".equals(deviceCode)) {
            deviceImage.setImageResource(R.drawable.djm_image_dongfang_dhl01);
        }

        // Profile fields cached in PrefsStore elsewhere. Any of them may be empty, and the text
        // views then show them as they are.
        String empName = PrefsStore.getString2("djm_emp_name");
        String code = PrefsStore.getString2("djm_name");
        String professionName = PrefsStore.getString2("djm_professionname");
        String opId = PrefsStore.getString2("opid");
        String djmStartWaiting = PrefsStore.getString2("djm_start_waiting");
        String djmStepWaiting = PrefsStore.getString2("djm_step_waiting");

        // Maps each known stored profession name to its localized string resource. A name that
        // matches none is shown unchanged, and an empty or null one becomes "".
        if (!TextUtils.isEmpty(professionName))
        {
            if ("操作师".equalsIgnoreCase(professionName)) {
                professionName = (getString(R.string.djm_macro_oprater));
            } else if ("治疗师".equalsIgnoreCase(professionName)) {
                professionName = (getString(R.string.djm_macro_therapist));
            } else if ("店长".equalsIgnoreCase(professionName)) {
                professionName = (getString(R.string.djm_macro_shop_manager));
            } else if ("顾问".equalsIgnoreCase(professionName)) {
                professionName = (getString(R.string.djm_macro_consultant));
            } else if ("财务".equalsIgnoreCase(professionName)) {
                professionName = (getString(R.string.djm_macro_finance));
            } else if ("管理层".equalsIgnoreCase(professionName)) {
                professionName = (getString(R.string.djm_macro_management));
            }
        }
        else {
            professionName = "";
        }
        employeeNameText.setText(empName);
        professionText.setText(professionName);
        // For example, opId "12" and code "A" give "ID:12 | A".
        idText.setText("ID:" + opId + " | " + code);

        // The 10s and 5s defaults only affect the labels. No value is written to PrefsStore until
        // the picker is confirmed.
        if(TextUtils.isEmpty(djmStartWaiting)){
            startWaitingText.setText("10s");
        }else{
            startWaitingText.setText(djmStartWaiting + "s");
        }
        if(TextUtils.isEmpty(djmStepWaiting)){
            stepWaitingText.setText("5s");
        }else{
            stepWaitingText.setText(djmStepWaiting + "s");
        }

        // Draws from the cached validity fields only. A fresh server value arrives only through
        // the handler's fetch message.
        refreshValidityText();

    }

    @Override
    public void initListener() {
        super.initListener();
        bluetoothItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DjmBluetoothActivity.class);
                startActivity(intent);
            }
        });
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DjmAboutActivity.class);
                startActivity(intent);
            }
        });

        renewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renewal first needs a bound device_id. After that, is_renew must parse to
                // exactly 1; fetchDeviceValidity caches that value from the server's sales status,
                // and an empty value counts as 0.
                if(TextUtils.isEmpty(PrefsStore.getString2("device_id"))){
                    ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_please_bind_device_first));
                }else {
                    String isRenew = PrefsStore.getString2("is_renew");
                    int renew = 0;
                    if (!TextUtils.isEmpty(isRenew)) {
                        renew = Integer.parseInt(isRenew);
                    }
                    if(renew == 1) {
                        Intent intent = new Intent(getActivity(), DjmRenewActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_cannot_renewal_now));
                    }
                }
            }
        });

        jbsModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DjmJbsModeChooseActivity.class);
                startActivity(intent);
            }
        });

        resetCountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DjmCbxdyResetCountActivity.class);
                startActivity(intent);
            }
        });

        temperatureItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder owns the picker, the confirm button and the selected value, so the
                // dialog is built first and then its picker is preset. The preset is the stored
                // temperature or "37" when none is stored.
                RmjTemperatureDialog.Builder builder = new RmjTemperatureDialog.Builder(getActivity());
                RmjTemperatureDialog dialog = builder.build();

                String temp = PrefsStore.getString2("k11_rmj_temperature_value");
                if(TextUtils.isEmpty(temp)){
                    temp = "37";
                }
                builder.temperaturePicker.setSelected(temp);

                builder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the chosen value, redraws this page's label and sends message
                        // 393238 to the RMJ fragment only if it is still alive, then closes the
                        // dialog.
                        PrefsStore.putString("k11_rmj_temperature_value", builder.selectedValue);
                        refreshTemperature();
                        if(DjmRmjPhyFragment.instance != null){
                            DjmRmjPhyFragment.instance.uiHandler.sendEmptyMessage(393238);
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        upgradeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.showPrompt(getActivity());
            }
        });

        startWaitingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String djmStartWaiting = PrefsStore.getString2("djm_start_waiting");
                // 17 selects the start-waiting setting and 18 the step interval. The stored string
                // is passed as the value to preselect.
                showWaitingPicker(17, djmStartWaiting);
            }
        });
        stepWaitingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String djmStepWaiting = PrefsStore.getString2("djm_step_waiting");
                showWaitingPicker(18, djmStepWaiting);
            }
        });
    }


    /**
     * At most one picker popup is held. Each call to showWaitingPicker replaces it, and confirm or
     * cancel nulls it after dismissing.
     */
    private PopupWindow popupWindow = null;
    private ConstraintLayout pickerContainer;
    private WheelPicker wheelPicker;
    private TextView cancelText;

    /**
     * Filled by lazyLoad. The picker shows whatever this list holds when it opens.
     */
    List<String> waitingOptions = new ArrayList<>();
    private RelativeLayout startWaitingItem;
    private TextView startWaitingText;
    private RelativeLayout stepWaitingItem;
    private TextView stepWaitingText;

    /**
     * Turns the stored seconds into a wheel position: "10" becomes position 9, while an empty or
     * non-numeric value leaves position 0, which is 1 second. It then inflates a fresh layout and
     * rebinds the picker fields each time, and the confirm handler later writes the value for the
     * given type.
     */
    private void showWaitingPicker(int type, String defaultData) {

        int defaultPosition = 0;
        try {
            if (!TextUtils.isEmpty(defaultData)) {
                defaultPosition = Integer.parseInt(defaultData) - 1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.djm_dialog_select_picker, null);
            // Dismisses a picker that is still showing before a new one is built, so two popups
            // never stack.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setContentView(view);
            // A half-transparent background, which later fills the whole window because of the
            // MATCH_PARENT size.
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.djm_half_transparent));
            popupWindow.setBackgroundDrawable(cd);

            pickerContainer = (ConstraintLayout) view.findViewById(R.id.fl_picker_container);
            pickerTitle = (TextView) view.findViewById(R.id.picker_title);
            confirmText = (TextView) view.findViewById(R.id.make_sure_text);
            cancelText = (TextView) view.findViewById(R.id.cancel_text);
            wheelPicker = (WheelPicker) view.findViewById(R.id.wheel_picker);

            // Only type 17 gets the start-waiting title. Any other type is treated as the step
            // interval, both here and on confirm.
            if (type == 17) {
                pickerTitle.setText(R.string.djm_macro_start_waiting);
            } else {
                pickerTitle.setText(R.string.djm_macro_step_interval);
            }

            wheelPicker.setData(waitingOptions);
            wheelPicker.setVisibleItemCount(5);
            wheelPicker.setIndicator(true);
            wheelPicker.setCyclic(true);
            // The position is not range-checked here. A stored "1" maps to 0, which is the first
            // option.
            wheelPicker.setSelectedItemPosition(defaultPosition);

            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undoes the offset from lazyLoad: position 4 becomes index 5, stored as "5"
                    // and shown as "5s".
                    int index = wheelPicker.getCurrentItemPosition();
                    index = index + 1;
                    if (type == 17) {
                        PrefsStore.putString("djm_start_waiting", String.valueOf(index));
                        startWaitingText.setText(index + "s");
                    } else {
                        PrefsStore.putString("djm_step_waiting", String.valueOf(index));
                        stepWaitingText.setText(index + "s");
                    }

                    // Both S520 fragments are sent message 2305 after either setting changes. Each
                    // one is skipped when its static instance is null.
                    if(DjmPhyFragment_s520.instance != null){
                        DjmPhyFragment_s520.instance.uiHandler.sendEmptyMessage(2305);
                    }

                    if(DjmPhyFragment_s520_ns.instance != null){
                        DjmPhyFragment_s520_ns.instance.uiHandler.sendEmptyMessage(2305);
                    }

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });

            // Cancel only closes the popup, so the stored value and the label stay as they were.
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });

            // consume clicks so they do not fall through the picker
            pickerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // -1 is MATCH_PARENT, so the popup covers the whole window and its content sits at the
            // bottom.
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Assigned each time showWaitingPicker inflates a new layout.
     */
    private TextView pickerTitle, confirmText;


    @Override
    public void onDestroy() {
        // A page gone with its host no longer takes the connect messages of the next host.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        instance = this;
        deviceImage = (ImageView) getRootView().findViewById(R.id.iv_device);
        employeeNameText = (TextView) getRootView().findViewById(R.id.tv_employee_name);
        professionText = (TextView) getRootView().findViewById(R.id.tv_profession);
        idText = (TextView) getRootView().findViewById(R.id.tv_djm_id);
        bluetoothItem = (RelativeLayout) getRootView().findViewById(R.id.rl_bluetooth);
        aboutItem = (RelativeLayout) getRootView().findViewById(R.id.rl_about);
        renewItem = (RelativeLayout) getRootView().findViewById(R.id.rl_renew);
        jbsModeItem = (RelativeLayout) getRootView().findViewById(R.id.rl_jbs_mode);
        resetCountItem = (RelativeLayout) getRootView().findViewById(R.id.rl_reset_count);
        temperatureItem = (RelativeLayout) getRootView().findViewById(R.id.rl_temperature);
        upgradeItem = (RelativeLayout) getRootView().findViewById(R.id.rl_upgrade);
        temperatureText = (TextView) getRootView().findViewById(R.id.tv_temperature);
        subtitleText = (TextView) getRootView().findViewById(R.id.tv_subtitle);
        validityText = (TextView) getRootView().findViewById(R.id.tv_validity);
        startWaitingItem = (RelativeLayout) getRootView().findViewById(R.id.rl_start_waiting);
        startWaitingText = (TextView) getRootView().findViewById(R.id.tv_start_waiting);
        stepWaitingItem = (RelativeLayout) getRootView().findViewById(R.id.rl_step_waiting);
        stepWaitingText = (TextView) getRootView().findViewById(R.id.tv_step_waiting);


    }

    /**
     * A stored "40" shows as "40℃". An empty value shows "37℃", which matches the default that the
     * temperature dialog preselects.
     */
    private void refreshTemperature(){
        String temp = PrefsStore.getString2("k11_rmj_temperature_value");
        if(TextUtils.isEmpty(temp)){
            temp = "37℃";
        }else{
            temp = temp + "℃";
        }
        temperatureText.setText(temp);
    }


    /**
     * Bound to the main looper, so the messages run on the UI thread whichever thread sends them.
     * Code 524289 starts a server fetch and code 524290 clears the validity text.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // fetch the validity period from the server
                case 524289:
                    try {
                        // Any exception thrown while starting the request is printed and
                        // swallowed, so the handler keeps running.
                        fetchDeviceValidity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // clear the validity text
                case 524290:
                     // Clears only the text. The cached values stay, so the next onResume or fetch
                     // draws them again.
                     validityText.setText("");
                    break;
            }
        }
    };


    /**
     * With no device_id it clears the text and stops. Otherwise it sends a GET request with
     * deviceCode and 20-second read, write and connect timeouts. Both callbacks finish by
     * redrawing from the cache.
     */
    private void fetchDeviceValidity() {
        String deviceCode = PrefsStore.getString2("device_id");
        if(TextUtils.isEmpty(deviceCode)){
            validityText.setText("");
            return;
        }

        OkHttpUtils
                .get()
                .url("http://api.example/Facility/getDeviceValidtime")
                .addParams("deviceCode", PrefsStore.getString2("device_id"))
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.logDebug("TAG", "getDeviceValidtime-----onError------" + e);
                        // A timeout is told apart from other failures by the exception text.
                        // Either way the cached values are redrawn unchanged.
                        if (e.toString().contains("TimeoutException")) {
                            ToastUtil.showToastFresh(getActivity(), getString(R.string.shop_request_fail_please_try_again_later));
                        } else {
                            ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_network_anomaly_please_ensure_network_connection));
                        }

                        refreshValidityText();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Logger.logDebug("TAG", "getDeviceValidtime-----onResponse------" + s);
                        try {
                            Gson gson = new Gson();
                            // The six fields are cached only when the reply reports success and
                            // carries data. A failed or malformed reply leaves the old cache in
                            // place, and parse errors are swallowed.
                            DeviceValidtimeData data = gson.fromJson(s, DeviceValidtimeData.class);
                            if (data.isSuccess()) {
                                if (data.getData() != null) {
                                    // The key "renew_tiems" must be spelled exactly as
                                    // refreshValidityText reads it.
                                    PrefsStore.putString("renew_tiems", data.getData().getValid());
                                    PrefsStore.putString("is_renew", data.getData().getSalestauts());
                                    PrefsStore.putString("renew_count", data.getData().getResiduenum());
                                    PrefsStore.putString("device_shop_name", data.getData().getShopname());
                                    PrefsStore.putString("pay_time", data.getData().getPaytime());
                                    PrefsStore.putString("system_time", data.getData().getSystemtime());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshValidityText();
                    }
                });
    }

    /**
     * Parses the four cached strings, and each empty one counts as 0. The remaining days are whole
     * days from the server time to the valid-until time, both in milliseconds.
     */
    private void refreshValidityText(){

        String validTime = PrefsStore.getString2("renew_tiems");
        String isRenew = PrefsStore.getString2("is_renew");
        String systemTimeStr = PrefsStore.getString2("system_time");
        String renewCountStr = PrefsStore.getString2("renew_count");

        long validTimes = 0;
        if (!TextUtils.isEmpty(validTime)) {
            validTimes = Long.parseLong(validTime);
        }

        int isReNew = 0;
        if (!TextUtils.isEmpty(isRenew)) {
            isReNew = Integer.parseInt(isRenew);
        }

        long systemTime = 0;
        if(!TextUtils.isEmpty(systemTimeStr)){
            systemTime = Long.parseLong(systemTimeStr);
        }

        int renewCount = 0;
        if(!TextUtils.isEmpty(renewCountStr)){
            renewCount = Integer.parseInt(renewCountStr);
        }

        // remaining days between the valid-until time and the server time (milliseconds)
        long remainTime = (validTimes - systemTime) / 1000 / 60 / 60 / 24;
        String remainText = "";
        // Only an is_renew of 1 shows the remaining time and the count. Any other value shows the
        // renew prompt for a bound device, or blank text when none is bound.
        if (isReNew == 1) {
            if (remainTime > 0) {
                // Integer division drops the remainder: 800 days gives "2" plus the year string,
                // and 40 days gives "40" plus the day string. Zero or negative days give no time
                // text.
                if (remainTime >= 365) {
                    remainText = String.valueOf(remainTime / 365) + " " + getResources().getString(R.string.djm_macro_year);
                } else {
                    remainText = String.valueOf(remainTime) + " " + getResources().getString(R.string.djm_macro_day);
                }
            } else {
                remainText = "";
            }

            String countTex = "";
            // The count appears only when it is positive. For example, 3 gives "3" followed by the
            // djm_macro_second string.
            if(renewCount > 0){
                countTex = String.valueOf(renewCount) + " " + getString(R.string.djm_macro_second);
            }

            // The two parts are joined by a space, so when both are empty the text is a single
            // space.
            validityText.setText(remainText+ " " + countTex);
        } else {
            if(TextUtils.isEmpty(PrefsStore.getString2("device_id"))){
                validityText.setText("");
            }else{
                validityText.setText(R.string.djm_macro_renew);
            }

        }

    }

}
