/*
 * Base activity for hosts whose pager and tab-group ids come through the constructor, where the
 * n-th child of the group selects the n-th page. initView looks both views up by those ids.
 * initListener then builds the page list, attaches the tab listener and checks the first child,
 * which also moves the pager to page 0. Subclasses give the work page and three hooks, reached by
 * the back key, a successful verification and a granted permission. Scanned codes from
 * onActivityResult go to the VerifyManager singleton, and onDestroy closes the shared dialogs.
 */
package com.dj.djmclient.ui.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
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

import java.util.ArrayList;

/**
 * Host of a device in the pattern of Z1's (T1, K4, K8): five tabs, each backed by one page of the
 * pager (work, records, videos, test, settings). The work page is reached through its static
 * instance; the host hands it on through the hooks below.
 */
public abstract class BaseDjmTabHostActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener,
        VerifyManager.VerifyListener {

	/**
	 * Fixed at construction, so a subclass must pass ids that exist in its getLayoutId layout; an
	 * id that is not there leaves the matching view field null after initView.
	 */
	private final int pagerId;
	private final int tabGroupId;
	/**
	 * Set in initView and used in initListener and onCheckedChanged, so initView must run first.
	 */
	private DjmMainCwwViewPager viewPager;
	private RadioGroup tabGroup;

	/** The pager and the tab group of the host's layout; the group's buttons are the pages in order. */
	protected BaseDjmTabHostActivity(@IdRes int pagerId, @IdRes int tabGroupId) {
		this.pagerId = pagerId;
		this.tabGroupId = tabGroupId;
	}

	/** The device's work page, first of the five. */
	protected abstract Fragment createWorkPage();

	/** True while the work page still has time left; back then prompts. */
	protected abstract boolean hasTimeLeft();

	/** The verification succeeded: the work page fetches its time. */
	protected abstract void onVerified();

	/** Scanning was allowed: the work page goes on. */
	protected abstract void onScanAllowed();

	@Override
	public void preventScreenshot() {
		// The superclass guard runs first, then this class applies its own on top.
		super.preventScreenshot();
		ActivityHelper.preventScreenshot(this);
		// The screen is locked to portrait along with the screenshot guard.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void initView() {
		super.initView();
		viewPager = findViewById(pagerId);
		tabGroup = findViewById(tabGroupId);
	}

	@Override
	public void initListener() {
		super.initListener();
		AppDefaults.flagP = false;
		// The order of this list is the order of the tab group's buttons.
		ArrayList<Fragment> fragments = new ArrayList<>();
		fragments.add(createWorkPage());
		fragments.add(new DjmRecordFragment());
		fragments.add(new DjmVideoFragment());
		fragments.add(new DjmTestFragment());
		fragments.add(new DjmSetFragment());
		// The pager adapter is set before any tab is checked, so the first page change below
		// already has pages to show.
		viewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
		tabGroup.setOnCheckedChangeListener(this);
		// check() is called after the listener is attached, so the initial selection also moves
		// the pager to page 0.
		tabGroup.check(tabGroup.getChildAt(0).getId());
		RecordSync.uploadPendingRecords(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 sends the scanned "codedContent" to order input and code 2 to consumable
		// input. The extra may still be null.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			VerifyManager.getInstance().setOrderInput(data.getStringExtra("codedContent"));
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
			VerifyManager.getInstance().setConsumableInput(data.getStringExtra("codedContent"));
		}
	}

	@Override
	public void onBackPressed() {
		// Back is refused with a prompt while the work page still has time left.
		if (hasTimeLeft()) {
			PromptDialog.showPrompt(this);
		} else {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The page is the checked button's position among the group's children, so any other child
		// placed before the buttons would shift every page. Checking the third child gives index
		// 2, the video page. With nothing checked, indexOfChild returns -1 and the pager stays
		// put.
		int page = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
		if (page >= 0) {
			// false switches the page without the scroll animation.
			viewPager.setCurrentItem(page, false);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialogs tied to this activity are closed before super.onDestroy so none outlives its
		// window.
		PromptDialog.dismissCurrent();
		LoadingDialog.dismissLoading();
		ConfirmDialog.dismissCurrent();
		super.onDestroy();
	}

	@Override
	public void onVerifySuccess() {
		ToastUtil.showToastFresh(this, getResources().getString(R.string.set_success));
		// The toast comes first, then the subclass passes the news on to its work page.
		onVerified();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes are left to the superclass alone.
		if (requestCode == 2184) {
			// Only the first grant result is checked.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onScanAllowed();
			} else {
				ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.get_permission_failed));
			}
		}
	}
}
