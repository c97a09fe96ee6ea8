/*
 * Seeds a stored token the stub server rejects, starts the app from the splash screen and confirms
 * the dialog the rejection brings up. It then expects the stored token to be emptied and the main
 * screen to close in favour of the login screen.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A call with a token the server no longer knows sends the user back to the login screen. */
public class TokenLostTest extends AppTest {

    @Test
    public void anUnknownTokenIsClearedAndTheLoginScreenShows() {
        SharedPreferences sp = BaseApplication.getInstance().getSp();
        sp.edit().putBoolean("isFirstIn", false).putString("token", "0f3c9a7d2b4e4f1a9c8d7e6f5a4b3c2d").commit();
        // This guards the setup itself. If the server accepted this token, no rejection would
        // follow and the rest would test nothing.
        assertFalse(server.isTokenValid("0f3c9a7d2b4e4f1a9c8d7e6f5a4b3c2d"));
        MainTabActivity main = next(open(SplashActivity.class), MainTabActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        // The key must hold an empty string. A removed key would return the null default here and
        // fail the check.
        assertEquals("", sp.getString("token", null));
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
