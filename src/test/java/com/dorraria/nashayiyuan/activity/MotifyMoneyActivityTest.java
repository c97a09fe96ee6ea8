/*
 * Drives the quote screen reached from the Orders tab's confirmation list, checking both what the
 * app shows and what the stub server records. The first test sends an empty price and a zero
 * price, and the enrolment's status stays "7". It then sends 650, which sets the status to "10"
 * with that quote and leads to the success screen. The second test opens the screen directly from
 * an intent with no network, once for each of three extras, and expects the network toast and no
 * loading dialog left showing each time.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import android.widget.EditText;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.fragment.OrderTabTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accepting a customer's direct booking with a daily price. */
public class MotifyMoneyActivityTest extends OrderTabTestBase {

    @Test
    public void aDailyPriceBooksTheOrderAndAnEmptyOrZeroPriceIsRefused() {
        start();
        PullToRefreshListView confirm = showOrders(2);
        // The confirmation list must hold exactly one row before its accept label is read and
        // tapped.
        waitFor(() -> states(confirm).size() == 1);
        TextView accept = (TextView) row(confirm, 0).findViewById(R.id.item_right_text);
        assertEquals("确认预约", accept.getText());
        accept.performClick();
        MotifyMoneyActivity price = next(main, MotifyMoneyActivity.class);
        assertEquals("确认报价", text(price, R.id.title_center_textview));
        EditText money = (EditText) price.findViewById(R.id.et_money);
        // The price field opens already filled with 600, so each refused value has to overwrite
        // it.
        assertEquals("600", money.getText().toString());

        for (String refused : new String[]{"", "0"}) {
            money.setText(refused);
            price.findViewById(R.id.btn_yes).performClick();
            assertEquals("请输入报价", ShadowToast.getTextOfLatestToast());
        }
        // The stub server's records are read under its lock.
        synchronized (server) {
            // Neither refused price changes the enrolment.
            assertEquals("7", server.enrollment(5103).status);
        }

        money.setText("650");
        // The sub-text follows the typed price, so 650 already shows ¥1,755 before the button is
        // tapped.
        assertEquals("¥1,755", text(price, R.id.order_sub_text));
        price.findViewById(R.id.btn_yes).performClick();
        // The toast, the success screen and the server record are checked only once the quote
        // screen is finishing.
        waitFor(price::isFinishing);
        assertEquals("确认预约成功", ShadowToast.getTextOfLatestToast());
        OrderSuccessActivity success = next(price, OrderSuccessActivity.class);
        assertEquals("恭喜您，预约成功！", text(success, R.id.tip_text1));
        synchronized (server) {
            assertEquals("10", server.enrollment(5103).status);
            assertEquals(650, server.enrollment(5103).quotePrice, 0);
        }
    }

    @Test
    public void offlineEachConfirmLeavesNoLoadingDialog() {
        noNetwork();
        // a booking's confirmation (title), an enrolment (flag 0) and a changed quote (flag 1)
        for (String[] extra : new String[][]{{"title", "x"}, {"flag", "0"}, {"flag", "1"}}) {
            MotifyMoneyActivity price = open(new Intent(BaseApplication.getInstance(), MotifyMoneyActivity.class)
                    .putExtra("serviceId", "NS31002").putExtra(extra[0], extra[1]));
            ((EditText) price.findViewById(R.id.et_money)).setText("600");
            price.findViewById(R.id.btn_yes).performClick();
            assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
            // Each of the three extras is tried offline, and the loading dialog must be closed
            // again after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
