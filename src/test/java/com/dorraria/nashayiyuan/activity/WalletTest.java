/*
 * Drives the wallet screens through the Mine tab against the stub server: balances and the latest
 * income on the wallet, paged income and withdrawal records, and the withdraw flow from ticking
 * entries through the account form to the success screen. Every test reaches the tab through mine,
 * which logs in once and keeps the main screen in main. Lists are read through rows, which expands
 * the month-grouped adapters into entry views. Data is added and read back under the lock on
 * server, and several tests end by pulling offline to check that the refresh indicator comes to
 * rest.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.IncomeWithDrawInfo;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.dorraria.stubserver.Data;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The wallet, from the Mine tab. Seeded income of user 1101 (order price less the 10 % fee):
 * NS31007 ¥1,440 served 2 days ago, NS31008 ¥540 and NS31009 ¥990 finished (withdrawable),
 * NS31010 ¥675 already withdrawn.
 */
public class WalletTest extends AppTest {

    /**
     * Set by the first mine call of a test and reused by later calls, so a second visit to the tab
     * does not log in again.
     */
    private Activity main;

    /** clicks a part of the Mine tab, logging in first */
    private void mine(int id) {
        // Only the first call in a test logs in and opens the tab; later calls just click the
        // given part.
        if (main == null) {
            main = startLoggedIn(PHONE, PASSWORD);
            main.findViewById(R.id.tab_mine).performClick();
            idle();
        }
        MineFragment.getInstance().getView().findViewById(id).performClick();
    }

