/*
 * Hosts five tabbed pages in a pager and routes activity-level events to the physical-test page.
 * initListener creates the page fragments in a fixed order, and onCheckedChanged maps each tab to
 * the pager index of that same order, so the two must change together. Scan results for request
 * codes 1 and 2 go to the VerifyManager singleton. Verification success, a granted permission and
 * a hidden UI reach the test page through its static instance and uiHandler as numbered messages.
 * Back presses and teardown also consult that instance or close shared dialogs.
 */
package com.dj.djmclient.ui.smy.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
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
import app.util.VerifyManager;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.smy.fragment.DjmSmyTestPhyFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

public class DjmSmyMainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {
    public static boolean isLocked = false;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    DjmMainCwwViewPager viewPager;
    RadioGroup tabGroup;

    /**
     * Extra key read from the result intents of request codes 1 and 2; the string it holds is
     * handed to VerifyManager.
     */
    private final String extraKey = "codedContent";
    private PopupWindow popupWindow;

    /**
     * VerifyListener callback: shows a toast, closes the popup if one exists, and sends message
     * 393234 to the test page when that page exists.
     */
    @Override
    public void onVerifySuccess() {
        ToastUtil.showToastFresh(this, getResources().getString(R.string.verify_success));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The page is reached through a static field, so null means there is no live test page and
        // the message is skipped.
        DjmSmyTestPhyFragment fragment = DjmSmyTestPhyFragment.instance;
        if (fragment != null) {
            fragment.uiHandler.sendEmptyMessage(393234);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String codedContent = data.getStringExtra(extraKey);
                VerifyManager.getInstance().setOrderInput(codedContent);
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                String codedContent = data.getStringExtra(extraKey);
                VerifyManager.getInstance().setConsumableInput(codedContent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DjmSmyTestPhyFragment fragment = DjmSmyTestPhyFragment.instance;
        // While the test page still has time remaining, back shows a prompt instead of leaving.
        // Otherwise finish() closes the activity without calling super.
        if (fragment != null && fragment.remainingTime > 0) {
            PromptDialog.showPrompt(this);
        } else {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked id from the group rather than from the checkedId argument. Indexes 0
        // to 4 follow the order in which initListener adds the fragments, and false switches pages
        // without a scroll animation.
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.tab_test_phy:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tab_play_record:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.tab_video:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.tab_test:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.tab_setting:
                viewPager.setCurrentItem(4, false);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onDestroy() {
        // The three dialogs are closed through their static helpers before super, so none stays
        // showing on the destroyed activity.
        PromptDialog.dismissCurrent();
        LoadingDialog.dismissLoading();
        ConfirmDialog.dismissCurrent();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked. An empty array, as Android returns for
        // an interrupted request, falls through to the failure toast.
        if (requestCode == 2184) {
            // 用户交互结果在 grantResults
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DjmSmyTestPhyFragment fragment = DjmSmyTestPhyFragment.instance;
                if (fragment != null) {
                    fragment.uiHandler.sendEmptyMessage(393235);
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.info_ble_permission_request_failed));
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Triggered when the app's UI is no longer visible. The test page gets message 2457 only
        // when AppDefaults.releaseOnHide is set.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (AppDefaults.releaseOnHide) {
                DjmSmyTestPhyFragment fragment = DjmSmyTestPhyFragment.instance;
                if (fragment != null) {
                    fragment.uiHandler.sendEmptyMessage(2457);
                }
            }
        }
    }

    @Override
    public void preventScreenshot() {
        // Adds the helper's screenshot block on top of the base behaviour and locks the screen to
        // portrait.
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.djm_activity_smy_main;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void initListener() {
        super.initListener();
        AppDefaults.flagP = false;
        fragments.add(new DjmSmyTestPhyFragment());
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        // The adapter gets the list after all five pages are added, and the tab indexes depend on
        // this order.
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        // The listener is attached before the initial check, so a change made by that check is
        // routed through onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.check(R.id.tab_test_phy);
        RecordSync.uploadPendingRecords(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        // The cast requires the layout's view_pager to be a DjmMainCwwViewPager.
        viewPager = (DjmMainCwwViewPager) findViewById(R.id.view_pager);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
