/*
 * Shows the logged-in employee and a list of device entries, and starts the main screen that
 * matches the entry the user taps. initListener fills deviceList and hands it to
 * DeviceListAdapter. The adapter's click callback reaches openDevice with the row position.
 * openDevice resets stored defaults, writes a device code into PrefsStore under "device_code" and
 * starts that device's activity. The scan control asks for camera and storage permissions before
 * it opens the capture screen under request code 15. Both back paths start LoginActivity and
 * finish this screen.
 */
package com.dj.djmclient.ui.choose;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ActivityHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import app.config.AppDefaults;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.cbxdy.activity.DjmCbxdyMainActivity;
import com.dj.djmclient.ui.choose.bean.DeviceChoose;
import com.dj.djmclient.ui.cww.DjmCwwMainActivity;
import com.dj.djmclient.ui.d1.DjmD1MainActivity;
import com.dj.djmclient.ui.dbj.activity.DjmDbjMainActivity;
import com.dj.djmclient.ui.dhl01_3.activity.DjmDhl0103MainActivity;
import com.dj.djmclient.ui.dkm1.activity.DKMainActivity;
import com.dj.djmclient.ui.dzzjy.DjmDzzjyMainActivity;
import com.dj.djmclient.ui.jbs.activity.DjmJbsMainActivity;
import com.dj.djmclient.ui.k13.activity.K13MainActivity;
import com.dj.djmclient.ui.k16_u.activity.K16UMainActivity;
import com.dj.djmclient.ui.k21.activity.K21MainActivity;
import com.dj.djmclient.ui.k23.DjmK23MainActivity;
import com.dj.djmclient.ui.k66.activity.DjmK66MainActivity;
import com.dj.djmclient.ui.login.LoginActivity;
import com.dj.djmclient.ui.m2.activity.M2MainActivity;
import com.dj.djmclient.ui.rmj.activity.DjmRmjMainActivity;
import com.dj.djmclient.ui.s520.activity.DjmS520MainActivity;
import com.dj.djmclient.ui.smy.activity.DjmSmyMainActivity;
import com.dj.djmclient.ui.xdy.activity.P2MainActivity;
import com.dj.djmclient.ui.xsd.activity.DjmXsdMainActivity;
import com.dj.djmclient.ui.z1.activity.DjmZ1MainActivity;
import com.dj.djmclient.ui.zyfsy.activity.K16MainActivity;
import com.dj.djmclient.update.UpdateAppUtil;
import com.dj.djmclient.zxing.activity.WeChatCaptureActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import adapter.DeviceListAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

//选择设备
public class DeviceChooseActivity extends BaseDjmActivity implements DeviceListAdapter.OnItemClickListener {
    /**
     * These are found by id in initView rather than bound. initListener writes into them, so
     * initView must have run first.
     */
    private TextView tvEmpName, tvEmpId;
    /**
     * Rows shown by the list. openDevice indexes into it with the adapter's position, so it must
     * hold the same items, in the same order, that the adapter was given.
     */
    private ArrayList<DeviceChoose> deviceList = new ArrayList<>();

    @BindView(R.id.lv_device)
    ListView mListView;

