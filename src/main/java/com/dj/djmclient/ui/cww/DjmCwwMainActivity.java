/*
 * Hosts the main work screen as five fragments in a DjmMainCwwViewPager, switched by a radio
 * group. initListener creates the work, record, video, test and settings fragments, installs the
 * pager adapter, selects the work tab and then uploads pending records. Strings returned by other
 * activities under the codedContent extra go to VerifyManager as order or consumable input. When
 * verification succeeds, onVerifySuccess resets the work fragment with the stored remaining time
 * and dismisses the popup if there is one. The back key, memory trimming and the permission result
 * all call into the work fragment.
 */
package com.dj.djmclient.ui.cww;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.dialog.PromptDialog;
import app.config.AppDefaults;
import app.storage.RecordSync;
import app.util.ActivityHelper;
import app.util.PrefsStore;
import app.util.SoundPlayer;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.cww.fragment.DjmCwwWorkFragment;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

public class DjmCwwMainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {

    /**
     * Extra key that both result branches read the returned string from.
     */
    private final String codedContentKey = "codedContent";

    @BindView(R.id.view_pager)
    DjmMainCwwViewPager viewPager;
    @BindView(R.id.select_group)
    RadioGroup selectGroup;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Kept apart from the list because the verify, back, trim and permission callbacks call it
     * directly; it stays null until initListener runs.
     */
    private DjmCwwWorkFragment workFragment;

    private PopupWindow popupWindow;

    @Override
    public void onVerifySuccess() {
        // remaining_time must parse as an int, or parseInt throws before the popup is dismissed.
        workFragment.resetWork(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        // 关闭弹框
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 sends the returned string to VerifyManager as order input and code 2
        // sends it as consumable input. Results that are not RESULT_OK, or that come with a null
        // Intent, are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String orderContent = data.getStringExtra(codedContentKey);
                VerifyManager.getInstance().setOrderInput(orderContent);
            }
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                String consumeContent = data.getStringExtra(codedContentKey);
                VerifyManager.getInstance().setConsumableInput(consumeContent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A positive elapsed time makes back show PromptDialog instead of leaving; at zero the
        // activity finishes at once.
        if (workFragment.getElapsedTime() > 0) {
            PromptDialog.showPrompt(this);
        } else {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id, which here matches checkedId. Each index must match the
        // order in which initListener adds the fragments, and false switches pages without the
        // scroll animation.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.btn_work:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.btn_list:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.btn_video:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.btn_test:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.btn_set:
                viewPager.setCurrentItem(4, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0x888 is handled. A grant in the first result restarts scanning; a
        // denial or an empty result array shows the permission_denied toast.
        if (requestCode == 0x888) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Checked because workFragment is set only in initListener.
                if (workFragment != null){
                    workFragment.restartScan();
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.permission_denied));
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Work stops when the UI is hidden only while AppDefaults.releaseOnHide is set.
        if (level == TRIM_MEMORY_UI_HIDDEN && AppDefaults.releaseOnHide) {
            workFragment.stopWork();
        }
    }

    @Override
    public void preventScreenshot() {
        // Besides blocking screenshots, this hook also locks the screen to portrait and keeps the
        // screen on.
        ActivityHelper.preventScreenshot(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initListener() {
        // flagP is cleared every time this setup runs, before the sounds and fragments are
        // created.
        AppDefaults.flagP = false;
        SoundPlayer.loadSounds(getApplicationContext());
        workFragment = new DjmCwwWorkFragment();
        fragments.add(workFragment);
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        // Fragment order fixes the page indexes used by onCheckedChanged: 0 work, 1 record, 2
        // video, 3 test, 4 settings.
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        selectGroup.setOnCheckedChangeListener(this);
        // The listener is attached before check, so checking btn_work goes through
        // onCheckedChanged and shows page 0.
        selectGroup.check(R.id.btn_work);

        // Runs after the pager and tabs are in place.
        RecordSync.uploadPendingRecords(DjmCwwMainActivity.this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_djm_tingche_main;
    }
}
