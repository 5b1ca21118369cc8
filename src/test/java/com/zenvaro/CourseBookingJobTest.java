/*
 * Drives the in-person course booking screens under Robolectric against the mock server. Each test
 * opens a booking activity and fills its fields through small helpers that act on the shared field
 * a and idle after each step. It then checks the shown totals, the validation toasts and the
 * parameters the booking sent. Payment is stubbed with VivaWalletPayment.approveNextPayment before
 * a submit. paidAndBooked is the shared ending: it expects the payment call, the success toast,
 * the screen finishing and a submit_in_person_course request.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.vivawalletsample.VivaWalletPayment;
import com.zenvaro.activity.DashboardActivity;
import com.zenvaro.activity.MainActivity;
import com.zenvaro.activity.PersonCoursesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

/** Book an in-person course (MainActivity from the home tile; the older PersonCoursesActivity). */
public class CourseBookingJobTest extends AppTest {

    /**
     * The activity under test. v, type, click, pick and pickDate all look views up in it, so it
     * must be assigned before any of them is called.
     */
    private Activity a;

    private TextView v(int id) {
        return a.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idleFor(0);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idleFor(0);
    }

    private void pick(int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        idleFor(50);
    }

    /**
     * Opens the date field's picker and confirms a date in the sixth month of 2030, because
     * DatePicker months count from zero; day 3 is therefore sent as "03-06-2030".
     */
    private void pickDate(int id, int day) {
        click(id);
        // The click must have opened a DatePickerDialog as the latest dialog, otherwise the cast
        // or the next call fails.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2030, 5, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    /**
     * Resets the toast record first, so a null result means this submit showed no toast at all,
     * which the unpaid-payment check relies on.
     */
    private String toastAfterSubmit() {
        ShadowToast.reset();
        click(R.id.txtSubmit);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pays, submits and waits for the booking's payment; returns what the booking sent. */
    private Map<String, String> paidAndBooked() {
        // The approval must be set before the click, because the payment starts from the submit.
        VivaWalletPayment.approveNextPayment(true);
        click(R.id.txtSubmit);
        awaitCall("in_person_course_payment");
        assertEquals("Payment received, your course is booked", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Returns the parameters of the last booking request, so an earlier refused attempt is not
        // the one checked.
        return server.lastParams("submit_in_person_course");
    }

    /**
     * Signs in as user "2", builds the given activity with an empty intent, points a at it and
     * waits for the request the screen loads its course list with.
     */
    private <T extends Activity> T open(Class<T> type, String endpoint) {
        signIn("2", false);
        T act = Robolectric.buildActivity(type, new Intent()).setup().get();
        a = act;
        awaitCall(endpoint);
        return act;
    }

    private void fillPerson() {
        type(R.id.edtFirstName, "Ada");
        type(R.id.edtLastName, "Lovelace");
        type(R.id.edtPhoneNumber, "07700900123");
        type(R.id.edtEmail, "ada@example.com");
    }

    @Test
    public void booksACourseFromTheHomeTile() throws Exception {
        signIn("2", false);
        Activity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idleFor(100);
        dash.findViewById(R.id.llPersonCourse).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        a = main;
        awaitCall("get_in_person_courses_live");
        assertEquals("OSCE Training Centre, 1 Example Street, Manchester", v(R.id.address).getText().toString());
        assertEquals(3, ((Spinner) a.findViewById(R.id.spinner)).getCount());

        fillPerson();
        pick(R.id.spinner, 2);
        // Choosing the course at position 2 fills the date spinner, whose entry at position 1 is
        // that course's dated run.
        assertEquals("OSCE 5-Day Course(08-07-2030 - 10-07-2030)", ((Spinner) a.findViewById(R.id.spinnerDate)).getItemAtPosition(1));
        pick(R.id.spinnerDate, 1);
        assertEquals("Manchester", v(R.id.txtLocation).getText().toString());
        // The first refresher date field is shown for this run, and both refresher dates are then
        // picked.
        assertTrue(v(R.id.txtCalendarDate1).isShown());
        pickDate(R.id.txtCalendarDate1, 3);
        pickDate(R.id.txtCalendarDate2, 4);
        click(R.id.rdbtnupcomingNo);
        click(R.id.rdbtnexamNo);
        click(R.id.rdbtnSharedYes);
        click(R.id.checkbox);
        // The total is read after every option is set, and the same amount is expected below as
        // final_total in the request.
        assertEquals("Total Payable £677.00", v(R.id.txtTotalPayable).getText().toString());
        screenshot(main, "course-booking");

        Map<String, String> sent = paidAndBooked();
        assertEquals("8", sent.get("in_person_courses_id"));
        assertEquals("677.00", sent.get("final_total"));
        assertEquals("03-06-2030", sent.get("refresher_date_one"));
        assertEquals("04-06-2030", sent.get("refresher_date_two"));
        assertEquals("Ada", sent.get("first_name"));
    }

    @Test
    public void totalsAddExtrasAndTakeOffEachKindOfCompanyCode() {
        // Each case is a company code and the expected total, and the empty code skips Apply. With
        // the same extras, NHS50 gives 50.00 less than 530.90, and TRUST10 gives ten percent less:
        // 530.90 × 0.9 = 477.81.
        String[][] cases = {{"", "530.90"}, {"NHS50", "480.90"}, {"TRUST10", "477.81"}};
        for (String[] c : cases) {
            // Reopens the screen each round, so a code applied in one case does not carry into the
            // next.
            open(MainActivity.class, "get_in_person_courses_live");
            pick(R.id.spinner, 1);
            pick(R.id.spinnerDate, 2);
            assertEquals("Fee £450.00", v(R.id.txtCourseFee).getText().toString());
            click(R.id.rdbtnSharedYes);
            click(R.id.rdbtnPrivateYes);
            click(R.id.rdbtnMealYes);
            type(R.id.edtMealCount, "2");
            if (!c[0].isEmpty()) {
                type(R.id.edtCode, c[0]);
                // Empties the recorded calls, so the get_company_code awaited next is the one this
                // Apply click makes.
                server.calls.clear();
                click(R.id.txtApply);
                awaitCall("get_company_code");
                assertEquals("Applied", v(R.id.txtApply).getText().toString());
            }
            // The code is the assertion message, so a failure names its case.
            assertEquals(c[0], "Total Payable £" + c[1], v(R.id.txtTotalPayable).getText().toString());
        }
    }

    /**
     * Each submit must show the message for the first check still failing. Filling one field at a
     * time therefore proves the order in which the checks run.
     */
    @Test
    public void checksRunInOrderAndAnUnpaidPaymentSendsNothing() {
        open(MainActivity.class, "get_in_person_courses_live");
        assertEquals("Please Enter First Name", toastAfterSubmit());
        type(R.id.edtFirstName, "Ada");
        assertEquals("Please Enter Phone Number", toastAfterSubmit());
        type(R.id.edtPhoneNumber, "07700900123");
        assertEquals("Please Enter Email Address", toastAfterSubmit());
        // This address is expected to fail the format check, which gives a message distinct from
        // the empty-field one.
        type(R.id.edtEmail, "ada@example");
        assertEquals("Please Enter Proper Email Address", toastAfterSubmit());
        type(R.id.edtEmail, "ada@example.com");
        assertEquals("Please Select Course", toastAfterSubmit());
        pick(R.id.spinner, 2);
        assertEquals("Please Select Dates", toastAfterSubmit());
        pick(R.id.spinnerDate, 2);
        assertEquals("Please Select Refresher Date1", toastAfterSubmit());
        pickDate(R.id.txtCalendarDate1, 3);
        assertEquals("Please Select Refresher Date2", toastAfterSubmit());
        pickDate(R.id.txtCalendarDate2, 4);
        assertEquals("Please Select Upcoming Exam", toastAfterSubmit());
        // Answering yes to an upcoming exam adds the check for that exam's date, which a no answer
        // never reaches.
        click(R.id.rdbtnupcomingYes);
        assertEquals("Please Select Date for Upcoming Exam", toastAfterSubmit());
        pickDate(R.id.txtCalendar, 20);
        assertEquals("Please Select NMC OSCE Exam", toastAfterSubmit());
        click(R.id.rdbtnexamYes);
        assertEquals("Please Check Terms of Use", toastAfterSubmit());
        click(R.id.checkbox);

        // With every check passed but no payment approved, the submit shows no toast, sends
        // neither request and leaves the screen open.
        server.calls.clear();
        assertNull(toastAfterSubmit());
        idleFor(500);
        assertFalse(server.calls.contains("submit_in_person_course"));
        assertFalse(server.calls.contains("in_person_course_payment"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void theOlderScreenBooksThroughItsOwnListWhereTheDecimalSeparatorIsAComma() {
        // Saves the default locale and restores it in finally, so the German default set here
        // cannot leak into later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PersonCoursesActivity p = open(PersonCoursesActivity.class, "get_in_person_courses");
            Spinner courses = a.findViewById(R.id.spinner);
            // The older screen loads its own list with get_in_person_courses, which holds five
            // entries.
            assertEquals(5, courses.getCount());
            assertEquals("OSCE 3-Day Course(05-08-2030 - 07-08-2030)", courses.getItemAtPosition(2));
            fillPerson();
            pick(R.id.spinner, 3);
            click(R.id.rdbtnPrivateYes);
            type(R.id.edtCode, "NHS50");
            click(R.id.txtApply);
            awaitCall("get_company_code");
            // Under the German locale the total is shown with a decimal comma, yet the request
            // below carries 644.00 with a dot.
            assertEquals("Total Payable £644,00", v(R.id.txtTotalPayable).getText().toString());
            click(R.id.rdbtnupcomingNo);
            click(R.id.rdbtnexamNo);
            click(R.id.checkbox);
            // The first booking request is refused, so the screen must show the error toast and
            // stay open. paidAndBooked then pays again and completes the booking.
            server.refuseNext("submit_in_person_course", 200);
            VivaWalletPayment.approveNextPayment(true);
            click(R.id.txtSubmit);
            awaitCall("submit_in_person_course");
            assertEquals("The server could not take this request", ShadowToast.getTextOfLatestToast());
            assertFalse(p.isFinishing());
            Map<String, String> sent = paidAndBooked();
            // Joins the id and the total so that one assertion checks both.
            assertEquals("21 644.00", sent.get("in_person_courses_id") + " " + sent.get("final_total"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
