/*
 * Holds the state of one exam: a countdown on a java.util.Timer, a reference to the screen's
 * answer list, and the POST that turns a TestQuestionCommitData into a score. setTimeLimit has to
 * come before startTimer, since the task copies the limit when it is scheduled. prepare drops the
 * old answer list until watchAnswers hands over a new one.
 */
package presenter;

import com.dj.djmclient.ui.test.bean.TestQuestionCommitData;
import com.dj.djmclient.ui.test.bean.TestQuestionData;
import com.dj.djmclient.ui.test.bean.TestQuestionScoreBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util.Logger;
import contract.TheoryTestView;
import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Runs one theory exam: the countdown, the question sheet, the answers the screen keeps, and the
 * submission whose score comes back from the server.
 */
public class TheoryTestPresenter {
    private final TheoryTestView view;
    private int timeLimit;
    private Timer timer;
    private List<Map<String, String>> answers;

    public TheoryTestPresenter(TheoryTestView view) {
        this.view = view;
    }

    /** Seconds the exam lasts. */
    public void setTimeLimit(int seconds) {
        this.timeLimit = seconds;
    }

    /** Counts down from the time limit once a second; the view gets every value down to 0. */
    public synchronized void startTimer() {
        // Cancels any running countdown first, so a restart never leaves two timers ticking.
        release();
        // A daemon timer thread won't keep the process alive; onCountdown is called on that
        // thread, not on the main thread.
        timer = new Timer("theory-test-countdown", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            private int left = timeLimit;

            @Override
            public void run() {
                // With a limit of 3 the view sees 2, 1 and 0, one a second, and the task cancels
                // itself at 0; a limit of 0 reports 0 once, after a second.
                left--;
                if (left <= 0) {
                    cancel();
                }
                view.onCountdown(Math.max(left, 0));
            }
        }, 1000, 1000);
    }

    /** Starts a fresh sheet: no answers yet. */
    public void prepare() {
        answers = null;
    }

    public void setQuestions(ArrayList<TestQuestionData> questions) {
        view.showQuestions(questions);
    }

    /** The screen's answer list, one {"number", "answer"} map a question, "0" while unanswered. */
    public void watchAnswers(List<Map<String, String>> answers) {
        // The list itself is kept, not copied, so answers the screen enters later are counted.
        this.answers = answers;
    }

    public int getAnsweredCount() {
        int count = 0;
        if (answers != null) {
            for (Map<String, String> answer : answers) {
                String letter = answer.get("answer");
                // Entries still at "0", or with no answer key, count as unanswered.
                if (letter != null && !"0".equals(letter)) count++;
            }
        }
        return count;
    }

    public void submit(TestQuestionCommitData data) {
        OkHttpUtils.postString()
                .url("http://api.example/Facility/commitTheoryTest")
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .content(new Gson().toJson(data))
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.showScore(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.logDebug("commitTheoryTest", "onResponse---" + response);
                        TestQuestionScoreBean bean;
                        try {
                            bean = new Gson().fromJson(response, TestQuestionScoreBean.class);
                        } catch (RuntimeException e) {
                            bean = null;
                        }
                        // The view gets null for a network error, an unparsable reply or a reply
                        // without success, and the score data otherwise.
                        view.showScore(bean != null && bean.isSuccess() ? bean.getData() : null);
                    }
                });
    }

    /** Stops the countdown. */
    public synchronized void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
