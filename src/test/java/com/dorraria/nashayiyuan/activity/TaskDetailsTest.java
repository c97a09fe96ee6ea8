/*
 * Tests the task details screen opened from the Find list, using FindTabBase for start, details,
 * row, text, noNetwork and backTo. The tests cover what an order shows and copying its number,
 * changing the quote, reconfirming and cancelling an enrolment, and sharing. The share test
 * decrypts the key in the shared link with DES in CBC mode to check which order, language and user
 * it names. It then checks how each share channel's failure or answer is reported.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.fragment.FindTabBase;
import com.dorraria.nashayiyuan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** A task's details from the Find list: what they show, changing or cancelling my enrolment, sharing. */
public class TaskDetailsTest extends FindTabBase {

    /** taps a button of the dialog that shows now, after checking what it says */
    private static void answer(String says, int button) {
        // Checks the dialog's text before tapping, so an unexpected dialog fails the test instead
        // of being answered.
        assertEquals(says, text(popup(), R.id.tip_content_textview));
        popup().findViewById(button).performClick();
    }

    @Test
    public void detailsShowTheOrderAndCopyItsNumber() {
        start(PHONE, PASSWORD);
        TaskDetailsActivity details = details("上海市", "英语");
        assertEquals("任务详情", text(details, R.id.title_center_textview));
        assertTrue(text(details, R.id.time_text).endsWith("发布"));
        assertEquals("已报名0人", text(details, R.id.join_num_text));
        assertEquals("如产生差旅费用，由客户提前线下预定。", text(details, R.id.travel_content_text));
        ViewGroup tags = (ViewGroup) details.findViewById(R.id.detail_flow_layout);
        // The second child of the tag layout is checked, not the first.
        assertEquals("陪同口译", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.join_layout).getVisibility());

