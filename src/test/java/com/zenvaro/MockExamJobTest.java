/*
 * Tests the mock exam list. Premium users and free quizzes open straight into the quiz. Other
 * exams show a price and a buy dialog that goes through BillingClient. Only an approved purchase
 * sends quizpayment, shows Payment successful and opens the quiz; the list then shows that exam
 * without a price.
 */
package com.zenvaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.zenvaro.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from a fresh server through ExamSteps, so a purchase made in one test is not
 * seen in another.
 */
public class MockExamJobTest extends ExamSteps {

    @Test
    public void mockExamsFromTheLoginScreen() throws Exception {
        MockExamActivity exams = examsFromTheLoginScreen("premium@example.com", "premium123");
        screenshot(exams, "mock-exams");
        String s = shown(exams);
        assertTrue(s, s.contains("Mental Health Mock Exam 2") && s.contains("OSCE Practice Quiz"));
        // A premium user sees the exams with no price on any of them.
        assertFalse("a premium user sees no prices: " + s, s.contains("£"));
        QuizActivity quiz = quiz(exams, 1);
        assertEquals("mock_exam_2", quiz.getIntent().getStringExtra("QuizId"));
        assertTrue(shown(quiz), shown(quiz).contains("A common side effect of clozapine is:"));
    }

    @Test
    public void anUnpaidExamOfAUserWhoIsNotPremiumAsksForPaymentAndBillingAnswersUnpaid() {
        MockExamActivity exams = examsFromTheLoginScreen("user@example.com", "user123");
        // The list's texts, joined by List.toString, must contain exactly one pound sign: the
        // price of Mock Exam 2.
        assertTrue(shown(exams), shown(exams).matches("[^£]*Mock Exam 2, £4.99,[^£]*"));
        row(exams, 1).performClick();
        idleFor(200);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("[Mental Health Mock Exam 2, Mental Health Mock Exam 2, £4.99, Buy Now]", texts(pay.getWindow().getDecorView()).toString());
        // No purchase approval is set here, so billing answers unpaid. The dialog closes, no
        // payment is sent and no quiz opens.
        pay.findViewById(R.id.cardBuy).performClick();
        idleFor(500);
        assertFalse(pay.isShowing());
        assertFalse(server.calls.toString(), server.calls.contains("quizpayment"));
        assertNull(shadowOf(exams).peekNextStartedActivity());
    }

    @Test
    public void aFreeQuizOpensWithoutPayment() {
        MockExamActivity exams = exams("2", false);
        QuizActivity quiz = quiz(exams, 2);
        // No dialog shown for a free quiz may contain the buy button.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull("no pay dialog", d.findViewById(R.id.cardBuy));
        assertFalse(server.calls.toString(), server.calls.contains("quizpayment"));
        assertTrue(shown(quiz), shown(quiz).contains("SBAR stands for"));
    }

    @Test
    public void serverErrorsOfTheListAndOfThePaymentAreShown() {
        signIn("2", false);
        // First the list request fails. Then a fresh list is opened and a purchase is approved,
        // but the payment request fails and no quiz opens.
        serverErrorShown("getquiz", () -> Robolectric.buildActivity(MockExamActivity.class).setup());
        MockExamActivity exams = exams("2", false);
        row(exams, 1).performClick();
        idleFor(200);
        BillingClient.approveNextPurchase(true);
        serverErrorShown("quizpayment", () -> ShadowDialog.getLatestDialog().findViewById(R.id.cardBuy).performClick());
        assertNull(shadowOf(exams).peekNextStartedActivity());
    }

    @Test
    public void anApprovedPurchaseIsPaidAndOpensTheQuiz() {
        MockExamActivity exams = exams("2", false);
        row(exams, 1).performClick();
        idleFor(200);
        BillingClient.approveNextPurchase(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.cardBuy).performClick();
        QuizActivity quiz = next(exams, QuizActivity.class);
        // The payment request carries only the user id and the quiz id.
        assertEquals("{user_id=2, quiz_id=2}", server.lastParams("quizpayment").toString());
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        assertEquals("2", quiz.getIntent().getStringExtra("QuizId"));
        awaitCall("getquestion");
        assertTrue(shown(quiz), shown(quiz).contains("1|3"));
        // Reopening the list shows no price once the exam is paid.
        exams = exams("2", false);
        assertFalse("paid now: " + shown(exams), shown(exams).contains("£"));
    }
}
