/*
 * Drives the patient screens against the shared stub backend the way a user would: it signs in,
 * clicks, types and swipes, then uses await to wait for the backend's answers. Any test that
 * changes the seeded data puts it back in a finally block through post, so the tests stay
 * independent of their order. The helpers read lists, calendar cells and picker dialogs by
 * position and resource id, so they are tied to the current layouts.
 */
package com.brimedex.doctor.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.widget.CalendarView;
import com.brimedex.doctor.contacts.activity.ContactsAddActivity;
import com.brimedex.doctor.contacts.activity.HistoryActivity;
import com.brimedex.doctor.contacts.activity.MedicalHistiryActivity;
import com.brimedex.doctor.contacts.activity.PatientInfoActivity;
import com.brimedex.doctor.contacts.activity.SearchActivity;
import com.brimedex.doctor.contacts.adapter.ContactsAdpter;
import com.brimedex.doctor.contacts.fragment.ContactsFragment;
import com.brimedex.doctor.home.activity.HomeActivity;
import com.brimedex.doctor.report.activity.ReportDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patients list, finding and adding a patient, a patient's history and profile, through the
 * screens against the stub backend. Doctor 1 follows patients 1-7; patient 10 (followed by nobody,
 * without recordings) is the one whose profile is edited.
 */
public class PatientJobsTest extends AppTest {

