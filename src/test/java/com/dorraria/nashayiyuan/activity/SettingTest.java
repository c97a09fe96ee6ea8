/*
 * Tests the settings screen reached from the Mine tab of a logged-in session. mineTab starts
 * logged in and switches to that tab; settings taps the Mine fragment's settings icon and returns
 * the SettingActivity that opens. The tests check that logging out ends the session on the server
 * and clears the token, push alias and IM account. They also check that clearing the cache empties
 * the cache folder, and that about, help and terms show their text and pages.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.netease.nim.uikit.NimUIKit;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Settings, from the Mine tab's settings icon: log out, clear the cache, about, help and terms. */
public class SettingTest extends AppTest {

    private Activity mineTab() {
        Activity main = startLoggedIn(PHONE, PASSWORD);
        main.findViewById(R.id.tab_mine).performClick();
        // Idling lets the tab switch finish, so MineFragment's view exists when settings taps its
        // icon.
        idle();
        return main;
    }

    private SettingActivity settings(Activity main) {
        // Uses the single MineFragment instance, so mineTab must have shown that fragment first.
        MineFragment.getInstance().getView().findViewById(R.id.iv_set).performClick();
        return next(main, SettingActivity.class);
    }

    @Test
    public void logOutEndsTheSessionAndTheNextStartOpensLogin() {
        Activity main = mineTab();
        SettingActivity settings = settings(main);
        // The token is kept so the test can show afterwards that the server no longer accepts it.
        String token = BaseApplication.getInstance().getSp().getString("token", "");
        assertTrue(server.isTokenValid(token));
        // Both values are set beforehand, so the checks below show that logout clears them.
        JPushInterface.alias = "resume_1101";
        NimUIKit.setAccount("resume_1101"); // as if the IM sign-in had succeeded

        settings.findViewById(R.id.btn_exit).performClick();
        waitFor(settings::isFinishing);
        next(settings, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(server.isTokenValid(token));
        // A null default is used, so the check proves the token was overwritten with an empty
        // string and not removed.
        assertEquals("", BaseApplication.getInstance().getSp().getString("token", null));
        assertEquals("", JPushInterface.alias);
        assertEquals(null, NimUIKit.getAccount());

        // With no token stored, a new start goes to login.
        next(open(SplashActivity.class), LoginActivity.class);
    }

    @Test
    public void clearingTheCacheEmptiesTheFolderAndHidesTheSize() throws IOException {
        Activity main = mineTab(); // logging in empties the image cache, which lives in the same folder
        // A 2048-byte file in the cache folder makes the size shown before clearing end in KB.
        File cache = StorageUtils.getOwnCacheDirectory(InnerAPI.context, "dorraria/nashayiyuan");
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img.cache"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = settings(main);
        TextView size = (TextView) settings.findViewById(R.id.tv_cache);
        assertTrue(size.getText().toString().endsWith("KB"));

        settings.findViewById(R.id.rl_clear).performClick();
        // The folder is checked right after the tap, so clearing has to finish synchronously.
        assertEquals(0, cache.listFiles().length);
        assertEquals("0.0Byte", size.getText().toString());
        assertEquals(View.GONE, size.getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndHelpAndTermsOpenTheirPages() {
        SettingActivity settings = settings(mineTab());
        settings.findViewById(R.id.rl_about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        // The version text is the app's version name in parentheses, after two spaces.
        assertEquals("版本号  (1.0.0)", ((TextView) about.findViewById(R.id.tv_vertion)).getText().toString());

        settings.findViewById(R.id.rl_help_layout).performClick();
        assertPage(next(settings, HelpActivity.class), "帮助", "help.html");
        settings.findViewById(R.id.rl_service).performClick();
        assertPage(next(settings, ServiceTermsActivity.class), "服务条款", "serviceTerms.html");
    }

    private static void assertPage(Activity page, String title, String file) {
        assertEquals(title, ((TextView) page.findViewById(R.id.title_center_textview)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview);
        // Each page loads a remote file named after the page, checked through the WebView shadow's
        // last loaded URL.
        assertEquals("http://www.app-host.example/oss/resources/files/" + file, shadowOf(web).getLastLoadedUrl());
    }
}
