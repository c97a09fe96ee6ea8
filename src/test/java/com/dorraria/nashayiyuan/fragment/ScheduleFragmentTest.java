/*
 * Tests of the Schedule tab that drive its calendar the way a finger does and check both what the
 * calendar draws and what reaches the stub server. Days are given as offsets from today. tap turns
 * an offset into a touch at the computed centre of that day's cell in the month's view within the
 * pickerView list. mark draws the month view onto a recording canvas and reads the text drawn
 * right after the day's number. offline and remarks read user 1101's days from server.data under
 * the server's lock. loaded waits for the latest loading dialog to close, so each request is done
 * before the next step runs.
 */
package com.dorraria.nashayiyuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.OrderDetailActivity;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.stubserver.Data;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The Schedule tab: booked and offline days, marking days offline and back on, notes, booked orders. */
public class ScheduleFragmentTest extends AppTest {

    private Activity main;

    @Test
    public void theCalendarShowsBookedAndOfflineDaysFromTheServer() {
        openSchedule();
        // NS31006 (+5d to +6d) is booked; +25d and +26d are marked offline in the seed
        assertEquals("已约", mark(5));
        assertEquals("已约", mark(6));
        assertEquals("离线", mark(25));
        assertEquals("离线", mark(26));
        // Day +10 has neither a booking nor an offline mark, so no mark text follows its number.
        assertNull(mark(10));
    }

