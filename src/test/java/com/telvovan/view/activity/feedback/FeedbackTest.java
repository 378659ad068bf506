/*
 * Drives the feedback flow end to end: a registered user opens the "me" tab and taps its feedback
 * row, and the test builds the feedback screen from the intent that tap started. Blank advice must
 * be stopped on the device with a toast. A real submission must then produce the success toast and
 * exactly one stored entry on the backend, holding the contact field and the advice in that order.
 */
package com.telvovan.view.activity.feedback;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telvovan.R;
import com.telvovan.host.Backend;
import com.telvovan.host.TestUsers;
import com.telvovan.host.Ui;
import com.telvovan.view.activity.MineActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the "me" tab reaches the server; empty advice is refused on the screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * One backend for the whole class, started before the first test and shared by every test in
     * it.
     */
    @ClassRule
    public static final Backend backend = new Backend();


    @Test
    public void feedbackIsSentAndKeptButEmptyAdviceIsRefused() throws Exception {
        TestUsers a = TestUsers.register(backend.server, "13600000001", "Anna");
        a.actInApp();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.layout_feedback).performClick();
        Intent intent = Ui.nextStarted();
        assertEquals(FeedbackActivity_.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class, intent).setup().get();
        EditText advice = feedback.findViewById(R.id.advice_et);
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("13600000009");

        // Spaces only, so the refusal covers blank text and not just an empty field.
        advice.setText("   ");
        feedback.findViewById(R.id.submit_btn).performClick();
        // The refusal toast is read right after idling the main looper, so this check is
        // synchronous; the accepted submission below instead polls, because its toast comes
        // asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未填写建议反馈", ShadowToast.getTextOfLatestToast());

        advice.setText("The chart is hard to read");
        feedback.findViewById(R.id.submit_btn).performClick();
        assertTrue(Ui.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        List<String[]> kept = backend.server.getFeedback(a.phone);
        assertEquals(1, kept.size());
        assertArrayEquals(new String[]{"13600000009", "The chart is hard to read"}, kept.get(0));
    }
}
