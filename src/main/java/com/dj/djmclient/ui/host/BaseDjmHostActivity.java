/*
 * Base activity for hosts that put one device-specific work page and four shared pages in a pager
 * that does not swipe, switched by a radio tab group. initView finds the views, initData attaches
 * the tab listener, and initListener checks the work tab, builds the page list and registers for
 * verification callbacks. Subclasses supply the work page and four hooks, which carry the settings
 * tab, a verified time, the remaining time and an allowed rescan to that page. Scanned codes
 * returned to onActivityResult go to the VerifyManager singleton, and back either prompts or
 * finishes.
 */
package com.dj.djmclient.ui.host;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.config.AppDefaults;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.ActivityHelper;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

/**
 * Host of a device of the packet family (K13, K16-U, K16, K21, P2): five pages (work, records,
 * videos, test, settings) in a pager that does not swipe, switched by the tab group. The work page
 * registers itself through its host's static setters; the host hands it on through the hooks below.
 */
public abstract class BaseDjmHostActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener,
        VerifyManager.VerifyListener {

    /**
     * Found in initView and used by initData and initListener, so initView has to run before
     * either of them.
     */
    private RadioGroup tabGroup;
    private RadioButton tabUse;
    private DjmMainCwwViewPager viewPager;

    /** The device's work page, first of the five. */
    protected abstract Fragment createWorkPage();

    /** The settings tab opened. */
    protected abstract void onSettingsPage();

    /** The stored remaining time after a successful verification. */
    protected abstract void onTimeVerified(String remainingTime);

    /** The work page's remaining time; above zero back prompts. */
    protected abstract long remainingTime();

    /** Scanning was allowed: the work page scans again. */
    protected abstract void restartScan();

    @Override
    public int getLayoutId() {
        return R.layout.djmclient_activity_mian;
    }

    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);
        // Besides the screenshot guard, this host is held in portrait and keeps the screen on
        // while shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initView() {
        super.initView();
        tabGroup = findViewById(R.id.main_tab_rg);
        tabUse = findViewById(R.id.main_tab_rb_use);
        viewPager = findViewById(R.id.viewPager);
        // With swiping off, pages change only through the tab group.
        viewPager.setPagingEnabled(false);
    }

    @Override
    public void initData() {
        super.initData();
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        AppDefaults.flagP = false;
        // If the listener from initData is already attached, this check also fires
        // onCheckedChanged for the work tab.
        tabUse.setChecked(true);
        // The page order must match the switch in onCheckedChanged: 0 work, 1 records, 2 videos, 3
        // test, 4 settings.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(createWorkPage());
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        // Registers this activity with the VerifyManager singleton, so its onVerifySuccess runs
        // after a verification.
        VerifyManager.getInstance().setOnDissmissListener(this);
        RecordSync.uploadPendingRecords(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab id maps to a fixed page index, and any other id leaves the pager where it is.
        // Only the settings tab also calls a hook, each time it is selected.
        if (checkedId == R.id.main_tab_rb_use) {
            // The true flag asks the pager to scroll smoothly to the page.
            viewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.main_tab_rb_record) {
            viewPager.setCurrentItem(1, true);
        } else if (checkedId == R.id.main_tab_rb_video) {
            viewPager.setCurrentItem(2, true);
        } else if (checkedId == R.id.main_tab_rb_led) {
            viewPager.setCurrentItem(3, true);
        } else if (checkedId == R.id.main_tab_rb_aboutus) {
            viewPager.setCurrentItem(4, true);
            onSettingsPage();
        }
    }

    @Override
    public void onVerifySuccess() {
        ToastUtil.showToastFresh(this, getResources().getString(R.string.djm_verify_succ));
        // The remaining time is read from storage under "remaining_time" and passed on as the
        // stored string.
        onTimeVerified(PrefsStore.getString2("remaining_time"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a scanned order code and code 2 a consumable code, both in the
        // "codedContent" extra. Results that are cancelled or carry no intent are dropped.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            VerifyManager.getInstance().setOrderInput(data.getStringExtra("codedContent"));
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            VerifyManager.getInstance().setConsumableInput(data.getStringExtra("codedContent"));
        }
    }

    @Override
    public void onBackPressed() {
        // Any remaining time above zero shows a prompt instead of leaving; zero or less finishes
        // the activity.
        if (remainingTime() > 0) {
            PromptDialog.showPrompt(this);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2184 is handled, and only the first grant result decides; a denial
        // shows a toast instead of rescanning.
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                restartScan();
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_errcode_hz8));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the prompt does not outlive this activity's window.
        PromptDialog.dismissCurrent();
        super.onDestroy();
    }
}