    @Test
    public void aRangeSwitchedOfflineIsKeptAndShownAndSwitchingBackOnRemovesIt() {
        openSchedule();
        // One tap sets only the begin date, so the switch below is refused with a toast and
        // nothing is stored.
        tap(40);
        assertEquals(monthDay(40), text(R.id.tv_beginmonth));
        click(R.id.tv_switch);
        assertEquals("请选择开始时间和结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(offline().isEmpty());

        // A second tap sets the end date, making the range +40 to +42.
        tap(42);
        assertEquals(monthDay(42), text(R.id.tv_endmonth));
        click(R.id.tv_switch);
        // Each day in the range is stored on its own, so three days appear.
        waitFor(() -> offline().size() == 3);
        loaded();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The seeded days +25 and +26 are left out by offline(), so only the range set here is
        // compared.
        assertEquals(Arrays.asList(date(40), date(41), date(42)), offline());
        assertEquals("离线", mark(40));
        assertEquals("离线", mark(41));
        assertEquals("离线", mark(42));

        // With the same range still selected, switching again removes those three days, while the
        // seeded +25 stays offline.
        click(R.id.tv_switch);
        waitFor(() -> offline().isEmpty());
        loaded();
        assertNull(mark(41));
        assertEquals("离线", mark(25));
    }

    @Test
    public void aNoteOnOfflineDaysIsKeptShownAgainAndClearedByAnEmptyOne() {
        openSchedule();
        tap(50);
        tap(51);
        click(R.id.tv_switch);
        waitFor(() -> offline().size() == 2);
        loaded();
        ((EditText) main.findViewById(R.id.et_beizhu)).setText("出差上海");
        // Saving writes the note to every day of the selected range, here +50 and +51.
        click(R.id.btn_save);
        waitFor(() -> "出差上海".equals(remarks(50)) && "出差上海".equals(remarks(51)));
        loaded();

        tap(51);
        // Tapping a single offline day shows its switch as selected and loads that day's own note.
        assertTrue(main.findViewById(R.id.tv_switch).isSelected());
        assertEquals("出差上海", text(R.id.et_beizhu));
        ((EditText) main.findViewById(R.id.et_beizhu)).setText(" ");
        click(R.id.btn_save);
        waitFor(() -> "".equals(remarks(51)));
        loaded();
        assertEquals("出差上海", remarks(50));

        tap(51);
        assertEquals("", text(R.id.et_beizhu));
        tap(50);
        assertEquals("出差上海", text(R.id.et_beizhu));
    }

    @Test
    public void aBookedDayShowsItsOrderWhichOpensTheOrderDetail() {
        openSchedule();
        tap(5);
        // The booked day's order details come from a request, so the test waits until the time
        // text is filled.
        waitFor(() -> text(R.id.tv_time).length() > 0);
        Data.Order order = server.order("NS31006");
        assertEquals(View.VISIBLE, main.findViewById(R.id.guanfang).getVisibility());
        // The time reads begin, two spaces, a dash, two spaces, then end.
        assertEquals(order.servcetimebegin + "  -  " + order.servcetimeend, text(R.id.tv_time));
        assertEquals("上海市浦东新区世纪大道100号", text(R.id.tv_address));
        // The contact name and phone are joined by five spaces.
        assertEquals("张经理     13511112222", text(R.id.tv_phone));

        click(R.id.ll_top);
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        assertEquals("NS31006", detail.getIntent().getStringExtra("id"));
        TextView person = (TextView) detail.findViewById(R.id.person_text);
        // The detail screen loads the order by the id it was given, so the test polls until the
        // contact name shows.
        waitFor(() -> "张经理".contentEquals(person.getText()));
        assertEquals(order.servcetimebegin, ((TextView) detail.findViewById(R.id.item_begin_text)).getText().toString());
    }

    @Test
    public void aScheduleRequestFailingAfterTheAppIsLeftShowsOnlyAToast() throws Exception {
        openSchedule();
        List<Runnable> held = holdRequests();
        // Posting "refresh" makes the schedule send a request, which is held and then failed after
        // the screen closes.
        EventBus.getDefault().post(new CommonEvent("refresh"));                // the schedule reloads
        failAfterClosing(main, held);
        assertEquals(main.getString(R.string.title_request_server_fail), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private void openSchedule() {
        main = startLoggedIn(PHONE, PASSWORD);
        click(R.id.tab_schedule);
        loaded();
    }

    /** until the loading dialog of the last request is gone */
    private static void loaded() {
        idle();
        // The latest dialog is the loading dialog of the last request; polling stops once it is
        // hidden.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Calendar.add rolls over month and year ends, so offsets such as +50 land in a later month.
     */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    private static String date(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(fromToday).getTime());
    }

    private static String monthDay(int fromToday) {
        return new SimpleDateFormat("M月d日").format(day(fromToday).getTime());
    }

    /** the month of the day in the calendar list */
    private View month(Calendar c) {
        ListView picker = (ListView) main.findViewById(R.id.pickerView);
        Calendar now = Calendar.getInstance();
        // The list's position 0 is taken to be the current month. For example, today in November
        // (MONTH 10) and a day in February of the next year (MONTH 1) give 1*12 + 1 - 10 = 3.
        int position = (c.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        // getChildAt counts from the first visible row, so the first visible position is
        // subtracted.
        return picker.getChildAt(position - picker.getFirstVisiblePosition());
    }

    /** A finger on the day's cell: title 44dp, weekday row 28dp, then rows of 48dp, Sunday first. */
    private void tap(int fromToday) {
        Calendar c = day(fromToday);
        View month = month(c);
        Calendar first = (Calendar) c.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts the blanks before day 1 in a Sunday-first grid, then the day. For
        // a month starting on Wednesday (DAY_OF_WEEK 4), day 10 is cell 3 + 9 = 12, which is row
        // 1, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + c.get(Calendar.DAY_OF_MONTH) - 1;
        float density = month.getResources().getDisplayMetrics().density;
        // For cell 12, x = width/7*5.5 and y = (44 + 28 + 48*1.5) dp = 144 dp, converted to pixels
        // by the density.
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f);
        float y = (44 + 28 + 48 * (cell / 7 + 0.5f)) * density;
        // A down and an up at the same point form a tap; each event is recycled after it is
        // dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            month.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** the mark the calendar draws under the day's number ("已约", "离线"), or null */
    private String mark(int fromToday) {
        Calendar c = day(fromToday);
        View month = month(c);
        Canvas canvas = new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888));
        month.draw(canvas);
        // The shadow canvas records each drawn text in order, which is what lets the mark be found
        // next to its day number.
        ShadowCanvas drawn = shadowOf(canvas);
        String number = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        // The loop stops at count - 1 because each step reads the text after i.
        for (int i = 0; i + 1 < drawn.getTextHistoryCount(); i++) {
            String next = drawn.getDrawnTextEvent(i + 1).text;
            if (number.equals(drawn.getDrawnTextEvent(i).text) && next.matches("已约|离线")) {
                return next;
            }
        }
        return null;
    }

    /** the days user 1101 has marked offline on the server, in order */
    private List<String> offline() {
        List<String> times = new ArrayList<>();
        synchronized (server) {
            for (Data.Day d : server.data.days) {
                // The seeded days +25 and +26 are skipped so that only days the test created are
                // returned.
                if (d.userId == 1101 && !d.time.equals(date(25)) && !d.time.equals(date(26))) {
                    times.add(d.time);
                }
            }
        }
        // Natural string order puts yyyy-MM-dd dates in calendar order.
        times.sort(null);
        return times;
    }

    private String remarks(int fromToday) {
        synchronized (server) {
            for (Data.Day d : server.data.days) {
                if (d.userId == 1101 && d.time.equals(date(fromToday))) {
                    return d.remarks;
                }
            }
        }
        // null means no day is stored for that date, which differs from "" for a cleared note.
        return null;
    }
}
