/*
 * Opens orders from the Orders tab through openFirst and checks the detail screen's layout for
 * each order's state. A booked order shows the contact block. Its call row starts a dial intent
 * for the contact's number, and its message icon opens the message list. A direct booking shows
 * the order block instead. Returning it through a popup sets its enrolment to "13", takes it off
 * the confirmation list, and shows it as 已退回 in the full list. Offline, neither loading the detail
 * nor returning the order leaves a loading dialog, and the detail loads once back online.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.fragment.OrderTabTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An order's detail from the Orders tab, laid out for its state, and returning a direct booking there. */
public class OrderDetailActivityTest extends OrderTabTestBase {

    /**
     * Returns the view's visibility, compared against View.VISIBLE or View.GONE.
     */
    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void aBookedOrderShowsTheOnSiteContactWhoseNumberGoesToTheDialer() {
        start();
        OrderDetailActivity booked = openFirst(3, 1, OrderDetailActivity.class);
        waitFor(() -> "预约成功，等待服务".equals(text(booked, R.id.time_text)));
        // A booked order shows the contact block and hides the order block; the direct booking
        // below does the reverse.
        assertEquals(View.VISIBLE, shown(booked, R.id.contact_layout));
        assertEquals(View.GONE, shown(booked, R.id.order_layout));
        assertEquals("张经理", text(booked, R.id.person_text));
        assertEquals("13511112222", text(booked, R.id.phone_text));
        // The service address runs province, city, district and street together with no
        // separators.
        assertEquals("上海市上海市浦东新区世纪大道100号", text(booked, R.id.serice_address_text));
        booked.findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(booked).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with tel:13511112222 filled in rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13511112222", dial.getDataString());
        booked.findViewById(R.id.message_right_imageview).performClick();
        next(booked, MessageListActivity.class);

        // An order from another list opens TaskDetailsActivity, not OrderDetailActivity.
        TaskDetailsActivity enrolled = openFirst(1, 2, TaskDetailsActivity.class);
        waitFor(() -> "已报名，待客户联系".equals(text(enrolled, R.id.time_text)));
        assertEquals("订单编号:NS31003", text(enrolled, R.id.order_num_text));
    }

    @Test
    public void returningADirectBookingTakesItOffTheListToConfirm() {
        start();
        OrderDetailActivity direct = openFirst(2, 1, OrderDetailActivity.class);
        waitFor(() -> "客户下单，等待译员确认".equals(text(direct, R.id.time_text)));
        assertEquals(View.VISIBLE, shown(direct, R.id.order_layout));
        assertEquals(View.GONE, shown(direct, R.id.contact_layout));
        direct.findViewById(R.id.cancel_order_text).performClick();
        // The return confirmation is a PopupWindow, not a Dialog, so it is read from the
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("您确定要将该订单退回吗？",
                ((TextView) popup.getContentView().findViewById(R.id.tip_content_textview)).getText());
        popup.getContentView().findViewById(R.id.tip_yes_two).performClick();
        waitFor(direct::isFinishing);
        assertEquals("退回成功", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            // Enrolment 5103, behind the direct booking, now has status "13".
            assertEquals("13", server.enrollment(5103).status);
        }
        PullToRefreshListView confirm = showOrders(2);
        // The confirmation list is now empty, and the full list shows the order with the returned
        // label.
        waitFor(() -> states(confirm).isEmpty());
        PullToRefreshListView all = showOrders(0);
        waitFor(() -> states(all).contains("已退回"));
    }

    @Test
    public void offlineTheDetailAndTheReturnLeaveNoLoadingDialogAndTheDetailLoadsWhenBackOnline() {
        start();
        PullToRefreshListView confirm = showOrders(2);
        // The list must have its row before the network goes, so that openFirst has an order to
        // open.
        waitFor(() -> states(confirm).size() == 1);
        noNetwork();
        OrderDetailActivity direct = openFirst(2, 1, OrderDetailActivity.class);
        // The failed load must not leave its loading dialog on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        direct.findViewById(R.id.cancel_order_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tip_yes_two).performClick();
        // The failed return, too, closes its loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backOnline();
        backTo(direct);
        // Once back online and returned to, the same screen shows the order's state text.
        waitFor(() -> "客户下单，等待译员确认".equals(text(direct, R.id.time_text)));
    }
}
