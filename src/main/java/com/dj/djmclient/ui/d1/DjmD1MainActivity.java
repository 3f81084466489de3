/*
 * Hosts the D1 main screen: five fragments in a pager, chosen by a radio group. The work fragment
 * stays in a field because permission results, verification success and back presses are routed to
 * it. Results from activities started with codes 1 and 2 go to VerifyManager, whose success
 * callback starts a work session with the stored remaining time. Back shows a prompt instead of
 * closing while the work fragment reports elapsed time.
 */
package com.dj.djmclient.ui.d1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.config.AppDefaults;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.ActivityHelper;
import app.util.PrefsStore;
import app.util.SoundPlayer;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.d1.fragment.DjmD1WorkFragment;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

/**
 * D1
 */
public class DjmD1MainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener  {

    @BindView(R.id.home_main_viewPager)
    DjmMainCwwViewPager viewPager;
    @BindView(R.id.home_main_select_group)
    RadioGroup selectGroup;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private DjmD1WorkFragment workFragment;

    private PopupWindow popupWindow;

    /**
     * Intent extra key read by both result branches of onActivityResult.
     */
    private final String codedContentKey = "codedContent";

    @Override
    public void preventScreenshot() {
        // Besides blocking screenshots, this fixes portrait orientation and keeps the screen on
        // while the window is shown.
        ActivityHelper.preventScreenshot(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int getLayoutId() {
        return R.layout.djm_activity_d1_main;
    }

    @Override
    public void initListener() {
        // The add order fixes the pager indices used in onCheckedChanged: 0 work, 1 record, 2
        // video, 3 test, 4 settings.
        AppDefaults.flagP = false;
        SoundPlayer.loadSounds(getApplicationContext());
        workFragment = new DjmD1WorkFragment();
        fragments.add(workFragment);
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(),fragments));
        selectGroup.setOnCheckedChangeListener(this);
        selectGroup.check(R.id.radio_1st);
        RecordSync.uploadPendingRecords(this);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ids do not follow the pages in order: radio_3rd (shown fifth, 我的) opens settings (4), radio_4th
        // test (3), radio_5th (shown third, 视频) video (2). Passing false switches without scrolling.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio_1st: {
                viewPager.setCurrentItem(0, false);
            }
            break;
            case R.id.radio_2nd: {
                viewPager.setCurrentItem(1, false);
            }
            break;
            case R.id.radio_3rd: {
                viewPager.setCurrentItem(4, false);
            }
            break;
            case R.id.radio_4th: {
                viewPager.setCurrentItem(3, false);
            }
            break;
            case R.id.radio_5th: {
                viewPager.setCurrentItem(2, false);
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2184 is handled; a grant restarts the work fragment's scan, and anything else,
        // including the empty result of a cancelled request, shows the denied message.
        if (requestCode == 2184) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (workFragment != null) {
                    workFragment.restartScan();
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.permission_camera_denied));
            }

        }
    }

    @Override
    public void onVerifySuccess() {
        // remaining_time is stored as text, so Integer.parseInt throws NumberFormatException
        // unless it is a decimal integer; workFragment is set in initListener.
        workFragment.startSession(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes read the same extra but feed different VerifyManager inputs: the order for 1
        // and the consumable for 2; cancelled or data-less results are skipped.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String orderId = data.getStringExtra(codedContentKey);
                VerifyManager.getInstance().setOrderInput(orderId);
            }
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String orderId = data.getStringExtra(codedContentKey);
                VerifyManager.getInstance().setConsumableInput(orderId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the work fragment reports elapsed time, the prompt is shown instead of closing.
        if (workFragment.getElapsedTime() > 0L) {
            PromptDialog.showPrompt(this);
        } else {
            finish();
        }

    }
}