        assertEquals("订单编号:NS31001", text(details, R.id.order_num_text));
        details.findViewById(R.id.icon_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NS31001", clipboard.getText().toString());
        assertEquals("已成功复制到剪切板", ShadowToast.getTextOfLatestToast());

        // offline, coming back to the details and joining leave no loading dialog
        noNetwork();
        backTo(details);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        details.findViewById(R.id.join_layout).performClick();
        assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changeMyPriceOnAnEnrolledOrder() {
        start(PHONE, PASSWORD);
        // enrolment 5101 on NS31003: three days at 650
        TaskDetailsActivity details = details("深圳市", "英语");
        assertEquals("已报名，待客户选人", text(details, R.id.time_text));
        // Three days at 650 gives 1950, shown with a thousands separator.
        assertEquals("¥1,950", text(details, R.id.order_money_text));
        assertEquals("修改报价", text(details, R.id.confirm_text));
        details.findViewById(R.id.confirm_text).performClick();

        MotifyMoneyActivity price = next(details, MotifyMoneyActivity.class);
        assertEquals("中文-英语", text(price, R.id.tv_luanguage));
        assertEquals("650", text(price, R.id.et_money));
        // One tap on the plus icon raises 650 to 700, the value the server holds below.
        price.findViewById(R.id.iv_add1).performClick();
        price.findViewById(R.id.btn_yes).performClick();
        waitFor(price::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(700, server.enrollment(5101).quotePrice, 0);

        // Passes the price screen's result to the details activity by hand, which makes it show 3
        // × 700 = ¥2,100.
        shadowOf(details).receiveResult(price.getIntent(), shadowOf(price).getResultCode(), null);
        waitFor(() -> "¥2,100".equals(text(details, R.id.order_money_text)));
    }

    @Test
    public void reconfirmAfterTheCustomerChangedTheRemarks() {
        start(PHONE, PASSWORD);
        // enrolment 5102 on NS31004, whose remarks the customer changed
        TaskDetailsActivity details = details("杭州市", "日语");
        assertEquals("客户修改订单备注，等待译员确认", text(details, R.id.time_text));
        assertEquals("请提前半小时到场", text(details, R.id.supplent_text));
        details.findViewById(R.id.confirm_text).performClick();
        answer("客户已修改订单备注信息，请再次确认!", R.id.tip_yes_two);
        waitFor(details::isFinishing);
        assertEquals("确认报名成功", ShadowToast.getTextOfLatestToast());
        // The server's confirmStatus for the enrolment becomes "0" after the confirm.
        assertEquals("0", server.enrollment(5102).confirmStatus);

        // Opened again, the details show the ordinary enrolled state with the change-price button.
        TaskDetailsActivity again = details("杭州市", "日语");
        assertEquals("已报名，待客户选人", text(again, R.id.time_text));
        assertEquals("修改报价", text(again, R.id.confirm_text));
    }

    @Test
    public void cancelAnEnrolment() {
        start(PHONE, PASSWORD);
        TaskDetailsActivity details = details("深圳市", "英语");
        assertEquals("已报名1人", text(details, R.id.join_num_text));
        details.findViewById(R.id.cancel_text).performClick();
        answer("您确定要取消报名吗？", R.id.tip_yes_two);
        waitFor(() -> "已取消".equals(text(details, R.id.time_text)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已报名0人", text(details, R.id.join_num_text));
        assertEquals(View.GONE, details.findViewById(R.id.modify_layout).getVisibility());
        // The server marks the enrolment with status "11", and the list row shows 取消报名 once it
        // refreshes.
        assertEquals("11", server.enrollment(5101).status);
        waitFor(() -> "取消报名".equals(text(row("深圳市", "英语"), R.id.state_text)));
    }

    @Test
    public void shareATaskWithItsKeyAndEachShareReportsItsEnd() throws Exception {
        start(PHONE, PASSWORD);
        TaskDetailsActivity details = details("上海市", "英语");
        details.findViewById(R.id.share_title_right_imageview).performClick();
        popup().findViewById(R.id.wechat_layout).performClick();
        // The first OnekeyShare log line holds the share text and its parameters, including the
        // link.
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.startsWith("share to Wechat: ") && shared.contains("在上海市的英语口译项目和你特别配，猛戳报名！"));
        // The group captures the resumeKey value up to the next comma or closing brace of the
        // logged parameters.
        Matcher link = Pattern.compile("url=http://www\\.app-server\\.example/oss/resources/files/interpreterNot\\.html"
                + "\\?resumeKey=([^,}]+)").matcher(shared);
        assertTrue(shared, link.find());
        // The same bytes give the DES key and the IV's first eight bytes; the captured value is
        // URL-decoded, Base64-decoded and then decrypted.
        byte[] key = "YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8);
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key, 0, 8));
        byte[] plain = des.doFinal(Base64.getDecoder().decode(URLDecoder.decode(link.group(1), "UTF-8")));
        // The plain text joins the order number, the language and the user id with "=".
        assertEquals("NS31001=英语=1101", new String(plain, StandardCharsets.UTF_8));
        idle();
        // After idling, the share call's outcome is logged under the tag "watch".
        assertTrue(ShadowLog.getLogsForTag("watch").get(0).msg.contains("share service not available"));

        // Weibo's failure and a missing DingTalk are told on screen
        details.findViewById(R.id.share_title_right_imageview).performClick();
        popup().findViewById(R.id.weibo_layout).performClick();
        idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.share_title_right_imageview).performClick();
        popup().findViewById(R.id.dingding_layout).performClick();
        assertEquals("您还未安装钉钉客户端,无法分享", ShadowToast.getTextOfLatestToast());

        // WeChat's answer to a share is shown by WXEntryActivity
        WXEntryActivity wx = open(WXEntryActivity.class);
        // An empty anonymous subclass of BaseResp is enough, since only errCode is set.
        BaseResp answer = new BaseResp() {
        };
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        // An ERR_OK answer shows 分享成功 and finishes WXEntryActivity.
        wx.onResp(answer);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }
}
