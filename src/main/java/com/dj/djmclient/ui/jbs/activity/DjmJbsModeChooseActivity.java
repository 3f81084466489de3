/*
 * Lets the user pick one of four levels with radio buttons and writes the pick straight into the
 * static DjmJbsMainActivity.level, so nothing is returned to the caller. LEVELS and BUTTONS are
 * parallel arrays, the i-th button standing for the i-th level. The back view only finishes the
 * screen.
 */
package com.dj.djmclient.ui.jbs.activity;

import android.view.View;
import android.widget.RadioGroup;

import app.util.ActivityHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;

/** K4：选择手柄档位（1、4、8、12），开始帧带此档位（DjmJbsMainActivity.level）。 */
public class DjmJbsModeChooseActivity extends BaseDjmActivity {
    /**
     * Must keep the same length and order as BUTTONS.
     */
    private static final int[] LEVELS = {1, 4, 8, 12};
    private static final int[] BUTTONS = {R.id.rb_level_1, R.id.rb_level_4, R.id.rb_level_8, R.id.rb_level_12};

    @Override
    public int getLayoutId() {
        return R.layout.activity_jbs_mode_choose;
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initView() {
        super.initView();
        RadioGroup group = findViewById(R.id.rg_level);
        // The current level is checked before the listener is attached, so this preselection does
        // not write back. A level outside the four leaves no button checked.
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i] == DjmJbsMainActivity.level) {
                group.check(BUTTONS[i]);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking rb_level_8 matches index 2 and sets level to 8.
                for (int i = 0; i < BUTTONS.length; i++) {
                    if (BUTTONS[i] == checkedId) {
                        DjmJbsMainActivity.level = LEVELS[i];
                    }
                }
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
