/*
 * Declares the callbacks a date picker reports to: one chosen day as year, month and day, a range
 * of selected days, and an int year query.
 */
package com.dorraria.nashayiyuan.calendarlistscreeningview;

public interface DatePickerController {

    public void onDayOfMonthSelected(final int year, final int month, final int day);


    public void onDateRangeSelected(final SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);


    public int getMaxYear();

}
