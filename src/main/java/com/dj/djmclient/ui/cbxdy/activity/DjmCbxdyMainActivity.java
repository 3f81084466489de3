/*
 * Supplies the K8 details to the tab host: the ids of its view pager and tab group, its layout and
 * its work page. It answers the host's hooks by reading or messaging the work page's static
 * instance. Both hooks do nothing when no work page exists.
 */
package com.dj.djmclient.ui.cbxdy.activity;

import androidx.fragment.app.Fragment;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.host.BaseDjmTabHostActivity;
import com.dj.djmclient.ui.cbxdy.fragment.DjmCbxdyPhyFragment;

/**
 * K8 main screen: the five tabs of {@link BaseDjmTabHostActivity}, its work page {@link DjmCbxdyPhyFragment}.
 */
public class DjmCbxdyMainActivity extends BaseDjmTabHostActivity {

	public DjmCbxdyMainActivity() {
		// Ids of this layout's view pager and tab radio group, handed to the host.
		super(R.id.id_dm_viewpager_cbxdy, R.id.rg_tab_cbxdy);
	}

	@Override
	public int getLayoutId() {
		return R.layout.djm_activity_cbxdy_main;
	}

	@Override
	protected Fragment createWorkPage() {
		return new DjmCbxdyPhyFragment();
	}

	@Override
	protected boolean hasTimeLeft() {
		// False when no work page exists; otherwise true only while its remainingTime is positive.
		return DjmCbxdyPhyFragment.instance != null && DjmCbxdyPhyFragment.instance.remainingTime > 0;
	}

	@Override
	protected void onVerified() {
		// The static work page instance may not exist, so the message is sent only when it does.
		if (DjmCbxdyPhyFragment.instance != null) {
			DjmCbxdyPhyFragment.instance.handler.sendEmptyMessage(DjmCbxdyPhyFragment.DJM_GET_TIME);
		}
	}

	@Override
	protected void onScanAllowed() {
		if (DjmCbxdyPhyFragment.instance != null) {
			// Same null guard as onVerified: without a work page the DJM_SET_MODEL message is
			// dropped.
			DjmCbxdyPhyFragment.instance.handler.sendEmptyMessage(DjmCbxdyPhyFragment.DJM_SET_MODEL);
		}
	}
}
