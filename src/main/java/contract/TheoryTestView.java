/*
 * Callbacks from the presenter carry the question list, the submission result and the time left;
 * onCountdown implementations must post to the UI thread before touching views.
 */
package contract;

import com.dj.djmclient.ui.test.bean.TestQuestionData;
import com.dj.djmclient.ui.test.bean.TestQuestionScoreData;

import java.util.ArrayList;

/**
 * The exam screen as the theory test presenter sees it.
 */
public interface TheoryTestView {
    void showQuestions(ArrayList<TestQuestionData> datas);

    /** data is null when the answers could not be submitted. */
    void showScore(TestQuestionScoreData data);

    /** Seconds left; called from the timer thread. */
    void onCountdown(int seconds);
}
