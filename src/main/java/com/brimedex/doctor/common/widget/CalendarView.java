/*
 * Month-grid calendar widget: a header with the month and two arrows above a GridView of 42 day
 * cells fed to HistoryCalendarAdapter. showCalendar reads the shared mCalendar, asks the listener
 * for that month's data, and fills dayInfos with previous-, current- and next-month days.
 * refreshCalendar then passes the cells to the adapter and marks the selected day. Arrows and the
 * adapter's prevMonth/nextMonth move mCalendar one month and redraw. A tapped day updates curDate
 * and is reported through CalendarOnClickListener. curDate keeps a 1-based month while Calendar
 * months are 0-based.
 */
package com.brimedex.doctor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.bean.Entity;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.contacts.adapter.HistoryCalendarAdapter;
import com.brimedex.doctor.contacts.bean.HistoryDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener, HistoryCalendarAdapter.CalendarDayOnClickListener {

    private GridView gvDate;
    private TextView tvDate;

    /**
     * Six rows of seven cover the largest case, 7 leading cells plus 31 days, which is 38.
     */
    private final int MAX_DAY_COUNT = 42;
    private Context mContext;
    /**
     * The cells are reused across months: each is created on first use and then overwritten in
     * place.
     */
    private DayInfo[] dayInfos;
    private final Calendar mCalendar;
    private HistoryCalendarAdapter mCalendarAdapter;
    private ImageView ivRight;
    private CalendarOnClickListener mCalendarOnClickListener;
    /**
     * Starts as today in init and changes only when a day is tapped.
     */
    private int[] curDate = {0, 0, 0};//年、月、日

    /**
     * 日期类型
     */
    public enum DayType {
        DAY_TYPE_NONE(0), DAY_TYPE_FORE(1), DAY_TYPE_NOW(2), DAY_TYPE_NEXT(3);
        private int value;

        private DayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private List<HistoryDay> days;

    public CalendarView(Context context) {
        this(context, null);
    }


    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayInfos = new DayInfo[MAX_DAY_COUNT];
        mCalendar = Calendar.getInstance();
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        View rootView = View.inflate(context, R.layout.view_calendar, null);

        gvDate = (GridView) rootView.findViewById(R.id.gv_date);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
        final ImageView ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);

        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        this.setOrientation(VERTICAL);
        this.addView(rootView);

        mCalendarAdapter = new HistoryCalendarAdapter(mContext, new ArrayList<DayInfo>());
        gvDate.setAdapter(mCalendarAdapter);
        mCalendarAdapter.setmCalendarDayOnClickListener(this);

        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        curDate[0] = year;
        curDate[1] = month + 1;
        curDate[2] = day;
    }

    public synchronized void showCalendar() {
        showCalendar(mCalendar);
    }

    private synchronized void showCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (mCalendarOnClickListener != null) {
            // The listener gets a 1-based month before the grid is rebuilt.
            mCalendarOnClickListener.requestDatas(year, month);
        }

        // 计算当月第一天是星期几（January/February 按上一年的 13/14 月计算）
        int centry = Integer.valueOf(String.valueOf(year).substring(0, 2));
        int tmpYear = Integer.valueOf(String.valueOf(year).substring(2, 4));
        if (month == 1 || month == 2) {
            tmpYear--;
            month += 12;
        }
        // Zeller-style weekday of the 1st (the day term is zero), where 0 is Sunday and 1 is
        // Monday. Java's % can go negative, so results at or below zero gain 7, which makes Sunday
        // 7. Example: January 2024 becomes year 23, month 13, giving 5+23+5-40+36 = 29, and 29 % 7
        // = 1, Monday.
        int firstOfWeek = ((tmpYear / 4 + tmpYear + centry / 4 - centry * 2 + (month + 1) * 26 / 10) % 7);
        if (firstOfWeek <= 0) {
            firstOfWeek += 7;
        }
        int firstDayIndex;
        // Columns run Monday to Sunday. A month starting on Monday gets index 7, a full row of
        // previous-month days, and a Sunday start gets index 6.
        if (firstOfWeek == 1) {
            firstDayIndex = 7;
        } else {
            firstDayIndex = firstOfWeek - 1;
        }


        // month may be 13 or 14 after the shift, which getDayCount counts as January or February.
        // year is unshifted, so February's leap test uses the displayed year.
        int dayCount = getDayCount(year, month);
        for (int i = firstDayIndex; i < firstDayIndex + dayCount; i++) {
            if (dayInfos[i] == null)
                dayInfos[i] = new DayInfo();
            dayInfos[i].day = i - firstDayIndex + 1;
            dayInfos[i].dayType = DayType.DAY_TYPE_NOW;
        }


        calendar.add(Calendar.MONTH, -1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;

        int foreDayCount = getDayCount(year, month);
        for (int i = 0; i < firstDayIndex; i++) {
            if (dayInfos[i] == null)
                dayInfos[i] = new DayInfo();
            // For January 2024, index 7 and a 31-day December give leading days 25 to 31.
            dayInfos[i].day = foreDayCount - firstDayIndex + i + 1;
            dayInfos[i].dayType = DayType.DAY_TYPE_FORE;
        }

        // The remaining cells count up from 1. January 2024 leaves 42 - 31 - 7 = 4 cells, days 1
        // to 4.
        for (int i = 0; i < MAX_DAY_COUNT - dayCount - firstDayIndex; i++) {
            if (dayInfos[firstDayIndex + dayCount + i] == null)
                dayInfos[firstDayIndex + dayCount + i] = new DayInfo();
            dayInfos[firstDayIndex + dayCount + i].day = i + 1;
            dayInfos[firstDayIndex + dayCount + i].dayType = DayType.DAY_TYPE_NEXT;
        }

        // Undoes the step back, so mCalendar, the calendar every caller passes, shows the
        // displayed month again.
        calendar.add(Calendar.MONTH, 1);
        tvDate.setText(StringUtils.getDateFormatString(calendar.getTime(), R.string.format_date_3));
        refreshCalendar(calendar);

        Calendar today = Calendar.getInstance();
        // The right arrow is hidden once the displayed month reaches or passes the current month.
        if (mCalendar.get(Calendar.YEAR) > today.get(Calendar.YEAR)
                || (mCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && mCalendar.get(Calendar.MONTH) >= today.get(Calendar.MONTH))) {
            ivRight.setVisibility(View.INVISIBLE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                mCalendar.add(Calendar.MONTH, -1);
                break;
            case R.id.iv_right:
                mCalendar.add(Calendar.MONTH, 1);
                break;
        }
        // Any other view id moves nothing and just redraws.
        showCalendar(mCalendar);
    }


    private void refreshCalendar(Calendar calendar) {
        mCalendarAdapter.clearDataDays();
        mCalendarAdapter.clear();

        // Only when the displayed month holds the selected date does the listener get that date
        // and the adapter mark its day. Otherwise the adapter gets 0, which no day cell carries.
        if (isDateEqual(calendar)) {
            if (mCalendarOnClickListener != null) {
                Calendar tCalendar = Calendar.getInstance();
                tCalendar.set(curDate[0], curDate[1] - 1, curDate[2]);//此处为了将Mont设为当前时间，需减1
                mCalendarOnClickListener.onDay(tCalendar.getTime());
            }
            mCalendarAdapter.curDataDay(curDate[2]);
        } else {
            mCalendarAdapter.curDataDay(0);
        }


        mCalendarAdapter.addData(Arrays.asList(dayInfos));
    }

    /**
     * 是否为闰年
     *
     * @param year
     */
    private boolean isLeapYear(int year) {
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
            return true;
        else
            return false;
    }

    /**
     * 当月天数
     *
     * @param year
     * @param month
     * @return
     */
    private int getDayCount(int year, int month) {
        int dayCount;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
                dayCount = 31;
                break;
            case 2:
            case 14:
                if (isLeapYear(year))
                    dayCount = 29;
                else
                    dayCount = 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayCount = 30;
                break;
            default:
                dayCount = 0;
                break;
        }
        return dayCount;
    }

    /**
     * 日期比较
     *
     * @param calendarA
     * @param calendarB
     * @return
     */
    private boolean isDateEqual(Calendar calendarA, Calendar calendarB) {
        return (calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR)
                && calendarA.get(Calendar.MONTH) == calendarB.get(Calendar.MONTH)
                && calendarA.get(Calendar.DAY_OF_MONTH) == calendarB.get(Calendar.DAY_OF_MONTH));
    }

    private boolean isDateEqual(Calendar calendarA) {
        return curDate != null && calendarA.get(Calendar.YEAR) == curDate[0]
                && calendarA.get(Calendar.MONTH) + 1 == curDate[1];
    }

    @Override
    public void prevMonth() {
        mCalendar.add(Calendar.MONTH, -1);
        showCalendar(mCalendar);
    }

    @Override
    public void nextMonth() {
        mCalendar.add(Calendar.MONTH, 1);
        showCalendar(mCalendar);
    }

    @Override
    public void onDay(int position) {
        final int year = mCalendar.get(Calendar.YEAR);
        final int month = mCalendar.get(Calendar.MONTH);

        curDate[0] = year;
        curDate[1] = month + 1;
        // Year and month come from the displayed month in mCalendar, and the day from the tapped
        // cell.
        curDate[2] = mCalendarAdapter.getItem(position).day;
        mCalendarAdapter.curDataDay(curDate[2]);
        mCalendarAdapter.notifyDataSetChanged();
        Calendar tempCalendar = Calendar.getInstance();
        // Only the date fields are set, so the time of day stays the current time.
        tempCalendar.set(year, month, mCalendarAdapter.getItem(position).day);

        if (mCalendarOnClickListener != null) {
            mCalendarOnClickListener.onDay(tempCalendar.getTime());
        }
    }

    @Override
    public void onDayEmpty(int position) {

    }

    public void setCalendarOnChangeListener(CalendarOnClickListener mCalendarOnChangeListener) {
        this.mCalendarOnClickListener = mCalendarOnChangeListener;
    }

    /**
     * Replaces rather than appends the marked data days.
     */
    public void addDataDays(List<HistoryDay> days) {
        mCalendarAdapter.clearDataDays();
        mCalendarAdapter.addDataDays(days);
    }


    public interface CalendarOnClickListener {
        void onDay(Date date);

        void requestDatas(int year, int month);
    }

    public class DayInfo extends Entity {
        public DayType dayType;
        public int day;


        @Override
        public String toString() {
            return String.valueOf(day);
        }
    }
}
