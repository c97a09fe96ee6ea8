/*
 * Logs in an account that has no offer yet, which leads to SetOfferActivity. It then sets two
 * languages with prices and checks both the screen and the prices stored on the stub server. The
 * popup and picker helpers come from RegisterTest; price taps a price row, types into the price
 * popup and confirms it.
 */
package com.dorraria.nashayiyuan.activity;

import static com.dorraria.nashayiyuan.activity.RegisterTest.pick;
import static com.dorraria.nashayiyuan.activity.RegisterTest.popup;
import static com.dorraria.nashayiyuan.activity.RegisterTest.type;
import static com.dorraria.nashayiyuan.activity.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.DB.CaCheManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.stubserver.Data;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Setting the offer after a first login: up to two languages, a daily price each. */
public class SetOfferTest extends AppTest {

    /**
     * Reads the latest popup right after the tap, so the price popup must open synchronously on
     * click.
     */
    private static void price(SetOfferActivity offer, int row, String text) {
        offer.findViewById(row).performClick();
        View popup = popup().getContentView();
        ((EditText) popup.findViewById(R.id.et_money)).setText(text);
        popup.findViewById(R.id.rl_ok).performClick();
    }

    @Test
    public void twoLanguagesWithPricesAreKeptAndTheMainScreenOpens() {
        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
        LoginActivity login = next(open(SplashActivity.class), LoginActivity.class);
        waitFor(() -> CaCheManager.isExists("td"));
        // The phone field also accepts an e-mail address for login.
        type(login, R.id.et_phonenumber, "emma@example.com");
        type(login, R.id.et_password, "mail123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        SetOfferActivity offer = next(login, SetOfferActivity.class);

        offer.findViewById(R.id.rl_luanage1).performClick();
        pick(0);
        // An empty price is refused with a toast and the popup stays open, so the lines below
        // reuse it.
        price(offer, R.id.rl_price1, "");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        View popup = popup().getContentView();
        // Starting from the empty field, two taps on the plus icon give the 100 asserted below.
        popup.findViewById(R.id.iv_add1).performClick();
        popup.findViewById(R.id.iv_add1).performClick();
        popup.findViewById(R.id.rl_ok).performClick();
        assertEquals("100", ((TextView) offer.findViewById(R.id.tv_price1)).getText().toString());

        // iv_add adds a second language row; finishing while that row is blank gives 请补全语种.
        offer.findViewById(R.id.iv_add).performClick();
        offer.findViewById(R.id.btn_wancheng).performClick();
        assertEquals("请补全语种", ShadowToast.getTextOfLatestToast());
        offer.findViewById(R.id.rl_luanage2).performClick();
        // Here pick(0) yields 日语, while the first pick(0) was stored as 英语.
        pick(0);
        assertEquals("日语", ((TextView) offer.findViewById(R.id.tv_luanage2)).getText().toString());
        price(offer, R.id.rl_price2, "800");
        offer.findViewById(R.id.btn_wancheng).performClick();
        waitForToast("设置成功");
        next(offer, MainTabActivity.class);
        // Prices are read under the server's monitor and are checked in the order they were set.
        synchronized (server) {
            java.util.List<Data.Price> prices = server.user("emma@example.com").prices;
            assertEquals(2, prices.size());
            assertEquals("英语", prices.get(0).language);
            assertEquals(100, prices.get(0).quotePrice, 0);
            assertEquals("日语", prices.get(1).language);
            assertEquals(800, prices.get(1).quotePrice, 0);
        }
    }
}
