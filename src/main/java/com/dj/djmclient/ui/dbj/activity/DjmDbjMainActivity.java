package com.dj.djmclient.ui.dbj.activity;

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
import com.dj.djmclient.ui.dbj.fragment.DjmDbjPhyFragment;

import java.util.ArrayList;

/**
 * T1 main screen: five tabs, each backed by one page of the pager (work, records, videos, test,
 * settings).
 */
public class DjmDbjMainActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {

	/** Set by DbjFrameParser when the device reports a fault (24 01). */
	public static boolean faultReported;

	DjmMainCwwViewPager viewPager;

	RadioGroup tabGroup;

	private PopupWindow popupWindow;

	private ArrayList<Fragment> fragments = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.djm_activity_dbj_main;
	}

	@Override
	public void preventScreenshot() {
		super.preventScreenshot();
		ActivityHelper.preventScreenshot(this);
		// The screen is locked to portrait along with the screenshot guard.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void initListener() {
		super.initListener();
		AppDefaults.flagP = false;

		// The order of this list is the page index used in onCheckedChanged, so reordering here
		// means changing the switch as well.
		fragments.add(new DjmDbjPhyFragment());
		fragments.add(new DjmRecordFragment());
		fragments.add(new DjmVideoFragment());
		fragments.add(new DjmTestFragment());
		fragments.add(new DjmSetFragment());
		BaseDjmMainPagerAdapter adapter = new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		tabGroup.setOnCheckedChangeListener(this);
		// check() is called after the listener is attached, so the initial selection also moves
		// the pager to page 0.
		tabGroup.check(R.id.rb_physiotherapy_dbj);

		RecordSync.uploadPendingRecords(this);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initView() {
		super.initView();
		viewPager = (DjmMainCwwViewPager) findViewById(R.id.id_dm_viewpager_dbj);
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab_dbj);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 sends the scanned "codedContent" to order input and code 2 to consumable
		// input. The extra may still be null.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			String result = data.getStringExtra("codedContent");
			VerifyManager.getInstance().setOrderInput(result);
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
			String result = data.getStringExtra("codedContent");
			VerifyManager.getInstance().setConsumableInput(result);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is refused with a prompt while the physiotherapy fragment still has seconds left.
		// It finishes only when no instance exists or the count is zero.
		if (DjmDbjPhyFragment.instance != null && DjmDbjPhyFragment.instance.remainingTime > 0) {
			PromptDialog.showPrompt(this);
		} else {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// This reads the group's current checked id. An id not listed leaves the page unchanged.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_physiotherapy_dbj:
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.rb_record_dbj:
				viewPager.setCurrentItem(1, false);
				break;
			case R.id.rb_video_dbj:
				viewPager.setCurrentItem(2, false);
				break;
			case R.id.rb_test_dbj:
				viewPager.setCurrentItem(3, false);
				break;
			case R.id.rb_mine_dbj:
				viewPager.setCurrentItem(4, false);
				break;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (DjmDbjPhyFragment.instance != null) {
			// The static fragment instance may not exist, so the message is sent only when it
			// does.
			DjmDbjPhyFragment.instance.handler.sendEmptyMessage(393234);
		}
	}

	private final String codedContentKey = "codedContent";

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2184) {
			// Only the first grant result is checked.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (DjmDbjPhyFragment.instance != null) {
					DjmDbjPhyFragment.instance.handler.sendEmptyMessage(393235);
				}
			} else {
				ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.get_permission_failed));
			}
		}
	}
}
