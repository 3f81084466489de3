/*
 * Hosts the five-tab main screen: it fills a custom pager with fragments, maps the bottom radio
 * buttons to pager pages, and passes activity and permission results either to the VerifyManager
 * singleton or to the live DjmXsdPhyFragment. The fragment is reached through its static instance
 * field and driven by posting message codes to its handler. When that field is null, the message
 * is dropped. Back presses and the fragment's own back button both leave the screen only when the
 * fragment has no remaining time.
 */
package com.dj.djmclient.ui.xsd.activity;

import android.app.Activity;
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
import com.dj.djmclient.ui.xsd.fragment.DjmXsdPhyFragment;

import java.util.ArrayList;

public class DjmXsdMainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener,
        VerifyManager.VerifyListener {

    DjmMainCwwViewPager viewPager;
    RadioGroup radioGroup;
    private PopupWindow popupWindow;
    /**
     * Extra name read from the returned Intent for both request code 1 and request code 2.
     */
    private final String extraKey = "codedContent";

    /**
     * 核销成功回调
     */
    @Override
    public void onVerifySuccess() {
        // Shows a toast, closes the popup if one is set, then asks the fragment to reload its
        // remaining time from preferences and start a fresh record through message 393234.
        ToastUtil.showToastFresh(DjmXsdMainActivity.this,
                getResources().getString(2131821771));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The instance is null before the fragment's view exists and after it is destroyed, so the
        // refresh is skipped in those windows.
        DjmXsdPhyFragment xsdFm = DjmXsdPhyFragment.instance;
        if (xsdFm != null) {
            xsdFm.handler.sendEmptyMessage(393234);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493073;
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = (DjmMainCwwViewPager) findViewById(R.id.viewPager);
        radioGroup = (RadioGroup) findViewById(R.id.rg_bottom);
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
        // The base class runs first, then the helper blocks screenshots and the screen is locked
        // to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void initData() {
        super.initData();
        AppDefaults.flagP = false;

        DjmXsdPhyFragment sdFragment = new DjmXsdPhyFragment();//消耗
        DjmRecordFragment recordFragment = new DjmRecordFragment();//记录
        DjmVideoFragment videoFragment = new DjmVideoFragment();
        DjmTestFragment testFragment = new DjmTestFragment();//测试

        DjmSetFragment setFragment = new DjmSetFragment();//设置

        // The list order fixes the pager indices that onCheckedChanged relies on: 0 consumable, 1
        // record, 2 video, 3 test, 4 set. Reordering these adds means the switch must change too.
        fragments.add(sdFragment);
        fragments.add(recordFragment);
        fragments.add(videoFragment);
        fragments.add(testFragment);
        fragments.add(setFragment);

        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));

        //监听
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is attached first, so this check fires onCheckedChanged and opens page 0.
        // Swapping the two lines would leave the pager on its default page without a callback.
        radioGroup.check(R.id.rb_consumable);
        //同步初始未上传记录
        RecordSync.uploadPendingRecords(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 feeds the order input and request code 2 feeds the consumable input. A
        // cancelled result or a missing Intent is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String codeContent = data.getStringExtra(extraKey);
            VerifyManager.getInstance().setOrderInput(codeContent);
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            String codeContent = data.getStringExtra(extraKey);
            VerifyManager.getInstance().setConsumableInput(codeContent);
        }
    }

    /**
     * Initialised when the activity is constructed, so it is empty before initData adds to it.
     * Each further initData call would append five more fragments.
     */
    @NonNull
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onBackPressed() {
        DjmXsdPhyFragment xsdFm = DjmXsdPhyFragment.instance;
        // While the session still has time left, a prompt is shown instead of finishing. With no
        // live fragment, the activity simply finishes.
        if (xsdFm != null && xsdFm.remainingTime > 0) {
            PromptDialog.showPrompt(this);
        } else {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each known button id selects its page without smooth scrolling. Any other id leaves the
        // pager where it is.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_test:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.rb_record:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_consumable:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_set:
                viewPager.setCurrentItem(4, false);
                break;
            case R.id.rb_video:
                viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onDestroy() {
        // The static dialog helpers may still hold dialogs shown on this activity, so they are
        // closed before the base teardown.
        PromptDialog.dismissCurrent();
        LoadingDialog.dismissLoading();
        ConfirmDialog.dismissCurrent();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 2184, a grant posts 393235 to the fragment, whose handler calls onConfirm
        // and restarts the Bluetooth scan. A denial shows a toast asking for location permission.
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，现在你可以执行需要该权限的操作
                DjmXsdPhyFragment xsdFm = DjmXsdPhyFragment.instance;
                if (xsdFm != null) {
                    xsdFm.handler.sendEmptyMessage(393235);
                }
            } else {
                // 权限被拒绝，你可以提示用户或者处理权限被拒绝的情况
                ToastUtil.showToastFresh(getApplicationContext(), "请开启位置权限");
            }
        }
    }

}
