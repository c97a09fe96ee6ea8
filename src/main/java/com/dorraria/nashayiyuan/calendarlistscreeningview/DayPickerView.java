package com.dorraria.nashayiyuan.calendarlistscreeningview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dorraria.nashayiyuan.bean.MyScheduleBean;

import java.util.ArrayList;

/**
 * Vertical list of month grids (the schedule calendar of ScheduleFragment). The host sets its
 * {@link DatePickerController} first; the months, the selection and the day colours live in
 * {@link SimpleMonthAdapter}.
 */
public class DayPickerView extends ListView {

    private DatePickerController mController;
    private SimpleMonthAdapter mAdapter;

    public DayPickerView(Context context) {
        super(context);
        init();
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without a divider, the month grids sit one under another with no line between them.
        setDivider(null);
        setVerticalScrollBarEnabled(false);
    }

    public void setController(DatePickerController controller) {
        // The controller must be set before the adapter is built, because SimpleMonthAdapter reads
        // getMaxYear() in its constructor. A later call keeps the first adapter and the controller
        // it was built with.
        mController = controller;
        setUpAdapter();
    }

    /** Creates the month adapter on first use; afterwards redraws the months from its state. */
    public void setUpAdapter() {
        if (mAdapter == null) {
            mAdapter = new SimpleMonthAdapter(getContext(), mController);
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> getSelectedDays() {
        // This method, setOffline and setAllSchedule go straight to the adapter, so setController
        // must have been called first.
        return mAdapter.getSelectedDays();
    }

    public void setOffline(boolean offline) {
        mAdapter.setOffline(offline);
    }

    public void setAllSchedule(ArrayList<MyScheduleBean.Result> schedule) {
        mAdapter.setAllSchedule(schedule);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a ScrollView the height is unbounded; then every month is measured so the list
        // shows in full and the ScrollView does the scrolling.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // MeasureSpec keeps the size in 30 bits, so MAX_VALUE >> 2 is the largest size it can
            // carry. AT_MOST with this size makes ListView measure every row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
