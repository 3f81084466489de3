package com.dj.djmclient.ui.dzzjy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.talrato.TalratoEntry;
import callback.ActivityActionListener;
import app.config.AppDefaults;
import app.dialog.LoadingDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.ActivityHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.dzzjy.activity.DjmDzjjyTalratoInquiryActivity;
import com.dj.djmclient.ui.dzzjy.fragment.DjmDzzjyWorkFragment;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

/**
 * Main screen with five tabs, the work fragment first. It also handles scan results, talrato
 * lookup results and the Bluetooth permission result.
 */
public class DjmDzzjyMainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener,
        VerifyManager.VerifyListener, ActivityActionListener {

    @BindView(R.id.vp_content)
    DjmMainCwwViewPager viewPager;

    @BindView(R.id.ll_select)
    RadioGroup selectGroup;

    private DjmDzzjyWorkFragment workFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dzzjy_main;
    }

    @Override
    public void onVerifySuccess() {
        ToastUtil.showToastFresh(this, getResources().getString(R.string.verify_success_tip));
        // remaining_time must be stored as an integer string, or parseInt throws.
        workFragment.setRemainingTime(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    public interface ResultCallback {
        void onResult(TalratoEntry userInfoEntry);
    }

    /**
     * This field is static, so one callback is shared by every instance, and setResultCallback
     * replaces any earlier one. It must be set before a request-code-4 result arrives, since it is
     * called with no null check.
     */
    private static ResultCallback resultCallback;

    public static void setResultCallback(ResultCallback resultCallback) {
        DjmDzzjyMainActivity.resultCallback = resultCallback;
    }

    private PopupWindow popupWindow;
    private final String codedContentKey = "codedContent";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描之后的回调结果
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String codedContent = data.getStringExtra(codedContentKey);
            VerifyManager.getInstance().setOrderInput(codedContent);
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String codedContent = data.getStringExtra(codedContentKey);
            VerifyManager.getInstance().setConsumableInput(codedContent);
        }
        // Request code 4 comes from openTalratoInquiry. The entry is read as Serializable under
        // the same key as the scanned codes.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            TalratoEntry talratoEntry = (TalratoEntry) data.getSerializableExtra(codedContentKey);
            resultCallback.onResult(talratoEntry);

        }
    }

   @Override
    public void onBackPressed() {
        Logger.logDebug("test","onbak-------");
        if (workFragment != null) {
            if (workFragment.isPhyRunning()) {
                workFragment.showWorkView();
            } else {
                try {
                    if (DjmDzzjyWorkFragment.instance != null && workFragment.getLeftCount() > 0) {
                        PromptDialog.showPrompt(DjmDzzjyMainActivity.this);
                    }else {
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        } else {
        super.onBackPressed();
    }
    }

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rb_work:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_record:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_video:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.rb_test:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.rb_set:
                viewPager.setCurrentItem(4, false);
                // tell the work fragment that the settings tab was opened
                if (DjmDzzjyWorkFragment.instance != null) {
                    DjmDzzjyWorkFragment.instance.handler.sendEmptyMessage(4100);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The prompt and loading dialogs are closed before teardown, because a dialog still
        // showing on a destroyed activity leaks its window.
        PromptDialog.dismissCurrent();
        LoadingDialog.dismissLoading();
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On grant for code 2184 the work fragment starts its Bluetooth scan. A denial or an empty
        // result from a cancelled request shows a toast.
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (workFragment != null) {
                    workFragment.startBleScan();
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.error_bluetooth_permission));
            }
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logDebug("test","--------onRestart--------------"+PrefsStore.getString2("remaining_time"));
    }

    boolean firstRun=true;
    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }
    @Override
    public void initListener() {
        // Reset on every initListener call, before the tabs are built.
        AppDefaults.flagP = false;
        workFragment = new DjmDzzjyWorkFragment();
        fragments.add(workFragment);
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        // The adapter goes in before check(rb_work), so the first selection lands on page 0. The
        // add order above fixes the indices used in onCheckedChanged.
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        selectGroup.setOnCheckedChangeListener(this);
        selectGroup.check(R.id.rb_work);
        RecordSync.uploadPendingRecords(this);

    }

    @Override
    public void openTalratoInquiry() {
        // Request code 4 must match the onActivityResult branch that delivers the chosen entry.
        jumpForResult(DjmDzjjyTalratoInquiryActivity.class,4);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
}
