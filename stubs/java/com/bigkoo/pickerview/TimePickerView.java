/*
 * Small working replacement for the modified Android-PickerView 2.x TimePickerView
 * (com.bigkoo.pickerview.TimePickerView), which no registry serves. A bottom dialog with year and
 * month wheels, plus a day wheel for Type.YEAR_MONTH_DAY; 确定 hands the chosen date to the listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final Type mType;
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private final Calendar mTime = Calendar.getInstance();
    private boolean mCyclic = true;
    private boolean mCancelable = true;
    private boolean mFengen = true;
    private String mTitle;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
        mType = type;
    }

    /** Whether the wheels show the divider (分割) lines above and below the chosen row. */
    public void setFengen(boolean fengen) {
        mFengen = fengen;
    }

    /** The years the year wheel offers, both ends included. */
    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    /** The date the wheels open on (its year is kept within the range). */
    public void setTime(Date date) {
        mTime.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout row = PickerDialog.newRow(mContext);
        final NumberPicker year = PickerDialog.addColumn(row, "年");
        final NumberPicker month = PickerDialog.addColumn(row, "月");
        final NumberPicker day = mType == Type.YEAR_MONTH_DAY ? PickerDialog.addColumn(row, "日") : null;

        year.setMinValue(mStartYear);
        year.setMaxValue(mEndYear);
        year.setValue(Math.max(mStartYear, Math.min(mEndYear, mTime.get(Calendar.YEAR))));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(mTime.get(Calendar.MONTH) + 1);
        styleWheel(year);
        styleWheel(month);
        if (day != null) {
            day.setMinValue(1);
            day.setMaxValue(daysInMonth(year.getValue(), month.getValue()));
            day.setValue(Math.min(mTime.get(Calendar.DAY_OF_MONTH), day.getMaxValue()));
            styleWheel(day);
            NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    day.setMaxValue(daysInMonth(year.getValue(), month.getValue()));
                    day.setWrapSelectorWheel(mCyclic);
                }
            };
            year.setOnValueChangedListener(fitDays);
            month.setOnValueChangedListener(fitDays);
        }

        Dialog dialog = PickerDialog.create(mContext, mTitle, mCancelable, row, new Runnable() {
            @Override
            public void run() {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year.getValue(), month.getValue() - 1, day != null ? day.getValue() : 1);
                mTime.setTime(chosen.getTime());
                if (mListener != null) {
                    mListener.onTimeSelect(chosen.getTime());
                }
            }
        });
        dialog.show();
    }

    private void styleWheel(NumberPicker picker) {
        picker.setWrapSelectorWheel(mCyclic);
        if (!mFengen && Build.VERSION.SDK_INT >= 29) {
            picker.setSelectionDividerHeight(0);
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
