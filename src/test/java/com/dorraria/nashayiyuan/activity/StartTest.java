/*
 * Tests the app start. launch opens SplashActivity, expects it to finish and returns the intent it
 * started, which each test follows or opens. The tests cover the guide on a first start, where the
 * isFirstIn and token preferences send later starts, switching fragments with the main tabs, and
 * the login screen's input checks and password visibility toggle.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.fragment.FindNewFragment;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.dorraria.nashayiyuan.fragment.OrderFragment;
import com.dorraria.nashayiyuan.fragment.ScheduleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, guide, login screen's own checks and the main tabs. */
public class StartTest extends AppTest {

    private Intent launch() {
        SplashActivity splash = open(SplashActivity.class);
        assertTrue(splash.isFinishing());
        // The splash screen finishes while being opened, so the activity it started can be read
        // from its shadow at once.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartGoesThroughTheGuideToLogin() {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = open(next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
        // Page index 2 holds the start button; idling lets the pager lay that page out so
        // getChildAt(2) finds it.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(2).findViewById(R.id.guide_start_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The read uses a default of true, so false proves the guide wrote the flag.
        assertFalse(BaseApplication.getInstance().getSp().getBoolean("isFirstIn", true));
    }

    @Test
    public void laterStartsOpenLoginWithoutTokenAndTheTabsWithOne() {
        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        // With a token stored, the same launch goes to the tabs instead of login.
        BaseApplication.getInstance().getSp().edit().putString("token", "a-token").commit();
        Intent next = launch();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = open(next);
        // The Find fragment is the one shown when the tabs open.
        assertTrue(FindNewFragment.getInstance().isVisible());
        int[] tabs = {R.id.tab_order, R.id.tab_schedule, R.id.tab_mine, R.id.tab_find};
        android.support.v4.app.Fragment[] shown = {OrderFragment.getInstance(), ScheduleFragment.getInstance(),
                MineFragment.getInstance(), FindNewFragment.getInstance()};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown[i].isVisible());
            // (i + 3) % 4 is the tab checked in the previous round; for i = 0 it is index 3, the
            // Find tab shown at start. Each click must therefore also hide the tab shown before
            // it.
            assertFalse(shown[(i + 3) % 4].isVisible());
        }
    }

    @Test
    public void loginScreenChecksItsInputBeforeAnyCall() {
        LoginActivity login = open(LoginActivity.class);
        EditText phone = (EditText) login.findViewById(R.id.et_phonenumber);
        EditText password = (EditText) login.findViewById(R.id.et_password);
        password.setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        // An empty phone field is reported before anything else, with no network call.
        assertEquals("请输入手机号码或邮箱", ShadowToast.getTextOfLatestToast());
        // "someone@" is handled as an e-mail address and fails the e-mail format check.
        phone.setText("someone@");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.ll_visible).performClick();
        // Masking with TYPE_MASK_VARIATION compares only the variation bits and ignores the input
        // class bits.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        login.findViewById(R.id.ll_visible).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
    }
}
