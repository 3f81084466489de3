/*
 * Lets the user pick a mode, gear and unit from three radio groups, and forwards those choices to
 * the running DjmPhyFragment_s520 through its static instance and uiHandler. initView binds the
 * views, and initData attaches the back and mode listeners that use them. The fragment's
 * remainingSeconds decides whether any mode except the first may be chosen, and onResume copies
 * that value into the timer view. Choosing the first mode resets gear and unit to their first
 * buttons, disables them and sends "00" to the fragment. The on-screen back button and the system
 * back both post 0x00070002 to the fragment.
 */
package com.dj.djmclient.ui.s520.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.RequiresApi;

import app.util.ActivityHelper;

import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.s520.fragment.DjmPhyFragment_s520;
import com.dj.djmclient.ui.widget.CustomWorkTimeView;

public class CustomWorkActivity extends BaseDjmActivity {
    private ImageView backButton;
    private CustomWorkTimeView workTimeView;

    private RadioGroup modeGroup;
    private RadioGroup gearGroup;
    private RadioGroup unitGroup;

    private RadioButton modeRadio0;
    private RadioButton modeRadio1;
    private RadioButton modeRadio2;
    private RadioButton modeRadio3;
    private RadioButton modeRadio4;
    private RadioButton gearRadio0;
    private RadioButton gearRadio1;
    private RadioButton gearRadio2;
    private RadioButton gearRadio3;
    private RadioButton gearRadio4;
    private RadioButton unitRadio0;
    private RadioButton unitRadio1;
    private RadioButton unitRadio2;
    private RadioButton unitRadio3;
    private RadioButton unitRadio4;

    /**
     * Only the gear and unit buttons are toggled. The mode buttons stay enabled, so the user can
     * always change mode, and changing mode is what turns these back on.
     */
    private void setOptionsEnabled(boolean enabled) {
        gearRadio0.setEnabled(enabled);
        gearRadio1.setEnabled(enabled);
        gearRadio2.setEnabled(enabled);
        gearRadio3.setEnabled(enabled);
        gearRadio4.setEnabled(enabled);

        unitRadio0.setEnabled(enabled);
        unitRadio1.setEnabled(enabled);
        unitRadio2.setEnabled(enabled);
        unitRadio3.setEnabled(enabled);
        unitRadio4.setEnabled(enabled);
    }

    /**
     * Puts the string in a Bundle under key "data" and posts it to the fragment's handler with
     * what 0x00070001. When no fragment instance exists, the data is dropped rather than kept for
     * later.
     */
    private void sendDataToPhyFragment(String data) {
        // 发送数据到 DjmPhyFragment_s520
        if (DjmPhyFragment_s520.instance != null) {
            Message msg = new Message();
            msg.what = 0x00070001;
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            msg.setData(bundle);
            DjmPhyFragment_s520.instance.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the fragment receives
        // 0x00070002. This is the same message the on-screen back button posts.
        super.onBackPressed();
        DjmPhyFragment_s520 phyFragment = DjmPhyFragment_s520.instance;
        if (phyFragment != null) {
            phyFragment.uiHandler.sendEmptyMessage(0x00070002);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the fragment's remaining seconds on every resume, so the timer catches up after
        // the screen returns; 3600 is passed as the second setTimer argument. With no fragment
        // instance, the view keeps whatever it already showed.
        DjmPhyFragment_s520 phyFragment = DjmPhyFragment_s520.instance;
        if (phyFragment != null){
            int remainingSeconds = phyFragment.remainingSeconds;
            workTimeView.setTimer(remainingSeconds, 3600);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
        // Besides blocking screenshots, this hook locks the activity to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public int getLayoutId() {
        return 2131493008;
    }

    @Override
    public void initData() {
        super.initData();
        // The fragment is notified before finish(). With no fragment instance, the button only
        // closes the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DjmPhyFragment_s520.instance != null) {
                    DjmPhyFragment_s520.instance.uiHandler.sendEmptyMessage(0x00070002);
                }
                finish();
            }
        });
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 2131296492 is modeRadio0's id as bound in initView; the four grouped cases are
                // modeRadio1 to modeRadio4.
                switch (checkedId) {
                    case 2131296492:
                        setOptionsEnabled(false);
                        // check() on the gear and unit groups still selects a button even though
                        // setOptionsEnabled(false) has just disabled those buttons.
                        gearGroup.check(2131296497);
                        unitGroup.check(2131296502);
                        sendDataToPhyFragment("00");
                        // After the "00" data message, the fragment also gets 0x00070002, the same
                        // message sent when leaving this screen.
                        if (DjmPhyFragment_s520.instance != null) {
                            DjmPhyFragment_s520.instance.uiHandler.sendEmptyMessage(0x00070002);
                        }
                        break;
                    case 2131296493:
                    case 2131296494:
                    case 2131296495:
                    case 2131296496:
                        // For modes 1 to 4 the outcome depends on time left in the fragment. If no
                        // fragment instance exists, nothing happens and gear and unit keep their
                        // current enabled state.
                        DjmPhyFragment_s520 phyFragment_s520 = DjmPhyFragment_s520.instance;
                        if (phyFragment_s520 != null){
                            int remainingSeconds = phyFragment_s520.remainingSeconds;
                            // 没有剩余时间时退回到第一个模式
                            if (remainingSeconds <= 0){
                                if (modeGroup.getCheckedRadioButtonId() != 2131296492){
                                    modeGroup.check(2131296492);
                                }
                                return;
                            }
                            // Only with time left (for example 120 seconds) are gear and unit
                            // re-enabled and 0x00070003 posted.
                            setOptionsEnabled(true);
                            DjmPhyFragment_s520.instance.uiHandler.sendEmptyMessage(0x00070003);
                        }


                        break;
                }
            }
        });

        gearGroup.setOnCheckedChangeListener((group, checkedId) -> {

        });

        unitGroup.setOnCheckedChangeListener((group, checkedId) -> {

        });
    }

    @Override
    public void initView() {
        super.initView();
        // initData and setOptionsEnabled dereference these fields, so they must be assigned before
        // either runs.
        backButton = findViewById(2131296491);
        workTimeView = findViewById(2131296485);

        modeGroup = findViewById(2131296507);
        gearGroup = findViewById(2131296508);
        unitGroup = findViewById(2131296509);

        modeRadio0 = findViewById(2131296492);
        modeRadio1 = findViewById(2131296493);
        modeRadio2 = findViewById(2131296494);
        modeRadio3 = findViewById(2131296495);
        modeRadio4 = findViewById(2131296496);

        gearRadio0 = findViewById(2131296497);
        gearRadio1 = findViewById(2131296498);
        gearRadio2 = findViewById(2131296499);
        gearRadio3 = findViewById(2131296500);
        gearRadio4 = findViewById(2131296501);

        unitRadio0 = findViewById(2131296502);
        unitRadio1 = findViewById(2131296503);
        unitRadio2 = findViewById(2131296504);
        unitRadio3 = findViewById(2131296505);
        unitRadio4 = findViewById(2131296506);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void initListener() {
        super.initListener();
    }


}
