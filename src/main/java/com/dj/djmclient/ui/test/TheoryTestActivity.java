/*
 * Runs the same timed theory test as a pager with one TheoryTestFragment page per question,
 * showing the current page number and the total. Answers are written into answerList through
 * saveAnswer and submitted as that list through TheoryTestPresenter. initData sets the 1200-second
 * limit, starts the timer and passes the "datas" extra to the presenter. The commit button, the
 * back paths and a countdown reaching zero all end in commitAnswers, and showScore reports the
 * result.
 */
package com.dj.djmclient.ui.test;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.dialog.LoadingDialog;
import app.util.ActivityHelper;
import app.util.DurationFormatter;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.base.BaseDjmMainPagerAdapter;
import com.dj.djmclient.ui.test.bean.TestQuestionCommitData;
import com.dj.djmclient.ui.test.bean.TestQuestionData;
import com.dj.djmclient.ui.test.bean.TestQuestionScoreData;
import com.dj.djmclient.ui.test.fragment.TheoryTestFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exam.ScoreDialog;
import exam.TestExitHelper;

import presenter.TheoryTestPresenter;

import contract.TheoryTestView;

/**
 * 理论测试
 */
public class TheoryTestActivity extends BaseDjmActivity implements TheoryTestView, View.OnClickListener {

    @BindView(R.id.vp_question)
    public ViewPager mViewPager;
    @BindView(R.id.tv_index)
    TextView mTvIndex;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.tv_total)
    TextView mTvTotal;

    /**
     * One map per question, holding a 1-based "number" and an "answer" string that stays "0" until
     * saved. Created in showQuestions and submitted as is.
     */
    private List<Map<String, String>> answerList = new ArrayList<>();

    private TheoryTestPresenter presenter;

    /**
     * position is the 0-based page index: saving "B" at position 2 sets number "3" and answer "B".
     * The size check skips only calls made before showQuestions; a position past the end makes
     * ArrayList.get throw.
     */
    public void saveAnswer(int position, String answer) {
        if (answerList.size() > 0) {
            answerList.get(position).put("number", "" + (position + 1));
            answerList.get(position).put("answer", answer);
        }
    }

    /**
     * With no questions loaded it finishes. Otherwise each call shows the loading dialog and
     * submits answerList as it stands.
     */
    public void commitAnswers() {
        TestExitHelper.reset();
        if (answerList.size() <= 0) {
            finish();
            return;
        } else {
            Logger.logDebug("onBackPressed", "exitAndSave");
        }
        LoadingDialog.showLoading(TheoryTestActivity.this, "");
        presenter.submit(new TestQuestionCommitData(
                PrefsStore.getString2("djm_uniquenumber"),
                PrefsStore.getString2("device_code"),
                "理论",
                answerList
        ));
    }


    /**
     * 显示试卷题目
     */
    @Override
    public void showQuestions(ArrayList<TestQuestionData> datas) {
        // Prints the total after the index label, for example "/20" followed by the question-unit
        // string for 20 questions.
        mTvTotal.setText("/" + datas.size() + getString(R.string.djm_djm_question));
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            fragments.add(new TheoryTestFragment(datas.get(i)));
            Map<String, String> map = new HashMap<>();
            map.put("number", i + 1 + "");
            map.put("answer", "0");
            answerList.add(map);
        }
        presenter.watchAnswers(answerList);
        mViewPager.setAdapter(new BaseDjmMainPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is 0-based, so page 0 shows "1".
                mTvIndex.setText("" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 显示测试成绩
     */
    @Override
    public void showScore(TestQuestionScoreData data) {
        LoadingDialog.dismissLoading();
        if (data != null) {
            ScoreDialog.show(this, (int) data.getScore());
        } else {
            finish();
            ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.info_commit_failed));
        }
    }


    /**
     * Activity返回键退出时
     */
    @Override
    public void onBackPressed() {
        // Submits only when nothing has been answered. Otherwise the key does nothing, because
        // super is not called.
        if (presenter.getAnsweredCount() <= 0) commitAnswers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            // The presenter is released before submitting, whatever the answered count.
            presenter.release();
            commitAnswers();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    public void onDjmTheoryTestOnBack(View view) {
        if (presenter.getAnsweredCount() <= 0) {
            presenter.release();
            commitAnswers();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theory_test;
    }


    @Override
    public void initData() {
        presenter = new TheoryTestPresenter(this);
        // 20 minutes; the label shows this value before the first tick.
        presenter.setTimeLimit(1200);
        mTvTime.setText("" + DurationFormatter.formatMinSec(1200));
        presenter.startTimer();
        presenter.prepare();
        mBtnCommit.setOnClickListener(this);
        ArrayList<TestQuestionData> questionList =
                (ArrayList<TestQuestionData>) getIntent().getSerializableExtra("datas");
        if (questionList != null) presenter.setQuestions(questionList);
    }

    /**
     * 测试倒计时
     */
    @Override
    public void onCountdown(final int seconds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At zero the presenter is released and the answers are submitted; the label still
                // shows the final value.
                if (seconds <= 0) {
                    presenter.release();
                    commitAnswers();
                }
                mTvTime.setText("" + DurationFormatter.formatMinSec(seconds));
            }
        });
    }

    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);
    }
}
