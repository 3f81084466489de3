/*
 * Runs a timed theory test shown as a scrolling list of questions and submits the answers through
 * TheoryTestPresenter. initData sets a 1200-second limit, starts the timer and passes the "datas"
 * intent extra to the presenter. showQuestions builds answerList with one map per question, which
 * the presenter watches and the list adapter fills. The back key, the commit button and the back
 * view submit at once when nothing is answered, and otherwise go through TestExitHelper's
 * confirmation. showScore ends the flow with a score dialog, or with a toast and finish on a null
 * result.
 */
package com.dj.djmclient.ui.test;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.dialog.LoadingDialog;
import app.test.adapter.TestAnswerAdapter;
import app.util.DurationFormatter;
import app.util.NetworkUtils;
import app.util.PrefsStore;
import app.util.ActivityHelper;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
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
public class NewTheoryTestActivity extends BaseDjmActivity implements TheoryTestView, View.OnClickListener {

    @BindView(R.id.list_view)
    public ListView mListView;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;

    private TestAnswerAdapter adapter;

    /**
     * Set by the first call that passes the earlier checks; later calls then return without
     * submitting again.
     */
    private boolean committing;                 //提交中

    private List<Map<String, String>> answerList = new ArrayList<>();

    private TheoryTestPresenter presenter;


    /**
     * 提交数据
     */
    public void commitAnswers(boolean finishIfOffline) {
        TestExitHelper.reset();
        if (answerList.size() <= 0) {
            finish();
        } else {
            if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
                ToastUtil.showToastFresh(this.getApplicationContext(), getString(R.string.info_test_offline_hint));
                if (finishIfOffline) finish();
                return;
            }
            if (!committing) {
                committing = true;
            } else {
                return;
            }
            // A null adapter means showQuestions never ran, so the activity finishes instead of
            // submitting.
            if (adapter != null) {
                LoadingDialog.showLoading(this, "");
                presenter.release();
                presenter.submit(new TestQuestionCommitData(
                        PrefsStore.getString2("djm_uniquenumber"),
                        PrefsStore.getString2("device_code"),
                        "理论",
                        adapter.getAnswers()));
            } else {
                finish();
            }
        }
    }


    /**
     * 显示试卷题目
     */
    @Override
    public void showQuestions(ArrayList<TestQuestionData> datas) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            fragments.add(new TheoryTestFragment(datas.get(i)));
            Map<String, String> map = new HashMap<>();
            // Question numbers are 1-based strings and every answer starts as "0". Three questions
            // give {1,0}, {2,0}, {3,0}.
            map.put("number", i + 1 + "");
            map.put("answer", "0");
            answerList.add(map);
        }
        presenter.watchAnswers(answerList);
        adapter = new TestAnswerAdapter(getApplicationContext(), datas, answerList);
        mListView.setAdapter(adapter);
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
        // With nothing answered there is nothing to confirm, so it submits at once; commitAnswers
        // finishes instead if no questions were loaded.
        if (presenter.getAnsweredCount() <= 0) {
            commitAnswers(false);
            return;
        }
        TestExitHelper.confirmExit(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            if (presenter.getAnsweredCount() <= 0) {
                commitAnswers(false);
                return;
            }
            TestExitHelper.confirmExit(this);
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
            commitAnswers(false);
            return;
        }
        TestExitHelper.confirmExit(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_theory_test;
    }

    @Override
    public void initData() {
        presenter = new TheoryTestPresenter(this);
        // The limit is 1200 seconds, and the label shows that value before the first tick.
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
        // Posted to the UI thread because it updates a view and may submit.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At zero the presenter is released and the answers are submitted with
                // finishIfOffline true, so an offline device still leaves the test.
                if (seconds <= 0) {
                    presenter.release();
                    commitAnswers(true);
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
