/*
 * Builds the month list from today's date and the controller's maximum year. Each month is drawn
 * by a recycled MonthView that reads the adapter's selection, schedule map and today key directly
 * while painting. Schedule entries are indexed by an integer day key, so colouring and tap
 * handling come down to map lookups and key comparisons. A touch goes from MonthView.onTouchEvent
 * to onDayTapped, which tells the controller, may update the shared SelectedDays, then redraws
 * every row. The controller must be non-null when the adapter is built, because its maximum year
 * is read in the constructor.
 */
package com.dorraria.nashayiyuan.calendarlistscreeningview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorraria.nashayiyuan.bean.MyScheduleBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per month for {@link DayPickerView}, from the current month on: at least 12 months, or up
 * to December of the controller's getMaxYear() when that is later. Each row is a drawn month grid
 * whose days are coloured by state (past, free, offline, booked, selected) and can be tapped.
 * <p>
 * A tap always reports onDayOfMonthSelected. On a free day it also updates the selection: the
 * first tap sets the first day, the next one the last day (then onDateRangeSelected is called), a
 * further tap starts again from a new first day. Offline and booked days are left to the
 * controller, which clears the selection for them.
 */
public class SimpleMonthAdapter extends BaseAdapter {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_PAST = 0xFFCCCCCC;
    /**
     * Today's text colour and the booked fill share one value. Filled cells get white text, so a
     * booked day still looks different from today's plain number.
     */
    private static final int COLOR_TODAY = 0xFFFC9803;
    private static final int COLOR_BOOKED = 0xFFFC9803;
    private static final int COLOR_OFFLINE = 0xFF9E9E9E;
    private static final int COLOR_SELECTED = 0xFF36B37E;
    private static final int COLOR_IN_RANGE = 0xFFD8F2E6;

