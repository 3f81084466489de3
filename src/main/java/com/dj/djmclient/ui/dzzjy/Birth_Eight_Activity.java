/*
 * Hosts a five-tab screen where a radio group switches a view pager between the birthday fragment,
 * record, video, test and settings fragments. initListener builds the fragment list and stores the
 * birthday fragment both in a field and as the static result callback, then checks the first tab.
 * Scan results are handed to the VerifyManager singleton, and a talrato inquiry result goes
 * through the static callback to the birthday fragment. A successful verification pushes the
 * stored remaining_time into the birthday fragment, and granting permission request 2184 restarts
 * its scan.
 */
package com.dj.djmclient.ui.dzzjy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.talrato.TalratoEntry;
import app.helper.ActivityActionListener;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.dzzjy.activity.DjmDzjjyTalratoInquiryActivity;
import com.dj.djmclient.ui.dzzjy.fragment.DjmDzzjyBirthdayFragment;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

/**
 * 出生八字
 */
public class Birth_Eight_Activity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener,
        VerifyManager.VerifyListener, ActivityActionListener {

    /**
     * Filled in by Birth_Eight_Activity_ViewBinding; each page index is the position of the
     * fragment in the fragments list.
     */
    @BindView(R.id.vp_content)
    DjmMainCwwViewPager viewPager;

    @BindView(R.id.ll_select)
    RadioGroup selectGroup;


    /**
     * Assigned only in initListener, and onVerifySuccess dereferences it without a check, so
     * verification callbacks must arrive after initListener has run.
     */
    private DjmDzzjyBirthdayFragment birthdayFragment;


    @Override
    public int getLayoutId() {
        return R.layout.activity_birth_eight;
    }

    @Override
    public void onVerifySuccess() {
        ToastUtil.showToastFresh(this, getResources().getString(R.string.verify_success_tip));
        // If the stored remaining_time string is not a decimal integer, Integer.parseInt throws
        // NumberFormatException and the popup is not dismissed.
        birthdayFragment.updateOrderTime(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Static, so it is shared by every instance, and the instance that ran initListener last
     * decides which birthday fragment receives talrato entries.
     */
    private static DjmDzzjyMainActivity.ResultCallback resultCallback;

    private PopupWindow popupWindow;
    /**
     * The same extra key carries the payload for all three request codes, whether it is a scanned
     * string or a serialized TalratoEntry.
     */
    private final String codedContentKey = "codedContent";

    /**
     * Handles results from screens started for a result. Code 1 carries a scanned order code, 2 a
     * scanned consumable code and 4 an talrato entry, all under the codedContent key. Anything
     * other than RESULT_OK with data is ignored.
     */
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
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            // The cast throws ClassCastException if the extra holds another type; a missing extra
            // yields null, which is passed on to the callback unchanged.
            TalratoEntry talratoEntry = (TalratoEntry) data.getSerializableExtra(codedContentKey);
            resultCallback.onResult(talratoEntry);

        }
    }

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to a page: rb_work 0, rb_record 1, rb_video 2, rb_test 3, rb_set 4;
        // passing false switches without the smooth-scroll animation, and an unmatched id leaves
        // the page as it is.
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
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so for a multi-permission request the others are
        // ignored.
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (birthdayFragment != null) {
                    birthdayFragment.restartScan();
                }
            } else {
                ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.error_bluetooth_permission));
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // The order of these adds fixes the page indices used in onCheckedChanged, so both must
        // change together.
        birthdayFragment = new DjmDzzjyBirthdayFragment();
        resultCallback = birthdayFragment;
        fragments.add(birthdayFragment);
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        selectGroup.setOnCheckedChangeListener(this);
        // The listener is attached first so that this check fires onCheckedChanged and shows page
        // 0.
        selectGroup.check(R.id.rb_work);
    }



    @Override
    public void openTalratoInquiry() {
        // Request code 4 is the one onActivityResult routes to resultCallback.
        jumpForResult(DjmDzjjyTalratoInquiryActivity.class, 4);
    }
}
