/*
 * Hosts the same five-tab pager as the birth-eight screen and reuses its layout, but puts the
 * set-birthday fragment on the first tab. initListener fills the fragment list, attaches the
 * adapter, registers the radio-group listener and then checks the first tab. onCheckedChanged
 * translates the checked radio button into a page index. There is no result, permission or
 * verification handling here.
 */
package com.dj.djmclient.ui.dzzjy;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;
import com.dj.djmclient.ui.dzzjy.fragment.DjmDzzjySetBirthdayFragment;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

/**
 * 设置生日
 */
public class BirthdayActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.vp_content)
    DjmMainCwwViewPager viewPager;

    @BindView(R.id.ll_select)
    RadioGroup selectGroup;
    /**
     * The list position of each fragment is the page index selected in onCheckedChanged.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // Shares activity_birth_eight, so that layout must provide vp_content, ll_select and the
        // five radio ids used below.
        return R.layout.activity_birth_eight;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to pages 0 to 4 in tab order; an unmatched id leaves the current page
        // unchanged.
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
    public void initListener() {
        super.initListener();
        // Adding order must match the indices in onCheckedChanged; swapping two adds swaps which
        // tab shows which fragment.
        fragments.add(new DjmDzzjySetBirthdayFragment());
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        selectGroup.setOnCheckedChangeListener(this);
        // The listener is already attached, so this check drives onCheckedChanged to page 0.
        selectGroup.check(R.id.rb_work);
    }
}
