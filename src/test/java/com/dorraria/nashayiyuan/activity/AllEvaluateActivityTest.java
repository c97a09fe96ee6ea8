/*
 * Pages the customers' evaluations ten at a time. The first test adds ten older evaluations to the
 * three already seeded and opens the list from the Mine tab. It expects 10 rows, then 13 after a
 * pull up, a "no more" toast on the next pull up, and 10 again after a pull down. The second test
 * replaces the stored token. It checks that confirming the dialog that follows clears the token
 * and opens LoginActivity.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.dorraria.stubserver.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** All the customers' evaluations of me, ten a page. */
public class AllEvaluateActivityTest extends AppTest {

    /**
     * The adapter count includes the pull-to-refresh list's header and footer views. With one of
     * each and 12 adapter items, this returns 10.
     */
    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String row(ListView list, int i) {
        // Shifts i past the headers so that it is a data index, then joins the name and contact
        // texts of the view built for that row.
        return texts(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list), R.id.tv_name, R.id.tv_contact);
    }

    @Test
    public void evaluationsArePagedAndPulledToRefresh() {
        synchronized (server) {
            // Ten added plus three seeded makes 13 in all, which arrive as a page of 10 and then a
            // page of 3.
            for (int i = 0; i < 10; i++) {                  // ten more, older than the three seeded ones
                Data.Evaluation e = new Data.Evaluation();
                e.userId = 1101;
                e.mobile = "1350000000" + i;
                e.created = "2020-01-1" + i + " 10:00:00";
                // This is the row checked at data index 3, whose contact text must come out empty.
                e.other = i == 9 ? "" : "评价" + i;   // the newest of them without a comment
                server.data.evaluations.add(e);
            }
        }
        Activity main = mineTab(PHONE, PASSWORD);
        MineFragment.getInstance().getView().findViewById(R.id.rl_evalute).performClick();
        AllEvaluateActivity all = next(main, AllEvaluateActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) all.findViewById(R.id.release_order_listview);
        ListView list = pull.getRefreshableView();
        waitFor(() -> count(list) == 10);
        assertEquals("1*********8 翻译专业，准时到场，客户很满意。", row(list, 0));
        assertEquals("13698765432 整体不错，沟通顺畅。", row(list, 1));      // shown in full: isshow 0
        int h = list.getHeaderViewsCount();                                    // drawn in a row scrolled out
        // Row 3 is built reusing row 0's view, which has a comment. The empty result shows a
        // recycled row does not keep the previous row's comment.
        assertEquals("1*********9 ", texts(list.getAdapter().getView(3 + h, list.getAdapter().getView(h, null, list), list),
                R.id.tv_name, R.id.tv_contact));

        all.onPullUpToRefresh(pull);
        waitFor(() -> count(list) == 13);
        // Data index 12 is the last of the 13, the i = 0 entry added above.
        assertEquals("1*********0 评价0", row(list, 12));
        all.onPullUpToRefresh(pull);
        // The third page is empty, so only the toast results and the count stays at 13.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        all.onPullDownToRefresh(pull);
        // A pull down goes back to the first page, so 13 rows drop to 10.
        waitFor(() -> count(list) == 10);
    }

    @Test
    public void aLostTokenLeadsToTheLoginScreen() {
        Activity main = mineTab(PHONE, PASSWORD);
        // A token the server does not accept replaces the stored one, so the next request fails on
        // it.
        BaseApplication.getInstance().getSp().edit().putString("token", "0f3c9a7d2b4e4f1a9c8d7e6f5a4b3c2d").commit();
        MineFragment.getInstance().getView().findViewById(R.id.rl_evalute).performClick();
        AllEvaluateActivity all = next(main, AllEvaluateActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the dialog clears the stored token to an empty string, not to null.
        assertEquals("", BaseApplication.getInstance().getSp().getString("token", null));
        next(all, LoginActivity.class);
    }
}