    private MyWalletActivity wallet() {
        mine(R.id.total_layout);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        // The balance text starts at ¥0 and changes once the server's figures arrive, so a
        // different value means the wallet is loaded. A balance that really were zero would keep
        // this waiting.
        waitFor(() -> !text(wallet, R.id.withdraw_money_text).equals("¥0"));
        return wallet;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_number)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_price)).getText();
    }

    /** the entry rows of a list grouped by month, as its adapters draw them */
    private static List<View> rows(ListView list) {
        // A ListView with header or footer views returns its adapter wrapped in a
        // HeaderViewListAdapter. Unwrapping it makes getCount count months only, with no header or
        // footer positions.
        ListAdapter months = list.getAdapter();
        if (months instanceof HeaderViewListAdapter) {
            months = ((HeaderViewListAdapter) months).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < months.getCount(); i++) {
            // Each month's view holds its own inner list. Calling getView with a null convert view
            // builds a fresh row, so the rows reflect the adapters' current data rather than what
            // happens to be on screen.
            ListView month = (ListView) months.getView(i, null, list).findViewById(R.id.mylistview);
            for (int j = 0; j < month.getAdapter().getCount(); j++) {
                rows.add(month.getAdapter().getView(j, null, month));
            }
        }
        return rows;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row));
        }
        return texts;
    }

    /**
     * Compares months only. For example, on the 3rd of a month, 2 days back is the 1st (same
     * month, true) and 15 days back falls in the month before (false). The year needs no check,
     * since these offsets never reach the same month of another year.
     */
    private static boolean thisMonth(int daysAgo) {
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return then.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Adds count withdrawable entries for user 1101 under the lock on server, as every access to
     * its data in these tests is.
     */
    private void olderFinishedOrders(int count) {
        synchronized (server) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < count; i++) {
                Data.Enrollment e = new Data.Enrollment();
                // Ids run from 7001 upward, one per entry, and entry i finished 100 + i days ago.
                // All of them therefore lie in older months than the seeded income.
                e.id = 7001 + i;
                e.userId = 1101;
                e.serviceid = "NS31008";
                e.orderLangId = "4109";
                e.status = "9";
                e.quotePrice = 600;
                // The 100L makes the product a long. 100 × 86,400,000 ms is 8,640,000,000, past
                // the int range, so int arithmetic would overflow.
                e.finishTime = format.format(System.currentTimeMillis() - (100L + i) * 86400000L);
                server.data.enrollments.add(e);
            }
        }
    }

    @Test
    public void theWalletShowsTheServersBalancesAndTheLatestIncome() {
        MyWalletActivity wallet = wallet();
        // ¥1,530 is the two withdrawable entries, 540 + 990.
        assertEquals("¥1,530", text(wallet, R.id.withdraw_money_text));
        // The ¥1,440 entry counts only if 2 days back is still this month, and the ¥540 entry only
        // if 15 days back is. Near a month's start one or both drop out: on the 3rd, only ¥1,440
        // is expected.
        int month = (thisMonth(2) ? 1440 : 0) + (thisMonth(15) ? 540 : 0);
        assertEquals("¥" + String.format("%,d", month), text(wallet, R.id.month_money_text));
        assertEquals("¥675", text(wallet, R.id.total_withdraw_money_text));
        waitFor(() -> wallet.findViewById(R.id.income_layout).getVisibility() == View.VISIBLE);
        // All four entries fit on the wallet, newest first, which is why the check-more link stays
        // hidden.
        assertEquals(Arrays.asList("订单编号：NS31007 ¥1,440", "订单编号：NS31008 ¥540", "订单编号：NS31009 ¥990",
                "订单编号：NS31010 ¥675"), texts((ListView) wallet.findViewById(R.id.income_listview)));
        assertEquals(View.GONE, wallet.findViewById(R.id.check_more_layout).getVisibility());
    }

    @Test
    public void incomeRecordsComeInPagesWithPullToRefresh() {
        // 4 seeded entries + 8 added gives 12. The wallet shows 5 with the check-more link, and
        // the records screen pages 10 at a time.
        olderFinishedOrders(8); // 12 entries in all
        MyWalletActivity wallet = wallet();
        waitFor(() -> wallet.findViewById(R.id.check_more_layout).getVisibility() == View.VISIBLE);
        assertEquals(5, rows((ListView) wallet.findViewById(R.id.income_listview)).size());

        wallet.findViewById(R.id.check_more_layout).performClick();
        IncomeRecordActivity records = next(wallet, IncomeRecordActivity.class);
        assertEquals("收入记录", text(records, R.id.title_center_textview));
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.income_listview);
        waitFor(() -> rows(list.getRefreshableView()).size() == 10);
        // the list's pull gestures end in these callbacks
        records.onPullUpToRefresh(list);
        // The second page holds the remaining 2, making 12. The next pull-up finds nothing and
        // only toasts.
        waitFor(() -> rows(list.getRefreshableView()).size() == 12);
        records.onPullUpToRefresh(list);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        records.onPullDownToRefresh(list);
        // A pull-down starts over from the first page, so the list drops back to 10 with the
        // newest entry, NS31007, first.
        waitFor(() -> rows(list.getRefreshableView()).size() == 10);
        assertEquals("订单编号：NS31007 ¥1,440", texts(list.getRefreshableView()).get(0));

        noNetwork(); // a pull offline ends: the list refreshes, then the callback
        // setRefreshing(false) puts the list into its refreshing state without the scroll
        // animation; the argument only chooses whether to scroll. The offline request must then
        // bring the list back to rest.
        list.setRefreshing(false);
        records.onPullDownToRefresh(list);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void withdrawalRecordsOpenFromTheWalletAndFromTheWithdrawScreen() {
        MyWalletActivity wallet = wallet();
        // The wallet's total_layout row and, further down, the withdraw screen's right-hand title
        // button both open the records screen in its withdrawal mode.
        wallet.findViewById(R.id.total_layout).performClick();
        assertWithdrawals(next(wallet, IncomeRecordActivity.class));

        mine(R.id.cardView);
        WithdrawalRecordActivity withdraw = next(main, WithdrawalRecordActivity.class);
        withdraw.findViewById(R.id.title_righzt_linearlayout).performClick();
        assertWithdrawals(next(withdraw, IncomeRecordActivity.class));
    }

    private void assertWithdrawals(IncomeRecordActivity records) {
        assertEquals("提现记录", text(records, R.id.title_center_textview));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.income_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 1);
        View row = rows(list).get(0);
        assertEquals("订单编号：NS31010 ¥675", text(row));
        // The flag view shows on a withdrawal record's row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tixian_flag_text).getVisibility());
    }

    @Test
    public void withdrawingTheTickedEntriesRecordsItAndLowersTheBalance() {
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.withdraw_btn).performClick();
        // The withdraw screen starts only after a server answer, so the test waits until an
        // activity has been started before taking it.
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        WithdrawalRecordActivity withdraw = next(wallet, WithdrawalRecordActivity.class);
        ListView list = ((PullToRefreshListView) withdraw.findViewById(R.id.withdraw_listview)).getRefreshableView();
        // Only the two finished entries, NS31008 and NS31009, are listed. NS31007 and the already
        // withdrawn NS31010 are not.
        waitFor(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("订单编号：NS31008 ¥540", "订单编号：NS31009 ¥990"), texts(list));

        // Select-all ticks both entries, giving 2 orders and ¥1,530. The second click clears them,
        // so ticking the first row alone leaves 1 order and ¥540.
        withdraw.findViewById(R.id.select_all_layout).performClick();
        assertEquals("2个订单,共 ¥1,530元", text(withdraw, R.id.order_num_text) + " " + text(withdraw, R.id.price_text));
        withdraw.findViewById(R.id.select_all_layout).performClick();
        rows(list).get(0).findViewById(R.id.icon_select).performClick();
        assertEquals("1个订单,共 ¥540元", text(withdraw, R.id.order_num_text) + " " + text(withdraw, R.id.price_text));

        withdraw.findViewById(R.id.next_text).performClick();
        // Next closes this screen and opens the account form with the ticked amount.
        waitFor(withdraw::isFinishing);
        AccountInfoActivity account = next(withdraw, AccountInfoActivity.class);
        assertEquals("¥540", text(account, R.id.money_text));
        // The form is prefilled from the server, so the test waits for the card number and then
        // overwrites only the bank name.
        waitFor(() -> !text(account, R.id.bank_num_text).isEmpty()); // the last account used
        ((EditText) account.findViewById(R.id.bank_name_text)).setText("工商银行北京分行");
        account.findViewById(R.id.submit_text).performClick();
        waitFor(account::isFinishing);
        next(account, WithDrawSuccessActivity.class);

        synchronized (server) {
            // The newest withdrawal on the server is the one just submitted. It must hold the
            // single ticked entry, id 5106, its ¥540 and the bank name typed in, and that entry's
            // status is now 6.
            Data.Withdrawal w = server.data.withdrawals.get(server.data.withdrawals.size() - 1);
            assertEquals(Arrays.asList(5106), w.ids);
            assertEquals(540, w.amount, 0);
            assertEquals("工商银行北京分行", w.account.accountName);
            assertEquals("6", server.enrollment(5106).status);
        }
        // A fresh visit to the wallet shows ¥990, which is the ¥1,530 balance less the ¥540
        // withdrawn.
        assertEquals("¥990", text(wallet(), R.id.withdraw_money_text));
        // Each path is passed as the assertion message, so a failure names the request that
        // cameOverHttp reported.
        for (String path : new String[]{"getResumeCashDetail", "getResumeIncomeList", "judgeResumeOrderCash",
                "getResumeOrderCash", "addResumeOrderCash"}) {
            assertFalse(path, server.cameOverHttp("/R2houtai/resume/cash/" + path));
        }
    }

    /** a month as the server may send it, with an empty cash list or none */
    private static IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean month(String json) {
        // Gson leaves cashList null when the key is absent and empty for [], which covers both
        // shapes a month may take.
        return new Gson().fromJson(json, IncomeWithDrawInfo.DataBean.ResultBean.PageBean.DatasBean.class);
    }

    @Test
    public void monthsWithoutEntriesAreShownAndLeaveTheSelectionWorking() {
        MyWalletActivity wallet = wallet();
        ListView income = (ListView) wallet.findViewById(R.id.income_listview);
        waitFor(() -> rows(income).size() == 4);
        // A month with no cash list is pushed straight into the activity's backing list. The rows
        // rebuilt from the adapters must still be the same 4, with no row and no exception from
        // that month.
        ReflectionHelpers.<List<Object>>getField(wallet, "monthDataList").add(month("{\"month\":\"2020-01\"}"));
        assertEquals(4, rows(income).size());

        wallet.findViewById(R.id.withdraw_btn).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        WithdrawalRecordActivity withdraw = next(wallet, WithdrawalRecordActivity.class);
        ListView list = ((PullToRefreshListView) withdraw.findViewById(R.id.withdraw_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 2);
        // An empty month inserted first must not shift the selection. Ticking the first entry row
        // still counts only NS31008's ¥540.
        ReflectionHelpers.<List<Object>>getField(withdraw, "monthDataList").add(0, month("{\"month\":\"2031-01\",\"cashList\":[]}"));
        rows(list).get(0).findViewById(R.id.icon_select).performClick();
        assertEquals("1个订单,共 ¥540元", text(withdraw, R.id.order_num_text) + " " + text(withdraw, R.id.price_text));
    }

    @Test
    public void nextNeedsATickedEntryAndTheFormNeedsEveryField() {
        mine(R.id.cardView);
        WithdrawalRecordActivity withdraw = next(main, WithdrawalRecordActivity.class);
        ListView list = ((PullToRefreshListView) withdraw.findViewById(R.id.withdraw_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 2);
        // With nothing ticked, next only toasts and stays on this screen.
        withdraw.findViewById(R.id.next_text).performClick();
        assertEquals("请选择提现单", ShadowToast.getTextOfLatestToast());

        rows(list).get(1).findViewById(R.id.icon_select).performClick();
        withdraw.findViewById(R.id.next_text).performClick();
        waitFor(withdraw::isFinishing);
        AccountInfoActivity account = next(withdraw, AccountInfoActivity.class);
        // The holder's name arrives with the prefilled form. Clearing it must stop the submit.
        waitFor(() -> !text(account, R.id.person_name_text).isEmpty());
        ((EditText) account.findViewById(R.id.person_name_text)).setText("");
        account.findViewById(R.id.submit_text).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        // The server still holds only the seed's one withdrawal, so the rejected form recorded
        // nothing.
        assertEquals(1, server.data.withdrawals.size());
    }

    @Test
    public void withdrawableEntriesComeInPagesAndAnUntickedOneIsNotWithdrawn() {
        // 2 seeded withdrawable entries + 9 added gives 11: a first page of 10 and a second page
        // of 1.
        olderFinishedOrders(9); // 11 withdrawable entries in all
        mine(R.id.cardView);
        WithdrawalRecordActivity withdraw = next(main, WithdrawalRecordActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) withdraw.findViewById(R.id.withdraw_listview);
        waitFor(() -> rows(list.getRefreshableView()).size() == 10);
        withdraw.onPullUpToRefresh(list);
        waitFor(() -> rows(list.getRefreshableView()).size() == 11);

        // Ticking and then unticking the same entry leaves none ticked. Next must then refuse,
        // just as it does when nothing was ticked.
        rows(list.getRefreshableView()).get(0).findViewById(R.id.icon_select).performClick();
        rows(list.getRefreshableView()).get(0).findViewById(R.id.icon_select).performClick();
        withdraw.findViewById(R.id.next_text).performClick();
        assertEquals("请选择提现单", ShadowToast.getTextOfLatestToast());

        noNetwork(); // a pull offline ends
        list.setRefreshing(false);
        // As in the income records, the offline request must end the refreshing state set just
        // before.
        withdraw.onPullDownToRefresh(list);
        assertFalse(list.isRefreshing());
    }
}
