/*
 * Tests of the Orders tab, run against the stub server through the helpers of OrderTabTestBase.
 * Each test logs in with start(), opens a sub-tab with showOrders, and then polls states and badge
 * until the asynchronous list requests have filled the rows and the title counts. Pull-to-refresh
 * is driven by calling the fragment's pull handlers directly. Extra data is put straight into
 * server.data under the server's lock, so the next request sees it. After each test, leave()
 * clears the IM account and the last chat target.
 */
package com.dorraria.nashayiyuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.MessageListActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.stubserver.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.NimUIKit;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The Orders tab: my orders under five sub-tabs with the counts as badges, and the rows' actions. */
public class OrderFragmentTest extends OrderTabTestBase {

    @Test
    public void myOrdersByStateWithBadgesRefreshAndPages() {
        start();
        PullToRefreshListView all = showOrders(0);
        // Nine rows is what the seed holds for this user; waitFor polls because the rows arrive
        // only after the request returns.
        waitFor(() -> states(all).size() == 9);
        assertEquals(Arrays.asList("已报名", "待确认", "修改待确认", "已预约", "待评价", "已结束", "已完成", "已完成", "已提现"),
                states(all));
        // These are the badges of sub-tabs 1 to 4; the 全部 sub-tab's title is not read.
        assertEquals(Arrays.asList("2", "1", "1", "1"), Arrays.asList(badge(1), badge(2), badge(3), badge(4)));

        // three more enrolments reach the server: a pull down shows the first page and the new count,
        // a pull up the next page, and a further pull up has nothing more
        threeMoreEnrolments();
        pull(0, true);
        // With 12 orders on the server, the first page still shows 10 rows, and the enrolled badge
        // goes from 2 to 5.
        waitFor(() -> states(all).size() == 10 && "5".equals(badge(1)));
        pull(0, false);
        // The next page adds the remaining 2 rows, so 10 + 2 = 12.
        waitFor(() -> states(all).size() == 12);
        pull(0, false);
        // Pulling up past the last page only shows this toast and leaves the 12 rows as they are.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, states(all).size());

        PullToRefreshListView confirm = showOrders(2);
        waitFor(() -> states(confirm).size() == 1);
        assertEquals("待确认", states(confirm).get(0));
    }

    @Test
    public void reloadsShowEachOrderOnceAndOnlyOnItsOwnSubTab() {
        // The orders are added before start, so the very first load already sees 12 orders and
        // shows a first page of 10.
        threeMoreEnrolments();                                                 // 12 orders: two pages
        start();
        PullToRefreshListView all = showOrders(0);
        waitFor(() -> states(all).size() == 10);
        pull(0, true);
        // This page request goes out before the first page is back; after settling the list must
        // hold exactly 10 rows, with neither page stacked on the other.
        pull(0, false);                                                        // while the first page is on its way
        settle();
        assertEquals(10, states(all).size());
        pull(0, false);
        waitFor(() -> states(all).size() == 12);
        backTo(main);                                                          // coming back
        assertEquals(10, states(all).size());
        // A reload aimed at the enrolled sub-tab must leave the 全部 list at 10 rows.
        EventBus.getDefault().post(new CommonEvent("doJoinList"));             // the enrolled sub-tab's reload
        settle();
        assertEquals(10, states(all).size());

        noNetwork();
        // The list is put into its refreshing state first, so the assert checks that a failed pull
        // down ends it within 2 seconds of main-looper time.
        all.setRefreshing();                                                   // what letting the pull go does
        pull(0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(all.isRefreshing());
    }

    /** Three more enrolments of the seeded translator reach the server. */
    private void threeMoreEnrolments() {
        // Writes to server.data hold the server's lock, the same lock the tests' readers take.
        synchronized (server) {
            // Each entry is "serviceid orderLangId". NS31002 appears twice, giving two enrolments
            // on one service with different language ids.
            for (String line : new String[]{"NS31001 4101", "NS31002 4102", "NS31002 4103"}) {
                Data.Enrollment e = new Data.Enrollment();
                e.id = server.data.nextId++;
                e.userId = 1101;
                e.serviceid = line.split(" ")[0];
                e.orderLangId = line.split(" ")[1];
                server.data.enrollments.add(e);
            }
        }
    }

    @Test
    public void aListRequestFailingAfterTheAppIsLeftShowsOnlyAToast() throws Exception {
        start();
        showOrders(0);
        settle();
        // The held requests complete only when failAfterClosing fails them after main is closed,
        // so the error arrives with no screen open and must end in just a toast.
        List<Runnable> held = holdRequests();
        pull(0, true);
        failAfterClosing(main, held);
        assertEquals(main.getString(R.string.title_request_server_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactingTheCustomerNeedsTheImLoginAndTheMessageIconOpensTheMessages() {
        start();
        PullToRefreshListView booked = showOrders(3);
        waitFor(() -> states(booked).size() == 1);
        TextView contact = (TextView) row(booked, 0).findViewById(R.id.item_right_text);
        assertEquals("联系客户", contact.getText());
        contact.performClick();
        // Without the stored IM success flag, the tap shows only this toast and opens no chat, so
        // lastP2PAccount stays null.
        assertEquals(main.getString(R.string.title_request_im_fail), ShadowToast.getTextOfLatestToast());
        assertNull(NimUIKit.lastP2PAccount);

        // what LoginActivity keeps after a successful IM login
        BaseApplication.getInstance().getSp().edit().putString("IMSuccess", "imSuccess").commit();
        NimUIKit.setAccount("resume_1101");
        contact.performClick();
        // Once logged in, the tap opens a chat with the customer's IM account.
        assertEquals("user_7106", NimUIKit.lastP2PAccount);

        OrderFragment.getInstance().getView().findViewById(R.id.message_layout).performClick();
        next(main, MessageListActivity.class);
    }
}