    /**
     * Checks the order and section letters of doctor 1's seven patients, the side bar jump,
     * filtering by name and by phone digits, and swipe-to-delete; patient 7 is added back
     * afterwards.
     */
    @Test
    public void listIsSortedByPinyinFilteredAndADeletedPatientGoes() throws Exception {
        View tab = patientsTab(signIn());
        RecyclerView rv = tab.findViewById(R.id.rv_content);
        ContactsAdpter adapter = (ContactsAdpter) rv.getAdapter();
        assertEquals("Anna Berg,陈静,李娜,刘洋,Mark Olsen,王芳,张伟", names(adapter));
        assertEquals("ACLLMWZ", letters(adapter));
        // the side bar's Z jumps to the last patient and shows the letter
        View bar = tab.findViewById(R.id.contact_sidebar);
        // The touch sits at 25.5/27 of the bar's height, the middle of the 26th of 27 equal bands,
        // which the next assertion expects to be Z.
        touch(bar, 5, bar.getHeight() * 25.5f / 27, MotionEvent.ACTION_DOWN);
        idle();
        assertEquals("Z", text(tab, R.id.tv_contact_dialog));
        assertEquals(6, ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        touch(bar, 5, 0, MotionEvent.ACTION_UP);

        EditText input = tab.findViewById(R.id.et_input);
        // Filtering happens on the text change itself: the assertion reads the adapter with no
        // idle in between.
        input.setText("li");
        assertEquals("李娜,刘洋", names(adapter));
        // Digits from a phone number also filter; patient 7's number is 13900000007, as re-added
        // below.
        input.setText("0000007");
        assertEquals("Mark Olsen", names(adapter));
        idle();
        try {
            View row = rv.getChildAt(0);
            // Drags 300 px left across the row. The delete button counts as shown once its left
            // edge lies inside the row's width.
            swipeLeft(rv, row);
            View delete = row.findViewById(R.id.tv_delete);
            assertTrue("delete shows", delete.getLeft() < row.getWidth());
            click(delete);
            // Deletion waits on the backend, so the test polls the adapter instead of asserting at
            // once.
            await("the row to go", () -> adapter.getDataSize() == 0);
            input.setText("");
            // With the filter cleared, six patients remain, so the deletion reached the whole list
            // and not just the filtered view.
            assertEquals("Anna Berg,陈静,李娜,刘洋,王芳,张伟", names(adapter));
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.rl_empty).getVisibility());
        } finally {
            // Runs even when an assertion fails, since the other tests expect seven patients for
            // doctor 1.
            post("addUser", "username", "13900000007");
        }
    }

    /**
     * Doctor 2 follows only patient 8, so one deletion empties the list. The delete button is
     * clicked without a swipe, because performClick does not need the view to be visible.
     */
    @Test
    public void deletingTheLastPatientShowsTheEmptyLayout() throws Exception {
        View tab = patientsTab(signIn(DOCTOR_2, PASSWORD_2));
        RecyclerView rv = tab.findViewById(R.id.rv_content);
        try {
            click(rv.getChildAt(0).findViewById(R.id.tv_delete));
            await("the empty layout", () -> tab.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, tab.findViewById(R.id.contact_sidebar).getVisibility());
        } finally {
            post("addUser", "username", "13900000008");
        }
    }

    /**
     * Searches an unknown phone and expects the server's refusal as a toast, then searches a known
     * one. Adding patient 9 refreshes the list, and adding again is refused. Patient 9 is removed
     * in finally.
     */
    @Test
    public void searchFindsAPatientAndAddingRefreshesTheList() throws Exception {
        HomeActivity home = signIn();
        View tab = patientsTab(home);
        ContactsAdpter adapter = (ContactsAdpter) ((RecyclerView) tab.findViewById(R.id.rv_content)).getAdapter();
        click(tab.findViewById(R.id.tv_tools_title_right));
        SearchActivity search = next(home, SearchActivity.class);
        EditText input = search.findViewById(R.id.et_input);
        input.requestFocus();
        input.setText("13900000099");
        assertEquals("Search phone: 13900000099", text(search.getWindow().getDecorView(), R.id.tv_content));
        click(search.findViewById(R.id.ll_shearch));
        await("the server's message", () -> "No patient with this phone number".equals(toast()));

        input.setText("13900000009");
        click(search.findViewById(R.id.ll_shearch));
        ContactsAddActivity add = next(search, ContactsAddActivity.class);
        assertEquals("Lucy Grant (13900000009)", text(add.getWindow().getDecorView(), R.id.tv_name));
        try {
            click(add.findViewById(R.id.tv_add_patient));
            // Eight is the seven seeded patients plus Lucy Grant, who is sorted in among them.
            await("the list to refresh", () -> adapter.getDataSize() == 8);
            assertEquals("Patient added", toast());
            assertTrue(add.isFinishing());
            assertEquals("Anna Berg,陈静,李娜,刘洋,Lucy Grant,Mark Olsen,王芳,张伟", names(adapter));
            // A second add screen built from the same intent asks the backend to add the same
            // patient again.
            ContactsAddActivity again = start(ContactsAddActivity.class, add.getIntent());
            click(again.findViewById(R.id.tv_add_patient));
            await("the server's message", () -> "You already follow this patient".equals(toast()));
        } finally {
            // delUser takes the uid, while addUser above takes the phone number.
            post("delUser", "uid", "9");
        }
    }

    /**
     * Opens patient 5's history and moves the calendar to the month of 21 days ago. It then
     * compares that month's marked days with the seeded recordings, picks the day and checks its
     * row, the report intent and the profile link.
     */
    @Test
    public void historyMarksDaysAndListsTheChosenDay() {
        HomeActivity home = signIn();
        RecyclerView rv = patientsTab(home).findViewById(R.id.rv_content);
        click(rv.getChildAt(1)); // 陈静, patient 5: recordings today (abnormal) and 21 (abnormal, diagnosed), 34, 62 days ago
        HistoryActivity history = next(home, HistoryActivity.class);
        View root = history.getWindow().getDecorView();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(0).getTime());
        await("today's recordings", () -> text(root, R.id.tv_count).equals(today + ": 1 recordings"));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_right).getVisibility());

        Calendar day = daysAgo(21);
        Calendar now = daysAgo(0);
        // Counts the calendar months between today and 21 days ago. On the 10th of a month that
        // day falls in the previous month, so back is 1; across a year end (1)×12 + 0 − 11 is also
        // 1; otherwise back is 0 and nothing is clicked.
        for (int back = (now.get(Calendar.YEAR) - day.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - day.get(Calendar.MONTH); back > 0; back--) {
            click(root.findViewById(R.id.iv_left));
        }
        StringBuilder expected = new StringBuilder();
        // Oldest first, so the days come out ascending, the same order in which marks reads the
        // grid; days outside the shown month are dropped.
        int[] ago = {62, 34, 21, 0};
        String[] icons = {"nor", "nor", "error", "white_2"}; // today is the chosen day
        for (int i = 0; i < ago.length; i++) {
            Calendar c = daysAgo(ago[i]);
            if (c.get(Calendar.MONTH) == day.get(Calendar.MONTH) && c.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
                expected.append(c.get(Calendar.DATE)).append('=').append(icons[i]).append(' ');
            }
        }
        GridView grid = root.findViewById(R.id.gv_date);
        await("the month's marks", () -> marks(grid).equals(expected.toString()));

        // cell finds the shown month's cell, not a day of a neighbouring month with the same
        // number.
        click(cell(grid, day.get(Calendar.DATE)));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        await("the day's recordings", () -> text(root, R.id.tv_count).equals(date + ": 1 recordings"));
        RecyclerView list = root.findViewById(R.id.rv_content);
        idle();
        View row = list.getChildAt(0);
        assertEquals("Abnormal", text(row, R.id.tv_abnormal));
        assertEquals("Diagnosed", text(row, R.id.tv_status));
        click(row);
        // The report screen is not started; only its intent is checked, for the patient uid and a
        // non-empty time.
        Intent report = shadowOf(history).getNextStartedActivity();
        assertEquals(ReportDetailsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(5, report.getIntExtra("UID", 0));
        assertFalse(report.getStringExtra("ANALYSIS_TIME").isEmpty());

        click(root.findViewById(R.id.tv_tools_title_right));
        PatientInfoActivity profile = next(history, PatientInfoActivity.class);
        await("the profile", () -> text(profile.getWindow().getDecorView(), R.id.et_name).equals("陈静"));
    }

    /**
     * Edits patient 10's profile. A blank name and a blank case history are refused with toasts,
     * the other fields change through pickers, and the saved values appear when the profile is
     * reopened. The seeded profile is written back in finally.
     */
    @Test
    public void profileChangesAreSavedAndShowWhenReopened() throws Exception {
        signIn();
        PatientInfoActivity profile = profile(10);
        assertEquals("孙丽 Female 1963-08-28 155cm 66kg Atrial fibrillation history.", fields(profile));
        try {
            // A name of only spaces is refused like an empty one.
            type(profile, R.id.et_name, "  ");
            click(profile.findViewById(R.id.btn_summary));
            assertEquals("Please enter the name", toast());
            type(profile, R.id.et_name, "孙丽华");
            pick(profile, R.id.rl_sex, 0);
            // The birthday's first wheel is the year: 1964 keeps the month and day.
            pick(profile, R.id.rl_birthday, 1964);
            pick(profile, R.id.rl_height, 160);
            pick(profile, R.id.rl_weight, 70);

            click(profile.findViewById(R.id.rl_history));
            MedicalHistiryActivity caseHistory = next(profile, MedicalHistiryActivity.class);
            assertEquals("Atrial fibrillation history.", text(caseHistory.getWindow().getDecorView(), R.id.et_medical_history));
            type(caseHistory, R.id.et_medical_history, " ");
            click(caseHistory.findViewById(R.id.tv_tools_title_right));
            assertEquals("Please enter the case history", toast());
            type(caseHistory, R.id.et_medical_history, "Pacemaker since 2020.");
            click(caseHistory.findViewById(R.id.tv_tools_title_right));
            await("the case history to be saved", caseHistory::isFinishing);

            // The case history screen hands its text back to the profile; the picked birthday now
            // shows unpadded as 1964-8-28.
            assertEquals("孙丽华 Male 1964-8-28 160cm 70kg Pacemaker since 2020.", fields(profile));
            click(profile.findViewById(R.id.btn_summary));
            await("the profile to be saved", profile::isFinishing);
            assertEquals("Saved", toast());
            assertEquals("孙丽华 Male 1964-8-28 160cm 70kg Pacemaker since 2020.", fields(profile(10)));
        } finally {
            // Puts back the seeded values, with sex 2 being the code shown as Female above.
            post("updateUserInfo", "uid", "10", "nickName", "孙丽", "sex", "2", "birthday", "1963-08-28",
                    "height", "155", "weight", "66", "caseHistory", "Atrial fibrillation history.");
        }
    }

    // ---- helpers ----

    /** Opens the patients tab and waits for its list. */
    private static View patientsTab(HomeActivity home) {
        // Clicks the patients tab and takes the ContactsFragment's view; if no such fragment is
        // found, tab stays null and the lookup below throws.
        click(home.findViewById(R.id.rb_inform));
        View tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                tab = fragment.getView();
            }
        }
        RecyclerView rv = tab.findViewById(R.id.rv_content);
        // Waits for both the data and the laid-out rows, since callers read child views right
        // away.
        await("the patients", () -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return tab;
    }

    /**
     * Joins the nicknames of the adapter's current, possibly filtered, data with commas, for
     * example "李娜,刘洋".
     */
    private static String names(ContactsAdpter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getDataSize(); i++) {
            names.append(i == 0 ? "" : ",").append(adapter.getItem(i).getNickName());
        }
        return names.toString();
    }

    /**
     * Each row's header id is taken as a char code, so 65 reads as A.
     */
    private static String letters(ContactsAdpter adapter) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < adapter.getDataSize(); i++) {
            letters.append((char) adapter.getHeaderId(i));
        }
        return letters.toString();
    }

    private static void touch(View view, float x, float y, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void swipeLeft(RecyclerView rv, View row) {
        // Starts 20 px inside the right edge at the row's middle, moves 30 px left every 10 ms for
        // ten steps, and lifts 300 px to the left at 110 ms.
        float x = rv.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 300, y, 0));
        idle();
    }

    private static Calendar daysAgo(int days) {
        // Keeps the time of day; Calendar.add rolls the month and year over, so 21 days back from
        // the 10th lands in the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c;
    }

    /** The marked days of the shown month, "day=icon " each, icon_history_ left off. */
    private static String marks(GridView grid) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CalendarView.DayInfo info = (CalendarView.DayInfo) grid.getAdapter().getItem(i);
            TextView day = grid.getChildAt(i).findViewById(R.id.tv_day);
            // Index 3 is the bottom compound drawable, and the resource it was made from gives
            // names such as icon_history_error.
            String icon = grid.getResources().getResourceEntryName(shadowOf(day.getCompoundDrawables()[3]).getCreatedFromResId());
            // Only days of the shown month count, and a plain white icon means the day has no
            // mark.
            if (info.dayType == CalendarView.DayType.DAY_TYPE_NOW && !icon.equals("icon_history_white")) {
                marks.append(info.day).append('=').append(icon.substring("icon_history_".length())).append(' ');
            }
        }
        return marks.toString();
    }

    private static View cell(GridView grid, int day) {
        // There is no end bound, so the day must exist in the shown month.
        for (int i = 0; ; i++) {
            CalendarView.DayInfo info = (CalendarView.DayInfo) grid.getAdapter().getItem(i);
            if (info.dayType == CalendarView.DayType.DAY_TYPE_NOW && info.day == day) {
                return grid.getChildAt(i);
            }
        }
    }

    private static PatientInfoActivity profile(int uid) {
        Intent intent = new Intent(AppContext.getInstance(), PatientInfoActivity.class).putExtra("UID", uid);
        PatientInfoActivity profile = start(PatientInfoActivity.class, intent);
        // The save button turning enabled is taken as the sign that the profile has loaded.
        await("the profile", () -> profile.findViewById(R.id.btn_summary).isEnabled());
        return profile;
    }

    private static String fields(PatientInfoActivity profile) {
        View root = profile.getWindow().getDecorView();
        // Joined with spaces in the order name, sex, birthday, height, weight, case history, the
        // same order the tests' expected strings use.
        return text(root, R.id.et_name) + " " + text(root, R.id.tv_sex) + " " + text(root, R.id.tv_birthday) + " "
                + text(root, R.id.tv_height) + " " + text(root, R.id.tv_weight) + " " + text(root, R.id.tv_history);
    }

    /** Opens a row's picker, turns its first wheel to the value and confirms. */
    private static void pick(PatientInfoActivity profile, int row, int value) {
        click(profile.findViewById(row));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Depends on the dialog's layout: under the content view, child 2 holds the picker with
        // its first wheel, and the second child of child 1 is the confirm button.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup picker = (ViewGroup) content.getChildAt(2);
        View wheel = picker.getChildAt(0);
        ((NumberPicker) wheel).setValue(value);
        click(((ViewGroup) content.getChildAt(1)).getChildAt(1));
        assertFalse(dialog.isShowing());
    }

    /** Restores the backend's state with a call of the signed-in doctor. */
    private void post(String call, String... fields) throws Exception {
        // Any code other than 200 fails the test, so a cleanup the backend refuses does not pass
        // silently.
        assertEquals(200, backendAnswer(call, fields).get("code").getAsInt());
    }
}
