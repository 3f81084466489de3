/*
 * K4 host built on BaseDjmTabHostActivity with its own pager and tab-group ids. Its hooks reach
 * the work page only through DjmJbsPhyFragment's static instance. Back is refused while that
 * page's totalTime is above zero, and a verification or a granted permission becomes an empty
 * message on the page's handler.
 */
package com.dj.djmclient.ui.jbs.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.host.BaseDjmTabHostActivity;
import com.dj.djmclient.ui.jbs.fragment.DjmJbsPhyFragment;

/**
 * K4 main screen: the five tabs of {@link BaseDjmTabHostActivity}, its work page {@link DjmJbsPhyFragment}.
 */
public class DjmJbsMainActivity extends BaseDjmTabHostActivity {

	/** The handpiece level the start frame carries (1, 4, 8 or 12), chosen in the mode screen. */
	public static int level = 1;

	public DjmJbsMainActivity() {
		// Both ids must exist in djm_activity_jbs_main, since the base looks them up in initView.
		super(R.id.id_dm_viewpager_jbs, R.id.rg_tab_jbs);
	}

	@Override
	public int getLayoutId() {
		return R.layout.djm_activity_jbs_main;
	}

	@Override
	protected Fragment createWorkPage() {
		return new DjmJbsPhyFragment();
	}

	@Override
	protected boolean hasTimeLeft() {
		// With no instance yet, back simply finishes.
		return DjmJbsPhyFragment.instance != null && DjmJbsPhyFragment.instance.totalTime > 0;
	}

	@Override
	protected void onVerified() {
		// The static work page instance may not exist, so the message is sent only when it does.
		if (DjmJbsPhyFragment.instance != null) {
			DjmJbsPhyFragment.instance.handler.sendEmptyMessage(393240);
		}
	}

	@Override
	protected void onScanAllowed() {
		if (DjmJbsPhyFragment.instance != null) {
			// Each hook sends its own message code; what the code triggers is up to the page's
			// handler.
			DjmJbsPhyFragment.instance.handler.sendEmptyMessage(393249);
		}
	}
}
