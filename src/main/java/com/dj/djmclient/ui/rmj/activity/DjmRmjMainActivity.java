/*
 * K11 host that does not use the shared host bases. It builds its own five-page list, connects a
 * radio group to a ViewPager and checks the work tab last, so the listener moves the pager there.
 * It handles no back key, verification or scan results itself, and on destroy it closes the prompt
 * and loading dialogs.
 */
package com.dj.djmclient.ui.rmj.activity;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.config.AppDefaults;
import app.dialog.LoadingDialog;
import app.dialog.PromptDialog;
import app.util.ActivityHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.record.fragment.DjmRecordFragment;
import com.dj.djmclient.ui.rmj.fragment.DjmRmjPhyFragment;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;

import java.util.ArrayList;

/** K11 主界面：工作、记录、视频、考试、设置五页。 */
public class DjmRmjMainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * Filled only in initListener, which appends to it, so it holds five pages after one call.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.dm_home_layout_rmj;
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = findViewById(R.id.id_dm_viewpager_rmj);
        tabGroup = findViewById(R.id.rg_tab_rmj);
    }

    @Override
    public void initListener() {
        super.initListener();
        AppDefaults.flagP = false;
        // Order matters: index i is the page for the i-th id in the tabs array of
        // onCheckedChanged.
        fragments.add(new DjmRmjPhyFragment());
        fragments.add(new DjmRecordFragment());
        fragments.add(new DjmVideoFragment());
        fragments.add(new DjmTestFragment());
        fragments.add(new DjmSetFragment());
        viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        // Attached before the check below, so selecting the work tab also runs onCheckedChanged
        // and shows page 0.
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.check(R.id.rb_physiotherapy_rmj);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Matches the group's checked id against this array: rb_video_rmj is index 2, the video
        // page. An id not in the array leaves the page unchanged.
        int[] tabs = {R.id.rb_physiotherapy_rmj, R.id.rb_record_rmj, R.id.rb_video_rmj, R.id.rb_test_rmj, R.id.rb_mine_rmj};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == group.getCheckedRadioButtonId()) {
                // false switches pages without the scroll animation.
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so no dialog stays tied to a finished window.
        PromptDialog.dismissCurrent();
        LoadingDialog.dismissLoading();
        super.onDestroy();
    }
}
