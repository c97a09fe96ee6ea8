/*
 * Exercises the Find tab on top of the FindTabBase setup. start logs in and waits for the six
 * seeded order lines, and pull reaches the scroll view whose refresh callbacks the tests call
 * directly in place of gestures. The tests cover paging and reloads after the stub server gains
 * orders, opening a banner page, going offline and emptying the list, ending loads and status
 * changes without network, and the first-use tips. Those tips are started as screens and answered
 * with receiveResult.
 */
package com.dorraria.nashayiyuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.CommonWebViewActivity;
import com.dorraria.nashayiyuan.activity.TipsActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.stubserver.Data;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Find tab: open orders with the banner, paging, online status and the first-use tips. */
public class FindTabTest extends FindTabBase {

    private PullToRefreshScrollView pull() {
        return (PullToRefreshScrollView) find.getView().findViewById(R.id.pscrollview);
    }

    @Test
    public void browseRefreshPageAndOpenABanner() {
        start(PHONE, PASSWORD);
        View first = list.getChildAt(0);
        assertEquals("上海市", text(first, R.id.item_home_address));
        assertEquals("已有0人报名", text(first, R.id.item_join_num));
        assertEquals("¥1,080", text(first, R.id.shouru_num_text));

        // customers post six more orders: pull down shows the first ten, pull up the rest, then no more
        synchronized (server) {
            // Six orders, each with one open English line, bring the total to 12 open lines. Their
            // post times differ by a second and their service days run from 1 to 6.
            for (int i = 0; i < 6; i++) {
                Data.Order o = new Data.Order();
                o.serviceid = "NS3205" + i;
                o.servcetimebegin = o.servcetimeend = "2031-01-0" + (i + 1) + " 09:00";
                o.time = "2030-12-31 10:00:0" + i;
                Data.Line l = new Data.Line();
                l.orderLangId = "47" + i;
                l.language = "英语";
                l.open = true;
                o.langs.add(l);
                server.data.orders.add(o);
            }
        }
        find.onPullDownToRefresh(pull());
        // The list pages by 10, so a pull-down shows 10 of the 12.
        waitFor(() -> list.getAdapter().getCount() == 10);
        find.onPullDownToRefresh(pull());
        // The pull-up arrives while the first page is still loading. After settle the count must
        // still be 10, and the next pull-up must still bring the second page.
        find.onPullUpToRefresh(pull());                    // while the first page is on its way: no page is skipped
        settle();
        assertEquals(10, list.getAdapter().getCount());
        find.onPullUpToRefresh(pull());
        waitFor(() -> list.getAdapter().getCount() == 12);
        find.onPullUpToRefresh(pull());
        // A third page is empty, so only a toast follows.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        backTo(main);                                      // coming back shows each order once
        // Coming back reloads the first page instead of adding it again, so the count is 10 and
        // not 20.
        assertEquals(10, list.getAdapter().getCount());

        // tapping the second banner ("接单指南") opens its page
        BGABanner banner = (BGABanner) find.getView().findViewById(R.id.banner);
        assertEquals(2, banner.getItemCount());
        // setCurrentItem followed by idle brings the second banner into the pager before its view
        // is clicked.
        banner.setCurrentItem(1);
        idle();
        banner.getViewPager().getChildAt(0).performClick();
        CommonWebViewActivity web = next(main, CommonWebViewActivity.class);
        assertEquals("接单指南", text(web, R.id.title_center_textview));
        assertEquals("http://www.app-host.example/oss/resources/files/guide.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void goingOfflineIsKeptByTheServerAndTheIconFollows() {
        start(PHONE, PASSWORD);
        ImageView icon = (ImageView) find.getView().findViewById(R.id.status_icon);
        // getCreatedFromResId tells which resource the icon's drawable came from. It starts as the
        // online icon.
        assertEquals(R.mipmap.icon_online, shadowOf(icon.getDrawable()).getCreatedFromResId());
        find.getView().findViewById(R.id.status_image).performClick();
        assertEquals(View.VISIBLE, popup().findViewById(R.id.online_select).getVisibility());
        popup().findViewById(R.id.outline_layout).performClick();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_outline);
        // The server's statusIm for this user becomes 0 once offline is chosen.
        assertEquals(0, server.user(PHONE).statusIm);

        // then every order is taken: a pull down empties the list
        synchronized (server) {
            for (Data.Order o : server.data.orders) {
                // Closing every line of every order leaves nothing open. The next pull-down must
                // then empty the list rather than keep the old rows.
                o.langs.forEach(l -> l.open = false);
            }
        }
        find.onPullDownToRefresh(pull());
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void withoutNetworkALoadAndAStatusChangeCloseTheirDialogAndIndicator() {
        start(PHONE, PASSWORD);
        noNetwork();
        // Two seconds of main-looper time let the first load's indicator end before the pull
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the first load's indicator is done
        pull().setRefreshing();                            // what letting the pull go does
        find.onPullDownToRefresh(pull());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(main.getString(R.string.no_network_title), ShadowToast.getTextOfLatestToast());
        // After the failed request, both the pull indicator and the loading dialog must be closed.
        assertFalse(pull().isRefreshing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        find.getView().findViewById(R.id.status_image).performClick();
        popup().findViewById(R.id.outline_layout).performClick();
        // A status change made offline must also leave no loading dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFirstUseTipsShowOnceAndNotAgain() {
        BaseApplication.getInstance().getSp().edit().putBoolean("isHome", true).commit(); // a first use
        start(PHONE, PASSWORD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms exactly one screen has been started: the tip with flag 2. The sign-up tip
        // with flag 3 waits for its result.
        Intent avatarTip = shadowOf(main).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), avatarTip.getComponent().getClassName());
        assertEquals("2", avatarTip.getStringExtra("flag"));
        assertNull(shadowOf(main).getNextStartedActivity());
        TipsActivity tip = open(avatarTip);
        ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Tapping the content finishes the tip, and receiveResult then hands main the cancelled
        // result. That result is what starts the next tip.
        shadowOf(main).receiveResult(avatarTip, Activity.RESULT_CANCELED, null);
        idle();
        // then the sign-up tip, and none on later loads
        assertEquals("3", next(main, TipsActivity.class).getIntent().getStringExtra("flag"));
        find.onPullDownToRefresh(pull());
        // The loading dialog of this later load is kept, so the test can wait for it to close
        // before checking that no tip was started.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
