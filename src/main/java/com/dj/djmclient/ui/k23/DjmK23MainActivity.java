/*
 * Hosts the main screen, a pager of five pages (work, record, video, test and settings) switched
 * by a bottom radio group, and relays verification and scan results to the work page. initListener
 * builds the pages and must run before the verification, back-press and permission callbacks,
 * since they all use workFragment. Scanned order and consumable codes come back through
 * onActivityResult and go to VerifyManager. When verification succeeds, a session starts with the
 * stored remaining time. Leaving asks for confirmation once a session has run.
 */
package com.dj.djmclient.ui.k23;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.util.ActivityHelper;
import app.util.PrefsStore;
import app.util.SoundPlayer;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.k23.fragment.DjmK23WorkFragment;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

import app.dialog.PromptDialog;
import app.config.AppDefaults;
import app.storage.RecordSync;

public class DjmK23MainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {

    @BindView(R.id.viewPager)
    DjmMainCwwViewPager viewPager;
    @BindView(R.id.select_group)
    RadioGroup selectGroup;
    /**
     * The position of each fragment in this list is the pager index that onCheckedChanged selects,
     * so reordering the adds in initListener changes which button opens which page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Kept apart from the list so the callbacks can reach the work page directly; it stays null
     * until initListener runs.
     */
    private DjmK23WorkFragment workFragment;
    private PopupWindow popup;
    /**
     * Intent extra key that carries the scanned text in the results for both request code 1 and
     * request code 2.
     */
    private final String extraKey = "codedContent";

    @Override
    public int getLayoutId() {
        return R.layout.djm_k23_activity_main;
    }

    @Override
    public void onVerifySuccess() {
        //校验成功
        String time = PrefsStore.getString2("remaining_time");
        // The remaining time is stored as a string and parsed here, so a stored "90" starts a
        // session with 90; a value that is not a number makes parseInt throw
        // NumberFormatException.
        workFragment.startSession(Integer.parseInt(time));
        if (popup != null) {
            popup.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns the order code and request code 2 returns the consumable code;
        // cancelled results or results with no data are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String order = data.getStringExtra(extraKey);
            VerifyManager.getInstance().setOrderInput(order);
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String consumableCode = data.getStringExtra(extraKey);
            VerifyManager.getInstance().setConsumableInput(consumableCode);
        }
    }

    @Override
    public void onBackPressed() {
        // An elapsed time above zero means a session has run, so PromptDialog asks before leaving
        // instead of finishing at once.
        if (workFragment.getElapsedTime() > 0) {
            PromptDialog.showPrompt(this);
        } else {
            this.finish();
        }
    }

    @Override
    public void initListener() {
        AppDefaults.flagP = false;
        SoundPlayer.loadSounds(getApplicationContext());
        workFragment = new DjmK23WorkFragment();
        fragments.add(workFragment);//0 工作界面
        fragments.add(new DjmRecordFragment());//1
        fragments.add(new DjmVideoFragment());//2
        fragments.add(new DjmTestFragment());//3
        fragments.add(new DjmSetFragment());//4
        // The adapter gets this same list, so pager positions 0 to 4 follow the order of the adds
        // above.
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        selectGroup.setOnCheckedChangeListener(this);
        // The listener is set on the line before, so this initial check fires onCheckedChanged and
        // opens page 0 at startup.
        selectGroup.check(R.id.rb_main_work);
        RecordSync.uploadPendingRecords(this);
    }

    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);
        // Along with blocking screenshots, this locks the screen to portrait and keeps it on while
        // the activity's window is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button to a page by its list index: work 0, record 1, video 2, test 3, more 4
        // (settings); false switches pages without the scroll animation.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_main_work:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_main_record:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_main_more:
                viewPager.setCurrentItem(4, false);
                break;
            case R.id.rb_main_test:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.rb_main_video:
                viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2184) {
            // An empty grantResults array, which comes from a request that was interrupted, counts
            // as a denial and shows the no-camera-permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (workFragment != null) {
                    workFragment.restartScan();
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.toast_no_camera_permission));
            }
        }
    }

}
