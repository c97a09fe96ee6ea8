/*
 * Simulates JPush custom messages and checks the dialog each one opens and the order screen it
 * leads to. push builds the broadcast the SDK would send, addresses it by the app's category, and
 * carries the message text plus a JSON extra naming the type, order id and language. It then
 * returns the dialog started from main. Type 11 shows the tips layout, whose button opens
 * TaskDetailsActivity. Type 7 shows the confirm layout, whose button opens OrderDetailActivity.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** A push message shows NewsDialogActivity, which leads to the order it is about. */
public class NewsDialogActivityTest extends AppTest {

    /**
     * push looks for the started dialog on this activity, so it must be set before the first push.
     */
    private Activity main;

    /** JPush hands a custom message to the app, as its SDK broadcasts it */
    private NewsDialogActivity push(String type, String id, String language, String message) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory("com.dorraria.nashayiyuan");
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"language\":\"" + language + "\"}");
        BaseApplication.getInstance().sendBroadcast(intent);
        // Idling delivers the broadcast before the started dialog is looked for.
        idle();
        return next(main, NewsDialogActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pushesOpenTheDialogAndThenTheOrderTheyAreAbout() {
        main = startLoggedIn(PHONE, PASSWORD);

        // 11: the customer changed an order's remarks (NS31004, enrolment 5102)
        NewsDialogActivity dialog = push("11", "NS31004", "日语", "客户修改了订单备注");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tips_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_layout).getVisibility());
        // For type 11 the dialog shows its own fixed text, not the pushed message.
        assertEquals("客户已修改订单备注信息，请再次确认！", text(dialog, R.id.tip_content_textview));
        dialog.findViewById(R.id.tip_yes_two).performClick();
        // The dialog finishes as its button opens the order.
        assertTrue(dialog.isFinishing());
        TaskDetailsActivity details = next(dialog, TaskDetailsActivity.class);
        assertEquals("订单详情", text(details, R.id.title_center_textview));
        waitFor(() -> "客户修改订单备注，等待译员确认".equals(text(details, R.id.time_text)));

        // 7: a customer booked me directly (NS31005, enrolment 5103)
        dialog = push("7", "NS31005", "英语", "您有一个新的预约订单");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_layout).getVisibility());
        // For type 7 the pushed message text itself is shown.
        assertEquals("您有一个新的预约订单", text(dialog, R.id.content_text));
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(dialog.isFinishing());
        OrderDetailActivity order = next(dialog, OrderDetailActivity.class);
        waitFor(() -> "客户下单，等待译员确认".equals(text(order, R.id.time_text)));
    }
}
