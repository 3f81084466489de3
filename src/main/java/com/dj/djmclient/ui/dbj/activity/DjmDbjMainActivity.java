/*
 * Supplies the T1 details to the tab host: view pager and tab ids, layout and work page. It
 * answers the host's hooks through the work page's static instance and does nothing when that
 * instance is absent.
 */
package com.dj.djmclient.ui.dbj.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.host.BaseDjmTabHostActivity;
import com.dj.djmclient.ui.dbj.fragment.DjmDbjPhyFragment;

/**
 * T1 main screen: the five tabs of {@link BaseDjmTabHostActivity}, its work page {@link DjmDbjPhyFragment}.
 */
public class DjmDbjMainActivity extends BaseDjmTabHostActivity {

	/** Set by DbjFrameParser when the device reports a fault (24 01). */
	public static boolean faultReported;

	public DjmDbjMainActivity() {
		super(R.id.id_dm_viewpager_dbj, R.id.rg_tab_dbj);
	}

	@Override
	public int getLayoutId() {
		return R.layout.djm_activity_dbj_main;
	}

	@Override
	protected Fragment createWorkPage() {
		return new DjmDbjPhyFragment();
	}

	@Override
	protected boolean hasTimeLeft() {
		// False when no work page exists; otherwise true only while its remainingTime is positive.
		return DjmDbjPhyFragment.instance != null && DjmDbjPhyFragment.instance.remainingTime > 0;
	}

	@Override
	protected void onVerified() {
		// The static work page instance may not exist, so the message is sent only when it does.
		if (DjmDbjPhyFragment.instance != null) {
			// Raw message code for the work page's handler; it must match the value that handler
			// switches on.
			DjmDbjPhyFragment.instance.handler.sendEmptyMessage(393234);
		}
	}

	@Override
	protected void onScanAllowed() {
		if (DjmDbjPhyFragment.instance != null) {
			// Raw code as above, and likewise it must match the work page handler's case value.
			DjmDbjPhyFragment.instance.handler.sendEmptyMessage(393235);
		}
	}
}
