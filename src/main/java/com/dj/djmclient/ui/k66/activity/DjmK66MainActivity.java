/*
 * Runs the main screen as a pager of five fragments switched by a radio group, and keeps the work
 * fragment in its own field so that other callbacks can drive it. initListener builds the fragment
 * list, installs the pager adapter and checks the default button, which moves the pager to page 0
 * through onCheckedChanged. Strings returned under request codes 1 and 2 are passed to the
 * VerifyManager singleton. When verification succeeds, onVerifySuccess starts the order on the
 * work fragment using the stored remaining_time.
 */
package com.dj.djmclient.ui.k66.activity;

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
import app.helper.ActivityActionListener;
import app.storage.RecordSync;
import app.util.ActivityHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.dzzjy.activity.DjmDzjjyTalratoInquiryActivity;
import com.dj.djmclient.ui.k66.fragment.DjmK66WorkFragment;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

public class DjmK66MainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener, ActivityActionListener {

    /**
     * Extra key that returning activities use for their string result; onActivityResult reads it
     * for both request codes.
     */
    private final String contentKey = "codedContent";

    @BindView(2131297169)
    DjmMainCwwViewPager viewPager;

    @BindView(2131297471)
    RadioGroup selectGroup;

    private PopupWindow popupWindow;

    /**
     * Same instance as fragments index 0, held separately so the verify, back-press, permission
     * and tab callbacks can reach it; null until initListener runs.
     */
    private DjmK66WorkFragment workFragment;

    /**
     * Insertion order is the pager position: 0 work, 1 record, 2 video, 3 test, 4 settings.
     * onCheckedChanged depends on these indices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    boolean firstLaunch = true;

    @Override
    public void onVerifySuccess() {
        ToastUtil.showToastFresh(DjmK66MainActivity.this, getResources().getString(2131821771));
        // remaining_time is stored as a string and must parse as an integer, so a stored "30"
        // calls startOrder(30).
        workFragment.startOrder(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 sends the returned string to the order input and code 2 sends it to the
        // consumable input; cancelled results, results without data and other codes are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                String codedContent = data.getStringExtra(contentKey);
                VerifyManager.getInstance().setOrderInput(codedContent);
            }
        }

        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                String codedContent = data.getStringExtra(contentKey);
                VerifyManager.getInstance().setConsumableInput(codedContent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logDebug("test", "onbak-------");

        // While the work fragment reports a positive remaining count, back shows a prompt; the
        // activity closes only when the count is zero or less.
        if (workFragment.getRemainingCount() > 0) {
            PromptDialog.showPrompt(this);
        } else {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled, and only the first grant result is checked before the
        // work fragment restarts its scan.
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (workFragment != null) {
                    workFragment.restartScan();
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(2131821463));
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Logger.logDebug("test", "--------onRestart--------------" + PrefsStore.getString2("remaining_time"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int getLayoutId() {
        return 2131492931;
    }

    @Override
    public void initListener() {
        AppDefaults.flagP = false;

        // The work fragment is added first so that it sits at page 0, the page the default button
        // below selects.
        workFragment = new DjmK66WorkFragment();
        fragments.add(workFragment);
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());//设置

        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        // The listener is attached before check(), so the initial check goes through
        // onCheckedChanged and moves the pager to page 0.
        selectGroup.setOnCheckedChangeListener(this);
        selectGroup.check(2131297340);
        RecordSync.uploadPendingRecords(DjmK66MainActivity.this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        switch (radioGroup.getCheckedRadioButtonId()) {
            case 2131297340:
                viewPager.setCurrentItem(0, false);
                break;
            case 2131297341:
                viewPager.setCurrentItem(1, false);
                break;
            case 2131297344:
                viewPager.setCurrentItem(2, false);
                break;
            // Button order does not match page order: this button opens page 4 and the next one
            // opens page 3. This case also sends message 4100 to the work fragment's handler.
            case 2131297342:
                viewPager.setCurrentItem(4, false);

                if (workFragment != null) {
                    workFragment.handler.sendEmptyMessage(4100);
                }
                break;
            case 2131297343:
                viewPager.setCurrentItem(3, false);
                break;
        }
    }

    @Override
    public void openTalratoInquiry() {
        // Uses request code 4, which onActivityResult here does not act on.
        jumpForResult(DjmDzjjyTalratoInquiryActivity.class, 4);
    }
}
