/*
 * Runs the theory test screens against a local ApiServer, whose URL goes into the OkHttpUtils base
 * property, with job number 1001 and device code L3 in prefs. DjmTestFragment sits in a bare
 * FragmentActivity. Pressing its start icon fetches the question bank and starts
 * NewTheoryTestActivity with the questions in the datas extra. Robolectric only records that
 * intent, so the tests build the exam activity from it themselves. The tests cover a full exam
 * scored and listed in the records, leaving with no answers, a failed fetch, and the pager-style
 * TheoryTestActivity keeping its checked option, committing on timeout and surviving recreation.
 */
package com.dj.djmclient.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.test.fragment.DjmTestFragment;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.util.PrefsStore;
import host.ApiServer;

/** The theory test page against the API stand-in: records, question bank, exam, score. */
@RunWith(RobolectricTestRunner.class)
public class TheoryTestTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // start returns the base URL, and it is set before any page makes a request.
        api = new ApiServer();
        System.setProperty(OkHttpUtils.BASE_PROPERTY, api.start());
        PrefsStore.putString("djm_uniquenumber", "1001");
        PrefsStore.putString("device_code", "L3");
    }

    @After
    public void tearDown() {
        api.stop();
        // Clearing the property keeps later tests from reaching this stopped server.
        System.clearProperty(OkHttpUtils.BASE_PROPERTY);
    }

    /**
     * Polls up to 500 times, idling the main looper then sleeping 20 ms, so roughly 10 seconds in
     * all. HTTP replies come back on real threads, and their callbacks only run when the looper is
     * idled. The extra idle and check after the loop let a condition met during the last sleep
     * still pass.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    private FragmentActivity testPage(DjmTestFragment page) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and the idle runs whatever it posted while
        // starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** "start test": the question bank of the device, handed to the exam screen. */
    private NewTheoryTestActivity startExam(FragmentActivity host) throws InterruptedException {
        host.findViewById(R.id.iv_into_theory_test).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the first one found is
        // kept. The first clause stops a later poll from overwriting it with null.
        await(() -> started[0] != null || (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(NewTheoryTestActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(NewTheoryTestActivity.class, started[0]).setup().get();
    }

    /**
     * Binds a fresh view for the row and clicks the option in it, so the answer goes through that
     * row's own click handler.
     */
    private static void answer(ListView list, int row, int optionId) {
        ListAdapter adapter = list.getAdapter();
        adapter.getView(row, null, list).findViewById(optionId).performClick();
    }

    /**
     * Waits until the newest AlertDialog is actually showing, not merely created.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anExamTakenEndToEndIsScoredByTheKeyAndListedInTheRecords() throws Exception {
        DjmTestFragment page = new DjmTestFragment();
        FragmentActivity host = testPage(page);
        ListView records = host.findViewById(R.id.lv_main_test_record);

        NewTheoryTestActivity exam = startExam(host);
        ListView list = exam.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // Rows 0 and 1 match the key and row 2 does not. Two of three right is 66.67 out of 100,
        // which the score dialog must show as 67.
        answer(list, 0, R.id.test_radio_b);   // key B
        answer(list, 1, R.id.test_text_a);    // key A
        answer(list, 2, R.id.test_radio_a);   // key D
        exam.findViewById(R.id.btn_commit).performClick();
        AlertDialog ask = awaitDialog();
        // The dialog history is cleared so the next awaitDialog finds the score dialog instead of
        // this confirm dialog.
        ShadowAlertDialog.reset();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog score = awaitDialog();
        TextView message = score.findViewById(android.R.id.message);
        assertEquals("本次考试得分：67 分", message.getText().toString());
        score.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(exam.isFinishing());

        EditText search = host.findViewById(R.id.et_search_text);
        // With the field left empty, the search action requests the records. The first data row
        // must then carry the new score and the stored job number.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Header and footer views are counted by the adapter, so the wait is for at least one real
        // row, read at index getHeaderViewsCount.
        await(() -> records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
        View row = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
        assertEquals("67", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("1001", ((TextView) row.findViewById(R.id.tv_job_number)).getText().toString());
    }

    @Test
    public void leavingAnUnansweredExamSubmitsZeroAnswers() throws Exception {
        final JsonObject[] sent = new JsonObject[1];
        // Captures the JSON body of the commit request and answers success with zero scores.
        api.addHandler("/Facility/commitTheoryTest", req -> {
            sent[0] = req.json;
            JsonObject d = new JsonObject();
            d.addProperty("score", 0.0);
            d.addProperty("avescore", 0.0);
            return ApiServer.success(d);
        });
        NewTheoryTestActivity exam = startExam(testPage(new DjmTestFragment()));
        // Backing out of an unanswered exam must still send a commit.
        exam.onBackPressed();
        await(() -> sent[0] != null);
        assertEquals("L3", sent[0].get("code").getAsString());
        assertEquals(3, sent[0].getAsJsonArray("answerList").size());
        for (int i = 0; i < 3; i++) {
            JsonObject a = sent[0].getAsJsonArray("answerList").get(i).getAsJsonObject();
            // Each of the three answers carries its 1-based question number as a string and "0"
            // for no choice.
            assertEquals(String.valueOf(i + 1), a.get("number").getAsString());
            assertEquals("0", a.get("answer").getAsString());
        }
    }

    @Test
    public void aFailedQuestionFetchShowsItsMessageAndOpensNoExam() throws Exception {
        PrefsStore.putString("device_code", "K6");   // no question bank on the stand-in
        FragmentActivity host = testPage(new DjmTestFragment());
        host.findViewById(R.id.iv_into_theory_test).performClick();
        await(() -> "题库为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void thePagerExamKeepsTheCheckedOptionAndCommitsWhenTimeIsUp() throws Exception {
        FragmentActivity host = testPage(new DjmTestFragment());
        NewTheoryTestActivity listed = startExam(host);
        // The pager exam gets the same serialized question list as the list exam, so both grade
        // the same three questions.
        Intent intent = new Intent(host, TheoryTestActivity.class)
                .putExtra("datas", listed.getIntent().getSerializableExtra("datas"));
        listed.finish();
        TheoryTestActivity exam = Robolectric.buildActivity(TheoryTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = exam.findViewById(R.id.tv_title);
        assertNotNull(title);
        RadioButton b = exam.findViewById(R.id.rb_answer_b);   // question 1, key B
        // B, then A, then B again: only B may end up checked, not two options at once.
        b.performClick();
        RadioButton a = exam.findViewById(R.id.rb_answer_a);
        a.performClick();
        b.performClick();
        assertTrue(b.isChecked());
        assertTrue(!a.isChecked());
        // Calling onCountdown with 0 acts as time running out and commits. Only question 1 is
        // answered and right, one of three, so the expected score is 33.
        exam.onCountdown(0);
        AlertDialog score = awaitDialog();
        TextView message = score.findViewById(android.R.id.message);
        assertEquals("本次考试得分：33 分", message.getText().toString());
    }

    @Test
    public void thePagerExamShowsItsQuestionAgainWhenRecreated() throws Exception {
        NewTheoryTestActivity listed = startExam(testPage(new DjmTestFragment()));
        Intent intent = new Intent(listed, TheoryTestActivity.class)
                .putExtra("datas", listed.getIntent().getSerializableExtra("datas"));
        ActivityController<TheoryTestActivity> exam = Robolectric.buildActivity(TheoryTestActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        String question = ((TextView) exam.get().findViewById(R.id.tv_title)).getText().toString();
        // recreate destroys the activity and builds it again from saved state; the question title
        // must match the one shown before.
        exam.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(question, ((TextView) exam.get().findViewById(R.id.tv_title)).getText().toString());
    }
}
