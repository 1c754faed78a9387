/*
 * Renders each day cell of a month grid for a history calendar, marking which days have records
 * and which day is selected. The caller gives the month's DayInfo list to the constructor, then
 * supplies record days through addDataDays and the selected day through curDataDay. bindView reads
 * both of these each time a cell is drawn. Days outside the current month are drawn disabled and
 * white. Only current-month cells pass clicks on to the registered CalendarDayOnClickListener, by
 * grid position.
 */
package com.brimedex.doctor.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.base.BaseListViewAdapter;
import com.brimedex.doctor.common.widget.CalendarView;
import com.brimedex.doctor.common.widget.SquareLayout;
import com.brimedex.doctor.contacts.bean.HistoryDay;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:历史记录日历适配器
 */

public class HistoryCalendarAdapter extends BaseListViewAdapter<CalendarView.DayInfo> {
    //当前选中日期
    private int curDataDay = 0;
    /**
     * Record days for the month on screen. bindView matches them to cells by day number alone,
     * with no month check.
     */
    private List<HistoryDay> dataDays = new ArrayList<>();

    public HistoryCalendarAdapter(Context context, List<CalendarView.DayInfo> data) {
        super(context, data);
    }

    /**
     * Appends rather than replaces, so days from earlier calls stay until clearDataDays runs. A
     * null list is treated as empty but still triggers a redraw.
     */
    public void addDataDays(List<HistoryDay> dataDays) {
        List<HistoryDay> tempDays = dataDays;
        if (dataDays == null) {
            tempDays = new ArrayList<>();
        }
        this.dataDays.addAll(tempDays);
        notifyDataSetChanged();
    }

    /**
     * Sets the selected day number, where 0 means none. No redraw is requested here, so the grid
     * shows the change only on the next notifyDataSetChanged, for example from addDataDays or
     * clearDataDays.
     */
    public void curDataDay(int curDataDay) {
        this.curDataDay = curDataDay;
    }

    public void clearDataDays() {
        dataDays.clear();
        notifyDataSetChanged();
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused.
        View view = mLayoutInflater.inflate(R.layout.item_history_calendar, parent, false);
        SquareLayout slContent = (SquareLayout) view.findViewById(R.id.sl_content);
        TextView tvDay = (TextView) view.findViewById(R.id.tv_day);
        ImageView ivDayBg = (ImageView) view.findViewById(R.id.iv_bg_day);
        final CalendarView.DayInfo dayInfo = getItem(position);
        tvDay.setText(dayInfo.toString());
        // Default bottom icon, kept by days of other months and by current-month days without a
        // record.
        Drawable drawable = AppContext.resources().getDrawable(R.mipmap.icon_history_white);
        tvDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        if (dayInfo.dayType == CalendarView.DayType.DAY_TYPE_NOW) {
            slContent.setEnabled(true);
            tvDay.setTextColor(mContext.getResources().getColor(R.color.history_calendar_day_nor));
            // The 0 check keeps any cell from showing as selected while no day is chosen. With
            // curDataDay 12, day 12 gets the visible background and white text.
            if (curDataDay != 0 && dayInfo.day == curDataDay) {//当前选中日期
                ivDayBg.setVisibility(View.VISIBLE);
                tvDay.setTextColor(Color.WHITE);
            } else {
                ivDayBg.setVisibility(View.GONE);
            }
            // Each record that matches this day picks the bottom icon by priority: selected beats
            // error, and error beats normal. Day 12 with error 1 shows icon_history_white_2 while
            // 12 is selected and icon_history_error otherwise. If the list holds the same day
            // twice, the last match decides.
            for (int i = 0; dataDays != null && i < dataDays.size(); i++) {
                if (dayInfo.day == dataDays.get(i).getDay()) {//标识日期
                    if (curDataDay != 0 && dayInfo.day == curDataDay) {//当前选中日期
                        drawable = AppContext.resources().getDrawable(R.mipmap.icon_history_white_2);
                        tvDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    } else if (dataDays.get(i).getError() == 1) {//错误
                        drawable = AppContext.resources().getDrawable(R.mipmap.icon_history_error);
                        tvDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    } else {//正常
                        drawable = AppContext.resources().getDrawable(R.mipmap.icon_history_nor);
                        tvDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    }
                }
            }
        } else {
            // Days from neighbouring months are disabled, get white text and no highlight, and
            // skip the record loop.
            slContent.setEnabled(false);
            tvDay.setTextColor(Color.WHITE);
            ivDayBg.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only DAY_TYPE_NOW cells report clicks. A listener must be set before such a cell
                // is tapped.
                switch (dayInfo.dayType) {
                    case DAY_TYPE_NOW:
                        mCalendarDayOnClickListener.onDay(position);
                        break;
                    default:
                        break;
                }
            }
        });
        return view;
    }

    private CalendarDayOnClickListener mCalendarDayOnClickListener;

    public void setmCalendarDayOnClickListener(CalendarDayOnClickListener mCalendarDayOnClickListener) {
        this.mCalendarDayOnClickListener = mCalendarDayOnClickListener;
    }

    /**
     * Host callback. This adapter calls only onDay, and passes the grid position rather than the
     * day number.
     */
    public interface CalendarDayOnClickListener {
        void prevMonth();

        void nextMonth();

        void onDay(int position);

        void onDayEmpty(int position);
    }

}
