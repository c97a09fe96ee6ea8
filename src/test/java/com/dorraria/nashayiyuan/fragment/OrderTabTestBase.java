package com.dorraria.nashayiyuan.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.OrderPagerAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.NimUIKit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;

/** The Orders tab of the main screen as the order tests use it. */
public abstract class OrderTabTestBase extends AppTest {

    protected Activity main;

    protected void start() {
        main = startLoggedIn(PHONE, PASSWORD);
    }

    /** Drops the IM login (AppTest finishes the screens, so the singleton tabs keep no page state). */
    @After
    public void leave() {
        // NimUIKit keeps this state in static fields, so without this reset the next test would
        // start logged in and with a chat already recorded.
        NimUIKit.setAccount(null);
        NimUIKit.lastP2PAccount = null;
    }

    /** Opens the Orders tab on sub-tab i (0 全部, 1 已报名, 2 待确认, 3 已预约, 4 待评价) by its title. */
    protected PullToRefreshListView showOrders(int tab) {
        main.findViewById(R.id.tab_order).performClick();
        // Idling after each click lets the fragments build their views before anything looks them
        // up.
        idle();
        // The title text is the first child of the title view. The badge, when present, is the
        // second.
        title(tab).getChildAt(0).performClick();
        idle();
        return (PullToRefreshListView) fragment(tab).getView().findViewById(R.id.order_listview);
    }

    private static OrderContentFragment fragment(int tab) {
        View pager = OrderFragment.getInstance().getView().findViewById(R.id.view_pager);
        // This relies on getItem returning the fragment that the pager shows for that position.
        return (OrderContentFragment) ((OrderPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(tab);
    }

    private static ViewGroup title(int tab) {
        View indicator = OrderFragment.getInstance().getView().findViewById(R.id.magic_indicator);
        return (ViewGroup) ((CommonNavigator) ((MagicIndicator) indicator).getNavigator()).getTitleContainer().getChildAt(tab);
    }

    /** the count shown on a sub-tab's title, "" when there is none */
    protected static String badge(int tab) {
        ViewGroup title = title(tab);
        // A title with one child, or with a badge that is not visible, counts as no badge.
        View badge = title.getChildCount() > 1 ? title.getChildAt(1) : null;
        return badge != null && badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** What the list does when the user pulls sub-tab i's list down (or up) and lets go. */
    protected static void pull(int tab, boolean down) {
        OrderContentFragment fragment = fragment(tab);
        PullToRefreshListView list = (PullToRefreshListView) fragment.getView().findViewById(R.id.order_listview);
        if (down) {
            fragment.onPullDownToRefresh(list);
        } else {
            fragment.onPullUpToRefresh(list);
        }
    }

    /** row i of the list as the list shows it (its buttons work) */
    protected static View row(PullToRefreshListView ptr, int i) {
        ListView list = ptr.getRefreshableView();
        // Adapter positions count the header views first. A null convertView makes the adapter
        // build a fresh row.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** the state shown on each row */
    protected static List<String> states(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        List<String> states = new ArrayList<>();
        // With one header, ten orders and one footer the adapter counts 12, and the loop reads 10
        // rows.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            states.add(((TextView) row(ptr, i).findViewById(R.id.state_text)).getText().toString());
        }
        return states;
    }

    /** Taps the first row of sub-tab i once its n rows show, and opens the screen that starts. */
    protected <T extends Activity> T openFirst(int tab, int n, Class<T> screen) {
        PullToRefreshListView list = showOrders(tab);
        waitFor(() -> states(list).size() == n);
        ListView rows = list.getRefreshableView();
        // The first order sits just after the header views.
        int pos = rows.getHeaderViewsCount();
        rows.performItemClick(row(list, 0), pos, rows.getAdapter().getItemId(pos));
        return next(main, screen);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
