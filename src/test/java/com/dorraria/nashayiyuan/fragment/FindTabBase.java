package com.dorraria.nashayiyuan.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.TaskDetailsActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.stubserver.Data;

import org.junit.Before;

import java.lang.reflect.Field;

/** Base of the Find tab's job tests: the app started and logged in, its Find list loaded. */
public abstract class FindTabBase extends AppTest {

    protected Activity main;
    protected FindNewFragment find;
    protected ListView list;

    /** a fresh process: the tab's singleton is made anew, as at the app's start */
    @Before
    public void freshFindTab() throws Exception {
        // The static singleton outlives a test in the same process. Clearing it keeps one test's
        // fragment, and its list, out of the next.
        Field f = FindNewFragment.class.getDeclaredField("mFindFragment");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** logs in and waits for the six open order lines of the seed */
    protected void start(String phone, String password) {
        main = startLoggedIn(phone, password);
        find = FindNewFragment.getInstance();
        list = (ListView) find.getView().findViewById(R.id.find_listview);
        // getChildCount counts only the rows laid out on screen, not the adapter's items, so all
        // six seeded lines must fit on screen.
        waitFor(() -> list.getChildCount() == 6);
    }

    /** the list's row of an order line, known by its city and language */
    protected View row(String city, String language) {
        // Only rows on screen are searched. A line off screen or missing ends the test with an
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (city.equals(text(row, R.id.item_home_address)) && language.equals(text(row, R.id.item_home_language))) {
                return row;
            }
        }
        throw new AssertionError("no row " + city + " " + language);
    }

    /** taps a row and waits for its task details */
    protected TaskDetailsActivity details(String city, String language) {
        View row = row(city, language);
        // performItemClick needs the row's adapter position, which is found from its view.
        list.performItemClick(row, list.getPositionForView(row), 0);
        TaskDetailsActivity details = next(main, TaskDetailsActivity.class);
        // The order number fills in only once the details have loaded.
        waitFor(() -> !text(details, R.id.order_num_text).isEmpty());
        return details;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** the content of the popup that shows last */
    protected static View popup() {
        return shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
    }

    /** waits for the screen that one starts after a server's answer, and opens it */
    protected <T extends Activity> T nextOnceStarted(Activity from, Class<T> type) {
        // peek leaves the start in place, so next() can still take it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** a translator's enrolment on an order line, or null */
    protected Data.Enrollment enrolment(int userId, String orderLangId) {
        // Returns the first match. Every enrolment's orderLangId must be non-null, as equals is
        // called on it.
        synchronized (server) {
            for (Data.Enrollment e : server.data.enrollments) {
                if (e.userId == userId && e.orderLangId.equals(orderLangId)) {
                    return e;
                }
            }
            return null;
        }
    }
}
