/*
 * Hosts five tab pages in a pager that cannot be swiped and is switched only by the radio group.
 * Scan results arriving in onActivityResult go to VerifyManager, which calls back onVerifySuccess;
 * that method forwards the stored remaining time to the static CodeListener. A static
 * SendVersionListener, set from outside, supplies the remaining time that decides whether back
 * press closes the screen, and it is told when the about tab opens. initView must run before
 * initData and initListener, since both use the views it looks up.
 */
package com.dj.djmclient.ui.m2.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.config.AppDefaults;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.ActivityHelper;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.m2.fragment.M2FunctionFragment;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

import java.util.ArrayList;
import java.util.List;

public class M2MainActivity extends BaseDjmActivity implements
        RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {
    private RadioGroup tabRadioGroup;
    private RadioButton tabRadioButton1;
    private RadioButton tabRadioButton2;
    private RadioButton tabRadioButton3;
    private RadioButton tabRadioButton4;
    private RadioButton tabRadioButton5;
    /**
     * Static, so one listener is shared by every instance of this activity; onVerifySuccess calls
     * it without a null check, so it must be registered through setOnCodeListener first.
     */
    private static CodeListener codeListener;
    DjmMainCwwViewPager viewPager;
    List<Fragment> fragments;
    private PopupWindow popupWindow;
    private M2FunctionFragment functionFragment;
    /**
     * Also static and shared; it is read on back press and when the about tab is checked.
     */
    private static SendVersionListener versionListener;
    private final String codedContentKey = "codedContent";
    boolean firstLaunch;

    public M2MainActivity() {
        this.firstLaunch = true;
    }

    /**
     * VerifyManager reaches this method once initListener registers this activity with it; it
     * passes the string stored under "remaining_time" in PrefsStore to the code listener, then
     * closes the popup if one is set.
     */
    @Override
    public void onVerifySuccess() {
        ToastUtil.showToastFresh(this, getResources().getString(R.string.djm_verify_succ));
        codeListener.onCodeScanned(PrefsStore.getString2("remaining_time"));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Both branches require RESULT_OK (-1) and a non-null intent; request 1 gives the scanned text
     * to VerifyManager as an order input, request 2 as a consumable input, and other request codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == -1 && data != null) {
            String codedContent = data.getStringExtra("codedContent");
            VerifyManager.getInstance().setOrderInput(codedContent);
        }

        if (requestCode == 2 && resultCode == -1 && data != null) {
            String codedContent = data.getStringExtra("codedContent");
            VerifyManager.getInstance().setConsumableInput(codedContent);
        }
    }


    /**
     * While the function fragment exists and the version listener reports remaining time above
     * zero, back press shows a prompt instead of finishing. Any exception thrown here is only
     * printed, and the activity then stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (M2FunctionFragment.instance != null) {
                if (versionListener.getRemainingTime() > 0) {
                    PromptDialog.showPrompt(this);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Radio ids map to page indices in the same order the fragments are added in initListener, so
     * reordering one list means reordering the other; only the about tab also asks the version
     * listener to send its version.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.main_tab_rb_use) {
            switchToPage(0);
        } else if (checkedId == R.id.main_tab_rb_record) {
            switchToPage(1);
        } else if (checkedId == R.id.main_tab_rb_video) {
            switchToPage(2);
        } else if (checkedId == R.id.main_tab_rb_led) {
            switchToPage(3);
        } else if (checkedId == R.id.main_tab_rb_aboutus) {
            switchToPage(4);
            versionListener.onSendVersion();
        }
    }

    private void switchToPage(int index) {

        viewPager.setCurrentItem(index, true); // 显式跳转
    }

    public static void setOnCodeListener(CodeListener listener) {
        codeListener = listener;
    }

    public static void setOnSendVersionListener(SendVersionListener listener) {
        versionListener = listener;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that PromptDialog is asked to close its current prompt
        // while this activity still exists.
        PromptDialog.dismissCurrent();

        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2184 is handled. An empty result array or a denied first permission
        // shows an error toast; otherwise the scan runs on the tracked fragment, which may be a
        // restored instance rather than the one built in initListener.
        if (requestCode == 2184) {
            // 处理权限请求的结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户授予了权限，执行扫描操作
                if (functionFragment != null) {
                    functionFragment.startScan();
                }

            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_errcode_hz8));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.djmclient_activity_mian;
    }

    @Override
    public void initData() {
        super.initData();
        tabRadioGroup.setOnCheckedChangeListener(this);
        // 禁用滑动手势
        viewPager.setOnTouchListener(new View.OnTouchListener() {


            // Every touch that reaches the pager gives it focus and hides the soft keyboard;
            // returning true consumes the event so the pager's own touch handling does not run.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                viewPager.setFocusable(true);
                viewPager.setFocusableInTouchMode(true);
                //请求获得焦点
                viewPager.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);

                // 锁定滑动手势
                return true;
            }

        });
    }

    @Override
    public void initListener() {
        super.initListener();
        AppDefaults.flagP = false;
        // Checking the first tab fires onCheckedChanged if the group listener is already attached,
        // which selects page 0.
        tabRadioButton1.setChecked(true);

        fragments = new ArrayList<>();
        // Kept in a field so onRequestPermissionsResult can start a scan on it; instantiateItem
        // may later replace it with a restored instance.
        functionFragment = new M2FunctionFragment();
        fragments.add(functionFragment);                    // 使用工具
        fragments.add(new DjmRecordFragment());       // 使用记录
        fragments.add(new DjmVideoFragment());        // 视频服务
        fragments.add(new DjmTestFragment());         // 产品检测
        fragments.add(new DjmSetFragment());       // 关于我们
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Registers this activity with the VerifyManager singleton so that verification success
        // reaches onVerifySuccess.
        VerifyManager.getInstance().setOnDissmissListener(this);

        RecordSync.uploadPendingRecords(this);
    }


    @Override
    public void initView() {
        super.initView();
        tabRadioGroup = (RadioGroup) findViewById(R.id.main_tab_rg);
        tabRadioButton1 = (RadioButton) findViewById(R.id.main_tab_rb_use);
        tabRadioButton2 = (RadioButton) findViewById(R.id.main_tab_rb_record);
        tabRadioButton3 = (RadioButton) findViewById(R.id.main_tab_rb_video);
        tabRadioButton4 = (RadioButton) findViewById(R.id.main_tab_rb_led);
        tabRadioButton5 = (RadioButton) findViewById(R.id.main_tab_rb_aboutus);
        viewPager = findViewById(R.id.viewPager);
        // Swiping is disabled in the pager itself, in addition to the touch listener set in
        // initData.
        viewPager.setPagingEnabled(false); // 禁用滑动
    }

    @Override
    public void preventScreenshot() {
        // Besides the helper's screenshot handling, this locks portrait orientation and keeps the
        // screen on while the window is shown.
        ActivityHelper.preventScreenshot(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public interface CodeListener {
        void onCodeScanned(String orderNumber);
    }

    public interface SendVersionListener {
        void onSendVersion();

        long getRemainingTime();
    }

    /**
     * Serves the prebuilt fragments list; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
     * visible page reaches the resumed state, and the others stay started.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a restore the adapter may hand back its own saved instance, so track that one.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof M2FunctionFragment) {
                // onRequestPermissionsResult then scans on the fragment that is actually attached.
                functionFragment = (M2FunctionFragment) fragment;
            }
            return fragment;
        }

        /**
         * super.destroyItem is never called, so the adapter never removes or state-saves a page,
         * and each page stays attached once created.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 不销毁，保留所有 Fragment 状态
            // Do not destroy, retain all fragment state
        }
    }
}
