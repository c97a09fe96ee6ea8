/*
 * Rates a customer from the order tab. The test shows tab 4, waits for its single row and opens
 * AddEvaluateActivity from that row's button. A submit with no comment is refused with a toast. It
 * then picks three stars, types a comment and submits. Finally it checks the server's stored
 * evaluation and enrollment 5105's new status "9", and that a refresh empties the list.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.fragment.OrderTabTestBase;
import com.dorraria.stubserver.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rating the customer of an order awaiting evaluation. */
public class AddEvaluateActivityTest extends OrderTabTestBase {

    @Test
    public void starsAndACommentAreStoredAndTheOrderLeavesToEvaluate() {
        start();
        PullToRefreshListView toRate = showOrders(4);
        waitFor(() -> states(toRate).size() == 1);
        TextView rateNow = (TextView) row(toRate, 0).findViewById(R.id.item_right_text);
        assertEquals("立即评价", rateNow.getText());
        rateNow.performClick();
        AddEvaluateActivity rate = next(main, AddEvaluateActivity.class);
        View submit = rate.findViewById(R.id.title_righzt_linearlayout);
        submit.performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) rate.findViewById(R.id.ratingbar1)).getChildAt(2).performClick();
        assertEquals("3.0", ((TextView) rate.findViewById(R.id.ratingbar1_text)).getText());
        ((EditText) rate.findViewById(R.id.suggest_text)).setText("沟通顺畅，安排周到");
        submit.performClick();
        // Submitting is asynchronous, so the test waits for the activity to finish before it reads
        // the toast.
        waitFor(rate::isFinishing);
        assertEquals("评价提交成功", ShadowToast.getTextOfLatestToast());
        // Server data is read while holding the server's monitor, as the tests do for every read
        // or change of server data.
        synchronized (server) {
            Data.CustomerEvaluation stored = server.data.customerEvaluations.get(0);
            assertEquals("NS31007", stored.serviceId);
            assertEquals("3", stored.score);
            assertEquals("沟通顺畅，安排周到", stored.other);
            assertEquals("9", server.enrollment(5105).status);
        }
        // Refreshing tab 4 from the server must drop the rated order, because its enrollment is no
        // longer awaiting evaluation.
        pull(4, true);
        waitFor(() -> states(toRate).isEmpty());
    }
}
