/*
 * Hosts a five-page main screen: a DjmDhl0103PhyFragment first, then record, video, test and
 * settings pages, switched by a RadioGroup. initView looks up the pager and radio group, and
 * initListener then builds the pages and checks the first tab. Verification, scan results and
 * permission answers come back here and are passed on, either to VerifyManager or as message codes
 * sent to the first page's handler. Those messages go through the fragment's static instance,
 * which each forwarding step null-checks first. The same instance's remainingTime decides whether
 * back asks for confirmation or closes the screen.
 */
package com.dj.djmclient.ui.dhl01_3.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import app.util.ActivityHelper;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.dhl01_3.fragment.DjmDhl0103PhyFragment;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

import java.util.ArrayList;

import app.config.AppDefaults;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;

public class DjmDhl0103MainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {

    DjmMainCwwViewPager viewPager;
    RadioGroup radioGroup;
    private PopupWindow popupWindow;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Extra name under which a returned Intent carries the scanned text in onActivityResult.
     */
    private final String codedContentKey = "codedContent";


    @Override
    public int getLayoutId() {
        return 2131492952;
    }

    @Override
    public void onVerifySuccess() {
        // Called through VerifyManager.VerifyListener once verification passes: it shows a
        // message, closes the popup if one exists and posts a message code to the first page's
        // handler.
        ToastUtil.showToastFresh(this, getResources().getString(2131821771));
        if (popupWindow != null)
            popupWindow.dismiss();
        if (DjmDhl0103PhyFragment.instance != null)
            DjmDhl0103PhyFragment.instance.handler.sendEmptyMessage(393234);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns an order code and request code 2 a consumable code, and each is
        // handed to the VerifyManager singleton. Cancelled results and a null Intent are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String codedContent = data.getStringExtra(codedContentKey);
            VerifyManager.getInstance().setOrderInput(codedContent);

        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String codedContent = data.getStringExtra(codedContentKey);
            VerifyManager.getInstance().setConsumableInput(codedContent);

        }

    }

    @Override
    public void onBackPressed() {
        // While the first page reports remaining time above zero, back shows a prompt instead of
        // closing. With no instance, or with zero or negative time, the activity finishes.
        if (DjmDhl0103PhyFragment.instance != null && DjmDhl0103PhyFragment.instance.remainingTime > 0)
            PromptDialog.showPrompt(this);
        else finish();

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void initListener() {
        // Relies on initView having already set viewPager and radioGroup. The order of this list
        // fixes the page index that each tab selects in onCheckedChanged.
        super.initListener();
        AppDefaults.flagP = false;
        fragments.add(new DjmDhl0103PhyFragment());
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        radioGroup.setOnCheckedChangeListener(this);
        // Checked only after the listener is attached, so if this changes the checked button it
        // goes through onCheckedChanged and shows page 0.
        radioGroup.check(2131297340);
        RecordSync.uploadPendingRecords(this);
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = (DjmMainCwwViewPager) findViewById(2131296597);
        radioGroup = (RadioGroup) findViewById(2131297471);

    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Reads the group's checked id rather than the checkId argument. The ids are not in
        // numeric page order: for example, 2131297344 selects page 2 and 2131297342 page 4. Pages
        // change without a scroll animation, and an unknown id leaves the page unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case 2131297340:
                viewPager.setCurrentItem(0, false);
                break;
            case 2131297341:
                viewPager.setCurrentItem(1, false);
                break;
            case 2131297344:
                viewPager.setCurrentItem(2, false);
                break;
            case 2131297343:
                viewPager.setCurrentItem(3, false);
                break;
            case 2131297342:
                viewPager.setCurrentItem(4, false);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onDestroy() {
        // The static dialogs are dismissed before super.onDestroy, so none is left showing over
        // this activity's window.
        PromptDialog.dismissCurrent();
        LoadingDialog.dismissLoading();
        ConfirmDialog.dismissCurrent();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked for request 2184. A grant is forwarded to the
        // first page's handler when an instance exists, and a refusal only shows a message.
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (DjmDhl0103PhyFragment.instance != null)
                    DjmDhl0103PhyFragment.instance.handler.sendEmptyMessage(393235);
            } else {
                // 拒绝授权
                ToastUtil.showToastFresh(getApplicationContext(), getString(2131821463));
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI goes out of view. The fragment is
        // told only while AppDefaults.releaseOnHide is set.
        if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
            if (AppDefaults.releaseOnHide && DjmDhl0103PhyFragment.instance != null)
                DjmDhl0103PhyFragment.instance.handler.sendEmptyMessage(2457);
        }

    }

    @Override
    public void preventScreenshot() {
        // On top of the base behaviour, applies ActivityHelper's screenshot setting and locks the
        // screen to portrait.
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
