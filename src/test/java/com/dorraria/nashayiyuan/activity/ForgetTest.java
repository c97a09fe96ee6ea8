/*
 * Resets a forgotten password with a phone code. The test clears the first-run flag so the splash
 * screen leads to login. It requests a code, types the code the server last sent and refuses a
 * mismatched repeat password. With a matching repeat it saves. Then the old password gets the
 * server's error and the new one reaches MainTabActivity.
 */
package com.dorraria.nashayiyuan.activity;

import static com.dorraria.nashayiyuan.activity.RegisterTest.type;
import static com.dorraria.nashayiyuan.activity.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with a phone code. */
public class ForgetTest extends AppTest {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        // With isFirstIn false, the splash screen goes to LoginActivity instead of the guide.
        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
        LoginActivity login = next(open(SplashActivity.class), LoginActivity.class);
        login.findViewById(R.id.tv_forgot).performClick();
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.et_phonenumber, PHONE);
        forget.findViewById(R.id.btn_code).performClick();
        waitForToast("验证码已发送");
        // The code typed is the one the server last issued for this phone.
        type(forget, R.id.et_code, server.lastCode(PHONE));
        type(forget, R.id.et_password, "new456");
        // The repeat differs by two swapped characters and must be refused before any request is
        // sent.
        type(forget, R.id.et_password_again, "new465");
        forget.findViewById(R.id.btn_login).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_password_again, "new456");
        forget.findViewById(R.id.btn_login).performClick();
        waitFor(forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phonenumber, PHONE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Login is asynchronous, so the test waits for the server's error toast.
        waitForToast("账号或密码错误");
        type(login, R.id.et_password, "new456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        next(login, MainTabActivity.class);
    }
}
