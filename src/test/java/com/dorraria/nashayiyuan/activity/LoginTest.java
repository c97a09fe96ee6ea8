/*
 * Logs in by phone and by e-mail. The phone login checks that the stored token is one the server
 * accepts and that the user id is saved locally. It also checks that both the NIM client and the
 * JPush alias use "resume_" plus the user id. An e-mail account without prices lands on
 * SetOfferActivity. A wrong password shows the server's message.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a phone number or an e-mail address. */
public class LoginTest extends AppTest {

    @Test
    public void phoneLoginSavesTheUserAndOpensTheMainScreen() {
        Activity main = startLoggedIn(PHONE, PASSWORD);
        assertTrue(main instanceof MainTabActivity);
        // The token saved in shared preferences is one the server recognises.
        assertTrue(server.isTokenValid(BaseApplication.getInstance().getSp().getString("token", "")));
        assertEquals("1101", LoginManager.getUserInfo().getUserid());
        // The messaging login and the push alias both use "resume_" followed by the user id 1101.
        assertTrue(ShadowLog.getLogsForTag("NIMClient").toString().contains("login resume_1101"));
        assertEquals("resume_1101", JPushInterface.alias);
        // The server received no plain-HTTP request to the login path.
        assertFalse(server.cameOverHttp("/R2houtai/user/userLogin"));
    }

    @Test
    public void emailLoginWithoutPricesOpensTheOfferAndAWrongPasswordShowsTheServersMessage() {
        // This account has no prices yet, so login ends on SetOfferActivity, not MainTabActivity.
        assertTrue(startLoggedIn("emma@example.com", "mail123") instanceof SetOfferActivity);

        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phonenumber)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong1");
        login.findViewById(R.id.btn_login).performClick();
        // The request is asynchronous, so the test waits for any toast before comparing its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
