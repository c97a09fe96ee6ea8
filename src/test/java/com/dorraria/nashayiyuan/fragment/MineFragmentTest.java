/*
 * Checks the Mine tab against the stub server: the dashboard's figures, evaluations and photos, an
 * answer that arrives after the main screen is closed, the first-use tip overlay across two starts
 * of the app, and language prices changed from the tab. Some tests set MineFragment's static
 * myFragment to null so the tab is built anew. Tip screens are read from the intents started for a
 * result and answered with receiveResult.
 */
package com.dorraria.nashayiyuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.ImagePagerActivity;
import com.dorraria.nashayiyuan.activity.MainTabActivity;
import com.dorraria.nashayiyuan.activity.SetOfferActivity;
import com.dorraria.nashayiyuan.activity.SplashActivity;
import com.dorraria.nashayiyuan.activity.TipsActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.stubserver.Data;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Mine tab: the dashboard from the server, its first-use overlay and the prices changed from it. */
public class MineFragmentTest extends AppTest {

    private static View mine() {
        return MineFragment.getInstance().getView();
    }

    @Test
    public void dashboardShowsTheServersFiguresAndAPhotoOpensTheViewer() {
        synchronized (server) {
            server.data.evaluations.get(1).other = "";                            // an evaluation without a comment
        }
        // The expected figure is 2 × 700 = 1,400 less 10 %, which gives ¥1,260. The total ¥3,645
        // is the wallet seed's income: 1,440 + 540 + 990 + 675.
        Activity main = mineTab(PHONE, PASSWORD);
        // expected: booked NS31006 (2 days × 700 less 10 %); total: the served and finished orders
        assertEquals("李明 ID: NS1101 ¥1,260 ¥3,645 100% 英语 ¥600/天 日语 ¥800/天 4.7", texts(mine(), R.id.tv_name,
                R.id.tv_number, R.id.tv_yujishouru, R.id.tv_leijishouru, R.id.tv_resume, R.id.tv_luanage1,
                R.id.tv_luanage1price, R.id.tv_luanage2, R.id.tv_luanage2price, R.id.tv_souce));
        ListView evaluations = (ListView) mine().findViewById(R.id.lv_evaluation);
        // The seed holds three evaluations. The first row shows its phone number masked.
        assertEquals(3, evaluations.getAdapter().getCount());
        assertEquals("136****5678 翻译专业，准时到场，客户很满意。",
                texts(evaluations.getAdapter().getView(0, null, evaluations), R.id.tv_name, R.id.tv_contact));
        // A row built for position 0 is passed back as the convert view for position 1, so the
        // adapter must refill it with position 1's data. The empty comment leaves only a trailing
        // space in the joined text.
        View recycled = evaluations.getAdapter().getView(0, null, evaluations);
        assertEquals("13698765432 ", texts(evaluations.getAdapter().getView(1, recycled, evaluations), R.id.tv_name, R.id.tv_contact));

        ViewPager photos = (ViewPager) mine().findViewById(R.id.viewpager);
        assertEquals(0, photos.getCurrentItem());
        assertEquals("1/2", texts(mine(), R.id.tv_num));
        // mList holds the pager's photo views. Clicking the first opens the viewer at item 0 with
        // the same 1/2 count.
        MineFragment.getInstance().mList.get(0).performClick();
        ImagePagerActivity viewer = next(main, ImagePagerActivity.class);
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());
        assertEquals("1/2", texts(viewer.getWindow().getDecorView(), R.id.title_center_textview));
    }

    @Test
    public void theDashboardArrivingAfterTheAppIsLeftIsDropped() throws Exception {
        Activity main = mineTab(PHONE, PASSWORD);
        // Requests from here on are held back as runnables, so their answers can be delivered at a
        // chosen moment.
        List<Runnable> held = holdRequests();
        backTo(main);                                                              // the dashboard reloads
        main.finish();
        returnTo(null);                                                            // the main screen is closed
        // The held dashboard answer runs only after the main screen is finished. The fragment must
        // stay detached, and handling the answer must not throw.
        held.forEach(Runnable::run);
        idle();
        assertFalse(MineFragment.getInstance().isAdded());
    }

    /** The tip screen with the given flag among those started since the last look. */
    private static IntentForResult tip(Activity main, String flag) {
        IntentForResult found = null;
        // Drains every intent started for a result since the last call and keeps the last match,
        // so a later call sees only newer starts.
        for (IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (TipsActivity.class.getName().equals(i.intent.getComponent().getClassName())
                    && flag.equals(i.intent.getStringExtra("flag"))) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void theFirstUseOverlayShowsOnce() {
        BaseApplication.getInstance().getSp().edit().putBoolean("isMine", true).commit(); // a first use
        ReflectionHelpers.setStaticField(MineFragment.class, "myFragment", null); // a new start of the app
        Activity main = mineTab(PHONE, PASSWORD);
        // 500 ms of main-looper time lets the delayed tip start.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        IntentForResult resumeTip = tip(main, "1");
        TipsActivity tips = open(resumeTip.intent);
        ((ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(tips.isFinishing());
        // The cancelled result is fed back to main as if the tip had closed. This is what brings
        // the price tip with flag 0.
        shadowOf(main).receiveResult(resumeTip.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNotNull(tip(main, "0"));                                            // then the one on the prices
        // A missing key would read as the default true, so false proves the overlay wrote the
        // flag.
        assertFalse(BaseApplication.getInstance().getSp().getBoolean("isMine", true));

        closeScreens();                                                            // the app is closed and started again
        ReflectionHelpers.setStaticField(MineFragment.class, "myFragment", null);
        // On this second start from the splash screen, isMine is now false, so the resume tip must
        // not come again.
        MainTabActivity again = next(open(SplashActivity.class), MainTabActivity.class);
        again.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(tip(again, "1"));
    }

    @Test
    public void pricesChangedFromMineAreKeptAndShown() {
        Activity main = mineTab("13787654321", "xyz789");
        assertEquals("法语 ¥500/天", texts(mine(), R.id.tv_luanage1, R.id.tv_luanage1price));
        mine().findViewById(R.id.ll_language).performClick();
        SetOfferActivity offer = next(main, SetOfferActivity.class);
        offer.findViewById(R.id.rl_price1).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.iv_add1).performClick();                          // 500 + 50
        popup.findViewById(R.id.rl_ok).performClick();
        // iv_add adds a second language row, and rl_luanage2 then opens that row's language
        // picker.
        offer.findViewById(R.id.iv_add).performClick();
        offer.findViewById(R.id.rl_luanage2).performClick();
        pick(1);                                                                   // 英语, 日语, … less 法语
        offer.findViewById(R.id.rl_price2).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_money)).setText("700");
        popup.findViewById(R.id.rl_ok).performClick();
        offer.findViewById(R.id.btn_wancheng).performClick();
        waitFor(offer::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            Data.User u = server.user("13787654321");
            // The first price keeps its id 6103, so it was updated in place rather than added
            // anew. The server stores both prices as doubles, 550.0 and 700.0.
            assertEquals("6103 法语 550.0 日语 700.0", u.prices.get(0).id + " " + u.prices.get(0).language + " "
                    + u.prices.get(0).quotePrice + " " + u.prices.get(1).language + " " + u.prices.get(1).quotePrice);
        }
        backTo(main);
        // The tab reloads after returning, so the test waits for the new second price before
        // reading the rest.
        waitFor(() -> texts(mine(), R.id.tv_luanage2price).equals("¥700/天"));
        assertEquals("法语 ¥550/天 日语", texts(mine(), R.id.tv_luanage1, R.id.tv_luanage1price, R.id.tv_luanage2));
    }
}
