/*
 * Enrols the translator in open orders through the Find tab. One test enrols from the list: it
 * adjusts the customer's daily price, checks the totals and the server's enrollment, shares, and
 * sees the row marked as enrolled. Another enrols offline and gets a toast with nothing started. A
 * third uses a user with an incomplete resume, who is sent to MyResumeActivity. The last changes
 * the order's remarks on the server mid-read, which forces a reload before enrolling. It also
 * checks that an empty price and a zero price are each refused.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.fragment.FindTabBase;
import com.dorraria.stubserver.Data;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Enrolling in an open order with a daily price, from the Find list or the task's details. */
public class EnrolTest extends FindTabBase {

    @Test
    public void enrolFromTheListWithADailyPrice() {
        start(PHONE, PASSWORD);
        // NS31001: two days in 上海市, the customer offers 600 a day
        row("上海市", "英语").findViewById(R.id.join_text).performClick();
        MotifyMoneyActivity price = nextOnceStarted(main, MotifyMoneyActivity.class);
        assertEquals("确认报价", text(price, R.id.title_center_textview));
        assertEquals("2天", text(price, R.id.tv_serviceday));
        assertEquals("600", text(price, R.id.et_money));
        // Two raises and one cut move the price from 600 to 650.
        price.findViewById(R.id.iv_add1).performClick();
        price.findViewById(R.id.iv_add1).performClick();
        price.findViewById(R.id.iv_reduce).performClick();
        assertEquals("650", text(price, R.id.et_money));
        // Two days at 650 a day makes 1,300.
        assertEquals("¥1,300", text(price, R.id.order_money_text));
        // 1,170 is 1,300 less 130, a tenth of the total.
        assertEquals("¥1,170", text(price, R.id.order_sub_text));
        price.findViewById(R.id.btn_yes).performClick();

        JoinSuccessActivity success = nextOnceStarted(price, JoinSuccessActivity.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(price.isFinishing());
        // The server now holds an enrollment for user 1101 on order "4101", with status "1" and a
        // quote of exactly 650.
        Data.Enrollment e = enrolment(1101, "4101");
        assertEquals("1", e.status);
        assertEquals(650, e.quotePrice, 0);
        // the news may be shared (to the share stand-in)
        success.findViewById(R.id.friends_layout).performClick();
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.startsWith("share to WechatMoments: ") && shared.contains("title=嘿！我刚报名了一个英语口译的单子"));

        // back on the list the order shows as enrolled
        success.findViewById(R.id.back_text).performClick();
        // The list refreshes asynchronously, so the test waits for the row's state layout to
        // appear.
        waitFor(() -> row("上海市", "英语").findViewById(R.id.state_layout).getVisibility() == View.VISIBLE);
        assertEquals("已报名，等待客户联系", text(row("上海市", "英语"), R.id.state_text));
        // The join control is hidden once the order is enrolled, and the join count includes this
        // enrollment.
        assertEquals(View.GONE, row("上海市", "英语").findViewById(R.id.join_layout).getVisibility());
        assertEquals("已有1人报名", text(row("上海市", "英语"), R.id.item_join_num));
    }

    @Test
    public void joiningOfflineSaysSoAndLeavesTheListUsable() {
        start(PHONE, PASSWORD);
        // With no network, the join click fails before any request is sent.
        noNetwork();
        row("上海市", "英语").findViewById(R.id.join_text).performClick();
        assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The toast is shown, no dialog is left showing, and no activity is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anIncompleteResumeIsSentToCompleteItFirst() {
        // This user's resume is incomplete, so joining is answered with a popup instead of the
        // price screen.
        start("13787654321", "xyz789");
        row("天津市", "法语").findViewById(R.id.join_text).performClick();
        waitFor(() -> shadowOf(BaseApplication.getInstance()).getLatestPopupWindow() != null);
        assertEquals("立即完善", text(popup(), R.id.tip_yes_two));
        popup().findViewById(R.id.tip_yes_two).performClick();
        // The popup's button dismisses it and opens MyResumeActivity.
        assertFalse(shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().isShowing());
        assertEquals(MyResumeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No enrollment was recorded for user 1102 on order "4112".
        assertNull(enrolment(1102, "4112"));
    }

    @Test
    public void changedRemarksMustBeReloadedAndAnEmptyOrZeroPriceIsRefused() {
        start(PHONE, PASSWORD);
        TaskDetailsActivity details = details("上海市", "英语");
        // the customer changes the remarks while the translator reads the old ones
        synchronized (server) {
            // The remarks are changed on the server while the details screen still shows the old
            // ones.
            server.order("NS31001").nodebook = "需要有商务谈判经验，请着正装";
        }
        details.findViewById(R.id.join_layout).performClick();
        waitFor(() -> shadowOf(BaseApplication.getInstance()).getLatestPopupWindow() != null);
        // The server refuses the join because the remarks changed, and the popup asks for a
        // reload.
        assertEquals("客户已修改此订单备注信息，请刷新后再报名。", text(popup(), R.id.tip_content_textview));
        popup().findViewById(R.id.tip_yes_two).performClick();
        // The popup's button reloads the details, so the new remarks appear.
        waitFor(() -> "需要有商务谈判经验，请着正装".equals(text(details, R.id.remark_text)));
        // Advances the main looper's clock by a second so that delayed main-thread work runs
        // before the second join click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        details.findViewById(R.id.join_layout).performClick();

        MotifyMoneyActivity price = nextOnceStarted(details, MotifyMoneyActivity.class);
        for (String refused : new String[]{"", "0"}) {
            // The toast is reset for each value, so the assertion checks a toast raised by this
            // very click.
            ShadowToast.reset();
            ((EditText) price.findViewById(R.id.et_money)).setText(refused);
            price.findViewById(R.id.btn_yes).performClick();
            assertEquals("请输入报价", ShadowToast.getTextOfLatestToast());
        }
        idle();
        assertFalse(price.isFinishing());
        // The price screen stays open and the server holds no enrollment.
        assertNull(enrolment(1101, "4101"));
    }
}