    private final Context mContext;
    private final DatePickerController mController;
    /**
     * This one SelectedDays object is shared by every row, and getSelectedDays hands out the same
     * instance. A controller that clears it changes what the next redraw shows.
     */
    private final SelectedDays<CalendarDay> mSelectedDays = new SelectedDays<>();
    private final int mFirstYear;
    private final int mFirstMonth;
    private final int mMonthCount;
    /**
     * The today key is fixed when the adapter is built. Both the greying of past days and the tap
     * cut-off compare against it.
     */
    private final int mTodayKey;
    /** Schedule entries by day key (see {@link #key}); the first entry of a day wins. */
    private final Map<Integer, MyScheduleBean.Result> mSchedule = new HashMap<>();
    private boolean mOffline;

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        mContext = context;
        mController = controller;
        Calendar today = Calendar.getInstance();
        mFirstYear = today.get(Calendar.YEAR);
        mFirstMonth = today.get(Calendar.MONTH);
        mTodayKey = key(mFirstYear, mFirstMonth, today.get(Calendar.DAY_OF_MONTH));
        // Worked example: today is March 2018 (month 2) and getMaxYear() is 2019. That gives
        // (2019-2018)*12 + 12 - 2 = 22 months, March 2018 through December 2019. With a maximum
        // year of 2018 the result is 10, so the max below raises it to 12. A maximum year before
        // this year gives a negative value, which also ends up as 12.
        int untilMaxYear = (controller.getMaxYear() - mFirstYear) * 12 + 12 - mFirstMonth;
        mMonthCount = Math.max(12, untilMaxYear);
    }

    public SelectedDays<CalendarDay> getSelectedDays() {
        return mSelectedDays;
    }

    /** While true the selected range is drawn in the offline colour. */
    public void setOffline(boolean offline) {
        mOffline = offline;
        notifyDataSetChanged();
    }

    public void setAllSchedule(List<MyScheduleBean.Result> schedule) {
        // The map is rebuilt from scratch on each call. A null list clears every schedule colour
        // and label.
        mSchedule.clear();
        if (schedule != null) {
            for (MyScheduleBean.Result result : schedule) {
                // Times that cannot be read come back as -1 and are dropped, so that entry gets no
                // colour or label.
                int dayKey = parseKey(result.getTime());
                if (dayKey >= 0 && !mSchedule.containsKey(dayKey)) {
                    mSchedule.put(dayKey, result);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMonthCount;
    }

    /** The first day of the month shown at this position. */
    @Override
    public CalendarDay getItem(int position) {
        // Months are counted from the first month, and the year carries over. Example: first month
        // 2 (March) at position 10 gives months = 12, which is January (month 0) of the next year.
        int months = mFirstMonth + position;
        return new CalendarDay(mFirstYear + months / 12, months % 12, 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; setMonth then resets their year, month, offset and day count.
        MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(mContext, this);
        CalendarDay first = getItem(position);
        view.setMonth(first.getYear(), first.getMonth());
        return view;
    }

    void onDayTapped(CalendarDay day) {
        // The controller hears of every tap before the selection changes, including taps on
        // offline or booked days.
        mController.onDayOfMonthSelected(day.getYear(), day.getMonth(), day.getDay());
        MyScheduleBean.Result entry = mSchedule.get(day.key());
        // A free day is one with no schedule entry, or an entry whose flag is "0". Taps on any
        // other day leave the selection as it is.
        if (entry == null || "0".equals(entry.getFlag())) {
            // Selection cases: with only a first day set, the tap becomes the last day. With
            // nothing set, or both set, the tap starts a new range. The last day may fall before
            // the first day; fillColor handles that order.
            if (mSelectedDays.getFirst() != null && mSelectedDays.getLast() == null) {
                mSelectedDays.setLast(day);
                // The controller receives the shared SelectedDays object itself, with both ends
                // set.
                mController.onDateRangeSelected(mSelectedDays);
            } else {
                mSelectedDays.setFirst(day);
                mSelectedDays.setLast(null);
            }
        }
        // The redraw runs for every tap, so a selection the controller cleared for a booked day
        // shows at once.
        notifyDataSetChanged();
    }

    /** Fill colour of a day cell, or 0 for none. */
    private int fillColor(int dayKey) {
        // Precedence runs in this order: selected endpoints, then offline entries (flag "3"), then
        // any other non-"0" entry as booked, then the range interior. A booked day inside a
        // selected range keeps its booked colour.
        CalendarDay first = mSelectedDays.getFirst();
        CalendarDay last = mSelectedDays.getLast();
        int selectedColor = mOffline ? COLOR_OFFLINE : COLOR_SELECTED;
        if ((first != null && first.key() == dayKey) || (last != null && last.key() == dayKey)) {
            return selectedColor;
        }
        MyScheduleBean.Result entry = mSchedule.get(dayKey);
        if (entry != null && "3".equals(entry.getFlag())) {
            return COLOR_OFFLINE;
        }
        if (entry != null && !"0".equals(entry.getFlag())) {
            return COLOR_BOOKED;
        }
        if (first != null && last != null) {
            // min and max allow for the last day being before the first. The bounds are strict
            // because the endpoints were already handled above.
            int low = Math.min(first.key(), last.key());
            int high = Math.max(first.key(), last.key());
            if (dayKey > low && dayKey < high) {
                return mOffline ? COLOR_OFFLINE : COLOR_IN_RANGE;
            }
        }
        return 0;
    }

    /** Small label under the day number for scheduled days, or null. */
    private String label(int dayKey) {
        MyScheduleBean.Result entry = mSchedule.get(dayKey);
        // Free days, those with no entry or flag "0", get no label, so their number is drawn
        // centred.
        if (entry == null || "0".equals(entry.getFlag())) {
            return null;
        }
        return "3".equals(entry.getFlag()) ? "离线" : "已约";
    }

    static int key(int year, int month, int day) {
        // The month is 0-based (at most 11) and the day at most 31, so keys sort like dates and
        // plain int comparison orders them. Example: 10 March 2018 gives 2018*10000 + 2*100 + 10 =
        // 20180210.
        return year * 10000 + month * 100 + day;
    }

    /** Key of a schedule time such as "2018-03-10" or "2018-3-10"; -1 if it cannot be read. */
    private static int parseKey(String time) {
        if (time == null) {
            return -1;
        }
        // The string is split on runs of non-digits. "2018-03-10 08:00" gives 2018, 03, 10, 08,
        // 00, and only the first three are used. A time starting with a non-digit yields an empty
        // first part, which makes parseInt throw, so the result is -1.
        String[] parts = time.trim().split("[^0-9]+");
        if (parts.length < 3) {
            return -1;
        }
        try {
            // The month read is 1-based, so 1 is subtracted to match the 0-based keys.
            return key(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Picked first and last day; either may be null. */
    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }

    /** A day; month is 0-based as in {@link Calendar}. */
    public static class CalendarDay {
        /**
         * The fields are final, so a CalendarDay placed in SelectedDays keeps its date and key.
         */
        private final int year;
        private final int month;
        private final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        int key() {
            // This uses the same key as the schedule map and the drawing code, so a selected day
            // matches its cell exactly.
            return SimpleMonthAdapter.key(year, month, day);
        }

        /** The date as "yyyy-M-d" with a 1-based month, e.g. "2018-3-10". */
        @Override
        public String toString() {
            return year + "-" + (month + 1) + "-" + day;
        }
    }

    /** One month: a title, the weekday names and a Sunday-first grid of day cells. */
    static class MonthView extends View {
        private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

        private final SimpleMonthAdapter mAdapter;
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;
        private final int mTitleHeight;
        private final int mWeekHeight;
        private final int mRowHeight;
        private int mYear;
        private int mMonth;
        /** Empty cells before day 1 (Sunday = 0). */
        private int mOffset;
        private int mDaysInMonth;

        MonthView(Context context, SimpleMonthAdapter adapter) {
            super(context);
            mAdapter = adapter;
            mDensity = context.getResources().getDisplayMetrics().density;
            // The title, weekday strip and row heights are fixed in dp. A month's total height
            // depends only on its row count.
            mTitleHeight = dp(44);
            mWeekHeight = dp(28);
            mRowHeight = dp(48);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        void setMonth(int year, int month) {
            mYear = year;
            mMonth = month;
            Calendar calendar = Calendar.getInstance();
            // clear() drops the current time fields, so the calendar holds just the year, the
            // month and day 1.
            calendar.clear();
            calendar.set(year, month, 1);
            // Calendar.SUNDAY is 1, so a month starting on Sunday gets offset 0 and one starting
            // on Saturday gets offset 6.
            mOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            mDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Months span 4 to 6 rows, so a recycled view must be measured again, not only
            // redrawn.
            requestLayout();
            invalidate();
        }

        private int rows() {
            // This is ceiling division by 7. Offset 0 with 28 days gives (0+28+6)/7 = 4 rows.
            // Offset 6 with 31 days gives 43/7 = 6 rows.
            return (mOffset + mDaysInMonth + 6) / 7;
        }

        private int dp(float value) {
            // Adding 0.5 rounds to the nearest pixel instead of truncating.
            return (int) (value * mDensity + 0.5f);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With no width limit the view asks for seven row heights, which makes the cells
            // square.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? 7 * mRowHeight : MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, mTitleHeight + mWeekHeight + rows() * mRowHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            mTextPaint.setColor(COLOR_TEXT);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(dp(16));
            canvas.drawText(mYear + "年" + (mMonth + 1) + "月", getWidth() / 2f,
                    mTitleHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setColor(COLOR_OFFLINE);
            for (int i = 0; i < 7; i++) {
                canvas.drawText(WEEK_NAMES[i], cellWidth * (i + 0.5f),
                        mTitleHeight + mWeekHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            }
            // The circle fits the smaller side of a cell, with 3dp less radius so neighbouring
            // fills do not touch.
            float radius = Math.min(cellWidth, mRowHeight) / 2f - dp(3);
            for (int day = 1; day <= mDaysInMonth; day++) {
                // The cell index counts from the first grid square. cell % 7 is the column and
                // cell / 7 is the row.
                int cell = mOffset + day - 1;
                float cx = cellWidth * (cell % 7 + 0.5f);
                float cy = mTitleHeight + mWeekHeight + mRowHeight * (cell / 7 + 0.5f);
                int dayKey = key(mYear, mMonth, day);
                boolean past = dayKey < mAdapter.mTodayKey;
                int fill = mAdapter.fillColor(dayKey);
                if (fill != 0) {
                    mFillPaint.setColor(fill);
                    canvas.drawCircle(cx, cy, radius, mFillPaint);
                }
                // Solid fills get white text. Range-tinted and unfilled days use grey if past,
                // else the today colour if today, else normal text.
                int textColor = fill == COLOR_IN_RANGE || fill == 0
                        ? (past ? COLOR_PAST : dayKey == mAdapter.mTodayKey ? COLOR_TODAY : COLOR_TEXT)
                        : 0xFFFFFFFF;
                String label = mAdapter.label(dayKey);
                mTextPaint.setColor(textColor);
                mTextPaint.setTextSize(dp(15));
                // With a label, the number's baseline sits on the cell centre so it is drawn above
                // the label, and the label goes 11dp lower.
                float numberY = label == null ? cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f : cy;
                canvas.drawText(String.valueOf(day), cx, numberY, mTextPaint);
                if (label != null) {
                    mTextPaint.setTextSize(dp(9));
                    canvas.drawText(label, cx, cy + dp(11), mTextPaint);
                }
            }
        }

        /** The day under a touch point, or 0 outside the grid. */
        private int dayAt(float x, float y) {
            float top = mTitleHeight + mWeekHeight;
            // A zero width is rejected before the column division, and touches in the title or
            // weekday strip return 0.
            if (y < top || x < 0 || x >= getWidth() || getWidth() == 0) {
                return 0;
            }
            int column = (int) (x / (getWidth() / 7f));
            int row = (int) ((y - top) / mRowHeight);
            // Example: with offset 3, a touch in row 1, column 2 gives 1*7 + 2 - 3 + 1 = day 6. A
            // cell before day 1 or after the last day gives 0.
            int day = row * 7 + column - mOffset + 1;
            return day >= 1 && day <= mDaysInMonth ? day : 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the lifting finger picks a day; the down and move events are just consumed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int day = dayAt(event.getX(), event.getY());
                // Days before today cannot be picked.
                if (day > 0 && key(mYear, mMonth, day) >= mAdapter.mTodayKey) {
                    // performClick lets click listeners and accessibility services see the tap, as
                    // Android expects of views that handle touches themselves.
                    performClick();
                    mAdapter.onDayTapped(new CalendarDay(mYear, mMonth, day));
                }
            }
            // The view returns true for every event, including ACTION_DOWN. Without that it would
            // not receive the ACTION_UP.
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