    /**
     * The device code of the entry at pos picks both the value stored under "device_code" and the
     * activity to start. For example, after initListener pos 2 is the "dhl01_3" entry, so
     * "DHL01-3" is stored and DjmDhl0103MainActivity starts. The stored code is not always the
     * upper-case form of the key: "k1" stores "L1" and "k3" stores "L3".
     */
    public void openDevice(int pos) {
        // A position at or past the end of the list returns before any stored default is touched.
        if (pos >= deviceList.size()) {
            return;
        }

        // Defaults are reset before the switch, so this also runs when the code matches no case;
        // such a code starts nothing.
        AppDefaults.resetDefaults(this);
        switch (deviceList.get(pos).getDeviceCode()) {
            // Each case stores its code first and then starts its activity. Every device uses the
            // same key, so each choice replaces the previous one.
            case "k1":
                Logger.logDebug("onItemClick", "---p1项目");
                PrefsStore.putString("device_code", "L1");
                startActivitySafely(new Intent(this, DjmSmyMainActivity.class));
                break;

            case "k3":
                Logger.logDebug("onItemClick", "---p3项目");
                PrefsStore.putString("device_code", "L3");
                startActivitySafely(new Intent(getApplicationContext(), DjmCwwMainActivity.class));
                break;

            case "k2":
                Logger.logDebug("onItemClick", "---p2项目");
                Logger.logDebug("test", "-------------k2");
                PrefsStore.putString("device_code", "K2");
                startActivitySafely(new Intent(getApplicationContext(), P2MainActivity.class));
                break;

            case "t1":
                Logger.logDebug("onItemClick", "---T1项目");
                PrefsStore.putString("device_code", "T1");
                startActivitySafely(new Intent(getApplicationContext(), DjmDbjMainActivity.class));
                break;

            case "d1":
                Logger.logDebug("onItemClick", "---D1项目");
                PrefsStore.putString("device_code", "D1");
                startActivitySafely(new Intent(getApplicationContext(), DjmD1MainActivity.class));
                break;

            case "m2":
                Logger.logDebug("onItemClick", "---m2项目");
                PrefsStore.putString("device_code", "M2");
                startActivitySafely(new Intent(getApplicationContext(), M2MainActivity.class));
                break;

            case "k16":
                Logger.logDebug("onItemClick", "---k16项目");
                PrefsStore.putString("device_code", "K16");
                startActivitySafely(new Intent(getApplicationContext(), K16MainActivity.class));
                break;

            case "k13":
                Logger.logDebug("onItemClick", "---k13项目");
                PrefsStore.putString("device_code", "K13");
                startActivitySafely(new Intent(getApplicationContext(), K13MainActivity.class));
                break;
            case "z1":
                Logger.logDebug("onItemClick", "---z1项目");
                PrefsStore.putString("device_code", "Z1");
                startActivitySafely(new Intent(getApplicationContext(), DjmZ1MainActivity.class));
                break;
            case "k6":
                Logger.logDebug("onItemClick", "---p6项目");
                PrefsStore.putString("device_code", "K6");
                startActivitySafely(new Intent(this, DjmDzzjyMainActivity.class));
                break;
            case "k11":
                Logger.logDebug("onItemClick", "---k11项目");
                PrefsStore.putString("device_code", "K11");
                startActivitySafely(new Intent(this, DjmRmjMainActivity.class));
                break;

            case "k21":
                Logger.logDebug("onItemClick", "---k21项目");
                PrefsStore.putString("device_code", "K21");
                startActivitySafely(new Intent(getApplicationContext(), K21MainActivity.class));
                break;
            case "k4":
                Logger.logDebug("onItemClick", "---p4项目");
                PrefsStore.putString("device_code", "K4");
                startActivitySafely(new Intent(this, DjmJbsMainActivity.class));
                break;
            case "k8":
                Logger.logDebug("onItemClick", "---k8项目");
                PrefsStore.putString("device_code", "K8");
                startActivitySafely(new Intent(this, DjmCbxdyMainActivity.class));
                break;
            case "k23":
                Logger.logDebug("onItemClick", "---k23项目");
                PrefsStore.putString("device_code", "K23");
                startActivitySafely(new Intent(getApplicationContext(), DjmK23MainActivity.class));
                break;
            case "k66":
                Logger.logDebug("onItemClick", "---D1项目");
                PrefsStore.putString("device_code", "K66");
                startActivitySafely(new Intent(getApplicationContext(), DjmK66MainActivity.class));
                break;
            case "dkm1":
                Logger.logDebug("onItemClick", "---DKM1项目");
                PrefsStore.putString("device_code", "DKM1");
                startActivitySafely(new Intent(getApplicationContext(), DKMainActivity.class));
                break;
            case "s520":
                Logger.logDebug("onItemClick", "---S520项目");
                PrefsStore.putString("device_code", "S520");
                startActivitySafely(new Intent(getApplicationContext(), DjmS520MainActivity.class));
                break;
            // The key uses an underscore while the stored code uses a hyphen: "k16_u" stores
            // "K16-U".
            case "k16_u":
                Logger.logDebug("onItemClick", "---k16-u项目");
                PrefsStore.putString("device_code", "K16-U");
                startActivitySafely(new Intent(getApplicationContext(), K16UMainActivity.class));
                break;
            // String switch cases match case-sensitively, so this key has to arrive in exactly
            // this upper-case form, unlike the lower-case keys around it.
            case "DHA02_1":
                Logger.logDebug("onItemClick", "---k23项目");
                PrefsStore.putString("device_code", "DHA02-1");
                startActivitySafely(new Intent(getApplicationContext(), DjmXsdMainActivity.class));
                break;

            case "dhl01_3":
                Logger.logDebug("onItemClick", "---DHL01-3项目");
                PrefsStore.putString("device_code", "DHL01-3");
                startActivitySafely(new Intent(getApplicationContext(), DjmDhl0103MainActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {
        openDevice(pos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_device;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        tvEmpName = findViewById(R.id.tv_emp_name);
        tvEmpId = findViewById(R.id.tv_emp_id);
    }

    @Override
    public void initListener() {
        super.initListener();
        /*
         *显示员工信息
         */
        try {
            // Both reads and both setText calls sit inside the try, so a failure here is only
            // logged and the device list below is still built.
            String name = PrefsStore.getString2("djm_emp_name");
            String opid = PrefsStore.getString2("opid");

            tvEmpName.setText(name);
            // String concatenation turns a null opid into the text "ID:null".
            tvEmpId.setText("ID:" + opid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three entries are listed. Their keys "k1", "k3" and "dhl01_3" are the ones openDevice
        // must match, so adding a device needs both an entry here and a case there.
        deviceList.add(new DeviceChoose("k1", R.drawable.item_k3, "L1", getString(R.string.djm_k3), false));
        deviceList.add(new DeviceChoose("k3", R.drawable.item_k4, "L3", getString(R.string.djm_k4), false));
        deviceList.add(new DeviceChoose("dhl01_3", R.drawable.bg_dhl0103_octagon_button, "DHL01-3", getString(R.string.djm_dhl0103), false));
        // The adapter gets this same list object, with this activity as its click listener, so the
        // positions it reports index straight into deviceList.
        DeviceListAdapter mAdapter = new DeviceListAdapter(getApplicationContext(), deviceList);
        mAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        UpdateAppUtil.getInstance().requestApp(this, false);
    }

    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced: LoginActivity is started explicitly and this
        // screen finishes, the same as onDjmDeviceChooseBack.
        startActivitySafely(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * Asks for the three permissions on every call and opens the capture screen only once camera
     * access is granted. The capture screen is started for a result.
     */
    public void onScan(View view) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested permission. accept therefore runs once
        // for each of the three, and only a granted camera permission starts the capture screen.
        rxPermissions.requestEach(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    // `permission.name` is granted !
                    Logger.logTagged(permission.name + " is granted.");
                    // Storage grants are only logged. The capture screen opens from the camera
                    // grant alone, so one tap starts it at most once.
                    if (!Manifest.permission.CAMERA.equals(permission.name)) {
                        return;
                    }
                    Intent intent = new Intent(DeviceChooseActivity.this, WeChatCaptureActivity.class);
                    intent.putExtra("tip_string", getString(R.string.djm_scan_id));
                    intent.putExtra("tip_string", getString(R.string.djm_scan_tip));
                    intent.putExtra("isValidateNoScreen", false);
                    // Started for a result under request code 15.
                    startActivityForResultSafely(intent, 15);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                    Logger.logTagged(permission.name + " is denied. More info should be provided.");
                } else {
                    // Denied permission with ask never again
                    Logger.logTagged(permission.name + " is denied.");
                    // Only a permanent denial shows a toast. A denial that can still be asked
                    // again is only logged.
                    ToastUtil.showToastFresh(DeviceChooseActivity.this, getString(R.string.djm_permission));
                }
            }
        });
    }

    public void onDjmDeviceChooseBack(View view) {
        // Same path as onBackPressed, for the on-screen back control.
        startActivitySafely(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }
}
