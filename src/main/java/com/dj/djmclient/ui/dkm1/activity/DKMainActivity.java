/*
 * Hosts a five-page main screen: a DKFunctionFragment, kept in a field, then record, video, test
 * and settings pages selected through a RadioGroup. Other classes register two static callbacks.
 * One receives the stored remaining time after verification succeeds. The other supplies the
 * remaining time that decides what back does, and is told to send a version whenever the last tab
 * is picked. initView finds the views, initListener builds the pages and registers this activity
 * with VerifyManager, and initData attaches the tab and touch listeners.
 */
package com.dj.djmclient.ui.dkm1.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.util.ActivityHelper;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.dkm1.fragment.DKFunctionFragment;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

import java.util.ArrayList;

import app.config.AppDefaults;
import app.dialog.PromptDialog;
import app.storage.RecordSync;

public class DKMainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener,VerifyManager.VerifyListener  {

    DjmMainCwwViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton tabButton0;
    private RadioButton tabButton1;
    private RadioButton tabButton2;
    private RadioButton tabButton3;
    private RadioButton tabButton4;
    ArrayList<Fragment> fragments;

    private PopupWindow popupWindow;

    /**
     * Registered through setRemainingTimeListener; onVerifySuccess passes it the text stored under
     * the remaining_time key.
     */
    public interface OnRemainingTimeListener {
        void onRemainingTime(String remainingTime);

    }

    /**
     * getRemainingTime decides whether back shows a prompt, and sendVersion runs whenever the fifth
     * tab is chosen.
     */
    public interface OnSendVersionListener{
        void sendVersion();
        long getRemainingTime();
    }

    private DKFunctionFragment functionFragment;
    private final String codedContentKey = "codedContent";
    boolean initialFlag = true;
    /**
     * Static, so a registration is shared by all instances of this activity, and a later setter
     * call replaces the earlier listener.
     */
    private static OnRemainingTimeListener remainingTimeListener;
    private static OnSendVersionListener versionListener;
    @Override
    public int getLayoutId() {
        return 2131492975;
    }
    @Override
    public void onVerifySuccess() {
            ToastUtil.showToastFresh(this, getResources().getString(2131821771));
           // Expects setRemainingTimeListener to have been called beforehand, because the listener
           // is used here without a null check.
           remainingTimeListener.onRemainingTime(PrefsStore.getString2("remaining_time"));
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries an order code and request code 2 a consumable code, both read
        // from the codedContent extra and handed to VerifyManager. Cancelled results and a null
        // Intent are ignored.
        if(requestCode==1&&resultCode==RESULT_OK&&data!=null) {
            String codedContent = data.getStringExtra(codedContentKey);
            VerifyManager.getInstance().setOrderInput(codedContent);

        }
        if(requestCode==2&&resultCode==RESULT_OK&&data!=null) {
            String codedContent = data.getStringExtra(codedContentKey);
            VerifyManager.getInstance().setConsumableInput(codedContent);

        }

    }
    @Override
    public void onBackPressed() {
        try {
            // Back prompts only when the function page exists and the registered listener reports
            // time above zero. Any exception raised here, including one from an unregistered
            // versionListener, is printed, and back then neither prompts nor finishes.
            if (DKFunctionFragment.instance != null&&
                    versionListener.getRemainingTime()>0) {
                PromptDialog.showPrompt(this);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkId) {
        // Maps each tab id to its page by checkId; the ids are not in numeric page order. The
        // fifth tab also calls sendVersion on the registered listener after switching, so that
        // listener must already be set.
        if (checkId == 2131297340) {
           selectTab(0);
        } else if (checkId == 2131297341) {
            selectTab(1);
        }else if(checkId == 2131297344){
            selectTab(2);
        }else if(checkId == 2131297343){
            selectTab(3);
        }else if (checkId == 2131297342) {
            selectTab(4);
            versionListener.sendVersion();
        }
    }

    @Override
    protected void onDestroy() {
        PromptDialog.dismissCurrent();
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // For request 2184 only the first result is checked. A grant restarts the function
                // page's scan if the page has been created, and a refusal shows a message.
                if(functionFragment!=null){
                    functionFragment.restartScan();

                }
            } else {
                // 拒绝授权
                ToastUtil.showToastFresh(getApplicationContext(),getString(2131821463));
            }
        }

    }

    @Override
    public void preventScreenshot() {
        // Does not call super.preventScreenshot. It applies ActivityHelper's screenshot setting,
        // locks the screen to portrait and keeps the screen on while this window is shown.
        ActivityHelper.preventScreenshot(this);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initListener() {
        super.initListener();
        AppDefaults.flagP = false;
        // Marks the first tab as selected. The list order below fixes the page indexes that
        // onCheckedChanged passes to selectTab.
        tabButton0.setChecked(true);
        fragments = new ArrayList<Fragment>();
        functionFragment  = new DKFunctionFragment();
        fragments.add(functionFragment);
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        // Registers this activity with the VerifyManager singleton as its listener.
        VerifyManager.getInstance().setOnDissmissListener(this);
        RecordSync.uploadPendingRecords(this);
    }
    @Override
    public void initData() {
        super.initData();
        radioGroup.setOnCheckedChangeListener(this);
        // Every touch on the pager takes focus and hides the soft keyboard. Returning true
        // consumes the event, so the pager's own touch handling does not run for these touches.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewPager.setFocusable(true);
                viewPager.setFocusableInTouchMode(true);
                viewPager.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                return true;
            }
        });

    }
    @Override
    public void initView() {
        super.initView();
        radioGroup = (RadioGroup) findViewById(2131297471);
        tabButton0 = (RadioButton) findViewById(2131297340);
        tabButton1 = (RadioButton) findViewById(2131297341);
        tabButton2 = (RadioButton) findViewById(2131297344);
        tabButton3 = (RadioButton) findViewById(2131297343);
        tabButton4 = (RadioButton) findViewById(2131297342);
        viewPager = (DjmMainCwwViewPager) findViewById(2131298299);
        viewPager.setPagingEnabled(false);
    }

    // 根据索引切换fragment
    private void selectTab(int index) {
        // Switches pages with smooth scrolling, using the index that onCheckedChanged chose.
        viewPager.setCurrentItem(index,true);
    }

    public static  void setRemainingTimeListener(OnRemainingTimeListener listener){
        remainingTimeListener = listener;
    }
    public static  void setOnSendVersionListener(OnSendVersionListener listener){
        versionListener = listener;
    }



}
