/*
 * Hosts five fragments in a view pager switched by a tab radio group. It also receives
 * verification callbacks and activity results carrying scanned text. initListener publishes the
 * static instance, builds the fragment list and adapter, selects the first tab and starts an
 * upload of pending records. DjmPhyFragment_s520_ns is reached through its static instance and
 * uiHandler: it gets a message on verification success and on location-permission grant, and its
 * remainingSeconds decides whether back exits at once. Other code can show or hide the tab bar by
 * posting to handler.
 */
package com.dj.djmclient.ui.s520.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import app.config.AppDefaults;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.ActivityHelper;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.s520.fragment.DjmPhyFragment_s520_ns;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

import java.util.ArrayList;

public class DjmS520MainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {

    public static DjmS520MainActivity instance;
    DjmMainCwwViewPager viewPager;
    RadioGroup tabGroup;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Both scan results, request codes 1 and 2, carry their text under this extra key.
     */
    final private String contentKey = "codedContent";
    private PopupWindow popupWindow;

    /**
     * The handler is bound to the main looper, so posts from any thread run on the UI thread and
     * may touch tabGroup. 0x00001003 uses GONE, so the hidden bar takes no layout space; any other
     * what value is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x00001002://显示tab
                    tabGroup.setVisibility(View.VISIBLE);
                    break;
                case 0x00001003://隐藏tab
                    tabGroup.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onVerifySuccess() {
        ToastUtil.showToastFresh(DjmS520MainActivity.this, getResources().getString(2131821771));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        DjmPhyFragment_s520_ns phyFragment_s520_ns = DjmPhyFragment_s520_ns.instance;
        if (phyFragment_s520_ns != null) {
            phyFragment_s520_ns.uiHandler.sendEmptyMessage(0x00060012);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 feeds setOrderInput and code 2 feeds setConsumableInput. Cancelled
        // results, null data and any other code are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra(contentKey);
            VerifyManager.getInstance().setOrderInput(result);
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra(contentKey);
            VerifyManager.getInstance().setConsumableInput(result);
        }
    }

    @Override
    public void onBackPressed() {
        DjmPhyFragment_s520_ns phyFragment = DjmPhyFragment_s520_ns.instance;
        // The activity exits directly when no fragment exists or no time is left (remainingSeconds
        // 0). With, say, 30 seconds left, a prompt is shown instead. super is not called, so the
        // default back action never runs here.
        if (phyFragment == null || phyFragment.remainingSeconds <= 0) {
            finish();
        } else {
            PromptDialog.showPrompt(DjmS520MainActivity.this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id is read from the group rather than from checkedId. The five tab ids map to pages
        // 0, 1, 4, 3, 2, so the third tab opens DjmSetFragment, the fourth DjmTestFragment and the
        // fifth DjmVideoFragment. Passing false switches pages without a scroll animation.
        int selectId = group.getCheckedRadioButtonId();
        switch (selectId) {
            case 2131297340:
                viewPager.setCurrentItem(0, false);
                break;
            case 2131297341:
                viewPager.setCurrentItem(1, false);
                break;
            case 2131297342:
                viewPager.setCurrentItem(4, false);
                break;
            case 2131297343:
                viewPager.setCurrentItem(3, false);
                break;
            case 2131297344:
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog the static helpers may still hold, so none outlives this activity's
        // window.
        PromptDialog.dismissCurrent();
        LoadingDialog.dismissLoading();
        ConfirmDialog.dismissCurrent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 0x888 is handled, and only the first result is checked. An empty
        // grantResults array counts as denied and shows the toast.
        if (requestCode == 0x888) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DjmPhyFragment_s520_ns phyFragment = DjmPhyFragment_s520_ns.instance;
                if (phyFragment != null) {
                    phyFragment.uiHandler.sendEmptyMessage(0x060013);
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), "请开启位置权限");
            }
        }
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return 2131492938;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = findViewById(2131297243);
        tabGroup = findViewById(2131297471);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void initListener() {
        super.initListener();
        // The static instance is published before the fragments are created.
        instance = this;
        AppDefaults.flagP = false;
        // 添加页面
        fragments.add(new DjmPhyFragment_s520_ns());
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());

        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        tabGroup.setOnCheckedChangeListener(this);
        // The listener is already attached, so this check fires onCheckedChanged and shows page 0.
        // Attaching the listener after the check would skip that first page selection.
        tabGroup.check(2131297340);

        RecordSync.uploadPendingRecords(this);

    }

}
