/*
 * Opens the exam screen for a question list; a null activity is ignored, and the list travels as
 * one serializable extra.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import com.dj.djmclient.ui.test.NewTheoryTestActivity;
import com.dj.djmclient.ui.test.bean.TestQuestionData;

import java.util.ArrayList;

/**
 * Opens the exam screen with the question bank as the "datas" extra.
 */
public class TheoryTestLauncher {
    public static void start(Activity activity, ArrayList<TestQuestionData> questions) {
        if (activity == null) return;
        Intent intent = new Intent(activity, NewTheoryTestActivity.class);
        intent.putExtra("datas", questions);
        activity.startActivity(intent);
    }
}
