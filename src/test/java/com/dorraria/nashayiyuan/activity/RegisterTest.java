/*
 * Drives the register flows through the real activities under Robolectric, against the stub server
 * that AppTest exposes as server. openRegister walks from the splash screen to the register
 * screen. The static helpers type, waitForToast, popup, pick and find fill fields, wait on toasts
 * and work the latest popup or picker dialog, and the other tests in this package import them too.
 * Each test checks the screen and also what the stub server recorded, including that cameOverHttp
 * is false for the endpoints it used.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.DB.CaCheManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.stubserver.Data;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Registering with a phone or an e-mail code, and applying to join when the server answers 210. */
public class RegisterTest extends AppTest {

    /** the app's start (the language list cached) through the login screen's register icon */
    private RegisteredActivity openRegister() {
        // With isFirstIn false the splash screen goes straight to login instead of the guide, as
        // StartTest checks.
        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
        LoginActivity login = next(open(SplashActivity.class), LoginActivity.class);
        // Waits until the cache entry "td" exists, so the register screen opens with the language
        // list already cached.
        waitFor(() -> CaCheManager.isExists("td"));
        login.findViewById(R.id.iv_registered).performClick();
        return next(login, RegisteredActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast equals text exactly, so an earlier toast with other text does
     * not end the wait.
     */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the popup window shown last */
    static PopupWindow popup() {
        // Returns null until some popup has been shown; the application test waits on that to
        // detect the offer popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** sets the latest picker dialog's first wheel to row (if not negative) and taps 确定 */
    static void pick(int row) {
        // Searches the whole view tree of the latest dialog from its decor view, so the lookup
        // does not depend on how the picker dialog is laid out.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (row >= 0) {
            // Only the first NumberPicker in depth-first order is set; a negative row keeps the
            // picker's current value.
            find(root, NumberPicker.class, null).setValue(row);
        }
        find(root, TextView.class, "确定").performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, String text) {
        // Text is compared only when given, and then the view is read as a TextView, as in the
        // TextView.class lookup in pick.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (T) v;
        }
        // Depth-first, pre-order search: for a view that is not a ViewGroup the loop runs zero
        // times, the first match in child order wins, and null means nothing matched.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** enters a phone number, gets its SMS code and registers with it */
    private void register(RegisteredActivity reg, String phone) {
        type(reg, R.id.et_phonenumber, phone);
        reg.findViewById(R.id.btn_code).performClick();
        waitForToast("验证码已发送");
        // Reads the stub server's record of the last code sent to this phone; the toast wait above
        // ensures the code was issued before it is read.
        type(reg, R.id.et_code, server.lastCode(phone));
        type(reg, R.id.et_password, "reg123");
        // Does not wait; each caller waits on whatever the register call leads to.
        reg.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void phoneRegistrationWithTheSmsCodeLogsInAndAWrongCodeShowsTheServersMessage() {
        RegisteredActivity reg = openRegister();
        type(reg, R.id.et_phonenumber, "13655556666");
        Button code = (Button) reg.findViewById(R.id.btn_code);
        code.performClick();
        waitForToast("验证码已发送");
        // The countdown starts at 60s and may already have ticked once when the toast is seen, so
        // either text passes.
        assertTrue(code.getText().toString().matches("60s|59s"));
        assertFalse(code.isClickable());
        // Advancing the main looper by 60 seconds runs the whole countdown, after which the button
        // reads 重新获取 and can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isClickable());

        type(reg, R.id.et_password, "reg123");
        // The wrong code "1" still enables login, so it reaches the server and the server's
        // message is shown as a toast.
        type(reg, R.id.et_code, "1");
        assertTrue(reg.findViewById(R.id.btn_login).isEnabled());
        reg.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");

        type(reg, R.id.et_code, server.lastCode("13655556666"));
        reg.findViewById(R.id.btn_login).performClick();
        // A successful register finishes the register screen and opens SetOfferActivity for the
        // new user.
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        next(reg, SetOfferActivity.class);
        Data.User user = server.user("13655556666");
        assertEquals("reg123", user.password);
        // The stored token must be one the server accepts, and the IM client must log a login as
        // resume_ followed by the new user's id.
        assertTrue(server.isTokenValid(BaseApplication.getInstance().getSp().getString("token", "")));
        assertTrue(ShadowLog.getLogsForTag("NIMClient").toString().contains("login resume_" + user.id));
        assertFalse(server.cameOverHttp("/R2houtai/user/setphonecode") || server.cameOverHttp("/R2houtai/user/userRegister"));
    }

    @Test
    public void emailRegistrationWithTheEmailCodeLogsIn() {
        RegisteredActivity reg = openRegister();
        reg.findViewById(R.id.mail_layout).performClick();
        MailRegisterActivity mail = next(reg, MailRegisterActivity.class);
        type(mail, R.id.et_mail, "newbie@example.com");
        mail.findViewById(R.id.btn_code).performClick();
        waitForToast("验证码已发送");
        type(mail, R.id.et_code, server.lastCode("newbie@example.com"));
        type(mail, R.id.et_password, "mail456");
        mail.findViewById(R.id.btn_register).performClick();
        waitFor(mail::isFinishing);
        next(mail, SetOfferActivity.class);
        assertEquals("mail456", server.user("newbie@example.com").password);
        assertFalse(server.cameOverHttp("/R2houtai/user/sendEmailCode") || server.cameOverHttp("/R2houtai/user/userRegisterForEmail"));
        assertTrue(server.isTokenValid(BaseApplication.getInstance().getSp().getString("token", "")));
    }

    @Test
    public void aNumberTheServerDoesNotAcceptIsOfferedTheApplicationForm() {
        RegisteredActivity reg = openRegister();
        // Per the class comment, the server answers 210 for this number, so an offer popup appears
        // instead of a login.
        register(reg, "13600001111");
        waitFor(() -> popup() != null);
        PopupWindow offer = popup();
        assertTrue(offer.isShowing());
        offer.getContentView().findViewById(R.id.tip_yes_two).performClick();
        // Accepting the offer opens ApplyActivity with the registered phone already filled in.
        ApplyActivity apply = next(reg, ApplyActivity.class);
        assertEquals("13600001111", ((TextView) apply.findViewById(R.id.et_telephone)).getText().toString());

        // Submitting the empty form stops at the first check, the real name.
        apply.findViewById(R.id.submit_text).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.et_name, "张伟");
        apply.findViewById(R.id.select_language_layout).performClick();
        pick(1);
        assertEquals("日语", ((TextView) apply.findViewById(R.id.language_text)).getText().toString());
        apply.findViewById(R.id.ll_time).performClick();
        // A row of -1 keeps each picker's current value; for the city picker that default is 北京市.
        pick(-1);
        apply.findViewById(R.id.et_city).performClick();
        pick(-1);
        assertEquals("北京市", ((TextView) apply.findViewById(R.id.et_city)).getText().toString());
        type(apply, R.id.et_mail, "zhangwei@example.com");
        apply.findViewById(R.id.icon_select_image).performClick();
        apply.findViewById(R.id.submit_text).performClick();
        // The success popup is a new PopupWindow object, so waiting until popup() differs from
        // offer waits for it.
        waitFor(() -> popup() != offer);
        View success = popup().getContentView();
        success.findViewById(R.id.ok_text).performClick();
        assertTrue(apply.isFinishing());

        synchronized (server) {
            // Read while holding the server's monitor; the last recorded application is the one
            // just submitted.
            Map<String, String> sent = server.data.applications.get(server.data.applications.size() - 1);
            assertEquals("张伟", sent.get("username"));
            assertEquals("13600001111", sent.get("userphonenumber"));
            assertEquals("日语", sent.get("language"));
            assertEquals("北京市", sent.get("country"));
            assertEquals("1", sent.get("type"));
        }
        assertFalse(server.cameOverHttp("/R2houtai/resume/joinResume"));
    }
}
