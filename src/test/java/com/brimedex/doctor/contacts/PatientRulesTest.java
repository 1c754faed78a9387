/*
 * Tests the contact list's pinyin spelling and letter sort, the adapter's jump from a letter to
 * its first row, the CalendarView month grid as it steps back month by month, and TDevice's rule
 * for an abnormal recording. Members are built with only a sort letter set, so the sort and the
 * section lookup see nothing else. The grid helper clicks the left arrow until the title shows the
 * wanted month. It then reads the 42 cells as runs of the same day type, so each month becomes a
 * short string of day ranges.
 */
package com.brimedex.doctor.contacts;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.utils.TDevice;
import com.brimedex.doctor.common.widget.CalendarView;
import com.brimedex.doctor.contacts.adapter.ContactsAdpter;
import com.brimedex.doctor.contacts.bean.Members;
import com.brimedex.doctor.contacts.pinyin.CharacterParser;
import com.brimedex.doctor.contacts.pinyin.PinyinComparator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the patients' jobs: pinyin spelling and letter order, the letter bar's jump,
 * the month grid and the abnormal-recording limit.
 */
public class PatientRulesTest extends AppTest {

    @Test
    public void namesAreSpelledInPinyinAndSortedByLetterWithHashLast() {
        CharacterParser parser = CharacterParser.getInstance();
        // Chinese characters become toneless pinyin run together, with 吕 spelled lv.
        assertEquals("zhangwei", parser.getSelling("张伟"));
        // Characters that are not Chinese pass through as they are: the digit, the space and the
        // capital B all stay.
        assertEquals("lvli3 B", parser.getSelling("吕丽3 B"));

        // Duplicate letters are kept as separate members, and "#" goes after every letter whatever
        // its place in the input.
        List<Members> sorted = members("#", "Z", "A", "#", "L", "A");
        Collections.sort(sorted, new PinyinComparator());
        assertEquals("AALZ##", letters(sorted));
    }

    @Test
    public void theLetterBarFindsTheFirstRowOfALetter() {
        ContactsAdpter adapter = new ContactsAdpter();
        adapter.setData(members("A", "C", "L", "L", "#"));
        // The lookup returns the index of the first member with that sort letter: L sits at rows 2
        // and 3, so it gives 2.
        assertEquals(0, adapter.getPositionForSection('A'));
        assertEquals(2, adapter.getPositionForSection('L'));
        assertEquals(4, adapter.getPositionForSection('#'));
        // A letter with no member gives -1, even though B would fall between A and C.
        assertEquals(-1, adapter.getPositionForSection('B'));
    }

    @Test
    public void theMonthGridStartsOnMondayWithTheNeighbouringMonthsAround() {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        calendar.showCalendar();
        // The right arrow is invisible on the first showing and becomes visible once the grid has
        // moved back to an earlier month.
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.iv_right).getVisibility());
        // September 2024 starts on a Sunday, February 2024 (leap) on a Thursday, January 2024 on a
        // Monday, which the grid puts on the second row.
        assertEquals("2024-09 26-31 1-30 1-6", grid(calendar, 2024, Calendar.SEPTEMBER));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.iv_right).getVisibility());
        // A leap February starting on Thursday gets three leading cells (29-31), its 29 days, and
        // 42-3-29 = 10 cells of March.
        assertEquals("2024-02 29-31 1-29 1-10", grid(calendar, 2024, Calendar.FEBRUARY));
        assertEquals("2024-01 25-31 1-31 1-4", grid(calendar, 2024, Calendar.JANUARY));
        // February 2023 starts on a Wednesday: two leading cells (30-31), 28 days, and 42-2-28 =
        // 12 cells of March.
        assertEquals("2023-02 30-31 1-28 1-12", grid(calendar, 2023, Calendar.FEBRUARY));
    }

    @Test
    public void aRecordingIsAbnormalFromSixIrregularBeatsAMinute() {
        // 60 irregular beats over ten minutes make six a minute, which counts as abnormal; 59 does
        // not.
        assertTrue(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:10:00", 60));
        assertFalse(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:10:00", 59));
        // one minute, and 90 seconds counted as one, take six
        assertTrue(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:01:00", 6));
        assertTrue(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:01:30", 6));
        assertFalse(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:01:30", 5));
        // under a minute takes more than six
        assertTrue(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:00:30", 7));
        // For a recording shorter than a minute, six beats are not enough, and zero beats are
        // never abnormal.
        assertFalse(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:00:30", 6));
        assertFalse(TDevice.checkAbnormal("2024-03-01 10:00:00", "2024-03-01 10:00:30", 0));
        // An empty start time gives false, however many beats there are.
        assertFalse(TDevice.checkAbnormal("", "2024-03-01 10:00:30", 100));
    }

    private static List<Members> members(String... letters) {
        List<Members> members = new ArrayList<>();
        for (String letter : letters) {
            Members member = new Members();
            member.setSortLetters(letter);
            members.add(member);
        }
        return members;
    }

    private static String letters(List<Members> members) {
        StringBuilder letters = new StringBuilder();
        for (Members member : members) {
            letters.append(member.getSortLetters());
        }
        return letters.toString();
    }

    /**
     * Goes back to the month and describes its 42 cells as the title and the day ranges of the
     * previous, the shown and the next month.
     */
    private static String grid(CalendarView calendar, int year, int month) {
        TextView title = calendar.findViewById(R.id.tv_date);
        // Calendar months count from zero, so the title is matched against month + 1. The
        // 1200-click cap stops the loop if the title never matches; the title then ends up in the
        // returned string, so the comparison fails instead of the loop hanging.
        for (int i = 0; i < 1200 && !title.getText().toString().equals(String.format("%d-%02d", year, month + 1)); i++) {
            calendar.findViewById(R.id.iv_left).performClick();
        }
        ListAdapter cells = ((GridView) calendar.findViewById(R.id.gv_date)).getAdapter();
        assertEquals(42, cells.getCount());
        StringBuilder grid = new StringBuilder(title.getText());
        for (int i = 0; i < 42; i++) {
            CalendarView.DayInfo cell = (CalendarView.DayInfo) cells.getItem(i);
            CalendarView.DayInfo next = i < 41 ? (CalendarView.DayInfo) cells.getItem(i + 1) : null;
            // A range opens at the first cell and wherever the day type changes. For September
            // 2024, cell 0 holds the 26th of August, so the string gets " 26".
            if (i == 0 || cell.dayType != ((CalendarView.DayInfo) cells.getItem(i - 1)).dayType) {
                grid.append(' ').append(cell.day);
            }
            // A range closes at the last cell, or before a change of day type: cell 5 holds the
            // 31st, so " 26" becomes " 26-31".
            if (next == null || next.dayType != cell.dayType) {
                grid.append('-').append(cell.day);
            }
        }
        return grid.toString();
    }
}
