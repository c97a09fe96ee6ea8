package com.dorraria.nashayiyuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorraria.nashayiyuan.activity.LoginActivity;
import com.dorraria.nashayiyuan.activity.SplashActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.stubserver.StubServer;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: a fresh backend replacement from its seed for each test, the app's
 * screens opened as the app starts them, and all of them closed after the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** the seeded translator with a complete resume */
    public static final String PHONE = "13912345678";
    /**
     * The password of that seeded account.
     */
    public static final String PASSWORD = "abc123";

    /** requests of the app's HTTP client sent and not yet handed to the main looper */
    private static final AtomicInteger requests = new AtomicInteger();
    /**
     * No core threads and a hand-off queue: every request gets its own thread at once, so none
     * waits behind another while the count says it is on its way.
     */
    private static final ThreadPoolExecutor COUNTED = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
            TimeUnit.SECONDS, new SynchronousQueue<>()) {
        @Override
        public void execute(Runnable request) {
            // Counted before the hand-off, so waitFor sees the request the moment it is sent.
            requests.incrementAndGet();
            super.execute(() -> {
                try {
                    request.run();
                } finally {
                    // In finally, so a request that fails still leaves the count.
                    requests.decrementAndGet();
                }
            });
        }
    };

    protected StubServer server;
    /** the network noNetwork() took away */
    private static NetworkInfo network;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A new server from the seed, and the app's client counting its requests and keeping no connection to the last one. */
    @Before
    public void freshServer() throws ReflectiveOperationException {
        // Stopping first drops the last test's server and its state.
        StubServer.stop();
        server = StubServer.start();
        // Read by name: renaming HttpUtil.client breaks every test.
        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        AsyncHttpClient client = (AsyncHttpClient) field.get(null);
        // Set again before each test, so a pool from holdRequests does not carry over.
        client.setThreadPool(COUNTED);
        // Otherwise kept-alive connections to the stopped server would be reused for the first
        // requests.
        client.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
    }

    /** From now on the app's requests are held, not sent; the test runs them when it chooses. */
    protected static List<Runnable> holdRequests() throws ReflectiveOperationException {
        List<Runnable> held = new ArrayList<>();
        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        ((AsyncHttpClient) field.get(null)).setThreadPool(new ThreadPoolExecutor(0, 1, 0, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            // Held requests are neither run nor counted, so waitFor and settle do not wait for
            // them.
            @Override
            public void execute(Runnable request) {
                held.add(request);
            }
        });
        return held;
    }

    /** Closes the main screen, then lets the held requests fail as with the server gone. */
    protected void failAfterClosing(Activity main, List<Runnable> held) {
        // The screen is finished and destroyed before its requests run, so their failures reach a
        // closed screen; stopping the server makes them fail.
        main.finish();
        returnTo(null);
        StubServer.stop();
        held.forEach(Runnable::run);
        // Delivers the failure callbacks they posted.
        idle();
    }

    /** The first-use tips were seen before (their delayed start would take the next screen); the tests of the tips set theirs back. */
    @Before
    public void tipsSeen() {
        BaseApplication.getInstance().getSp().edit().putBoolean("isHome", false).putBoolean("isMine", false).commit();
    }

    /** Lets every answer still on its way arrive while the screens that asked are open, then closes them. */
    @After
    public void closeScreens() {
        // Answers come first, while their screens can still take them.
        settle();
        // Newest first, as when backing out of the stack; screens already destroyed are left
        // alone.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        // Runs what the destroyed screens posted while closing.
        settle();
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts, resumes and shows the screen; settle then lets its first
            // requests be answered. The intent must name a component.
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            opened.add(c);
            settle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(new Intent(BaseApplication.getInstance(), type));
    }

    /** Opens the screen that the given one started last, checking which it is. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // Consumes the most recent started intent, so the same start is not found twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent compares as null, so a screen that started nothing fails with the
        // expected name shown.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(intent);
    }

    /** Back on a screen once those above it have finished: they are destroyed and it resumes, as on a device. */
    protected void returnTo(Activity screen) {
        // returnTo(null) only destroys finished screens and resumes none.
        for (ActivityController<?> c : opened) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                c.pause().resume();
            }
        }
        settle();
    }

    /** Takes the device off the network: the app's network check then answers false; {@link #backOnline()} undoes it. */
    protected static void noNetwork() {
        network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    protected static void backOnline() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every answer the app asked for has arrived. */
    protected static void settle() {
        waitFor(() -> true);
    }

    /**
     * Runs the main looper until the condition holds once every request the app sent has been answered on it. The looper
     * runs only while no request is on its way (one that ends has handed its answer to the looper), so how often it runs,
     * and how far its clock moves with the frames, follows the app's requests and not the time they take.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // One 15 s limit covers the whole wait, however often the looper runs.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Answers are not delivered while any request is still on its way.
            while (requests.get() > 0) {
                pause(end);
            }
            idle();
            // Checked again after idle, since the code that ran may have sent new requests.
            if (requests.get() == 0 && condition.getAsBoolean()) {
                return;
            }
            pause(end);
        }
    }

    /** Sleeps a little, or fails once the wait has passed its end. */
    private static void pause(long end) {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting");
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start up to the main screen, logged in through the login screen. */
    protected Activity startLoggedIn(String phone, String password) {
        // Not the first start, so the splash screen goes on to the login screen, which next()
        // checks.
        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
        LoginActivity login = next(open(SplashActivity.class), LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phonenumber)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the login screen to finish, then opens the screen it started, without checking
        // its class.
        waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return open(intent);
    }

    /** Logs in and shows the Mine tab once its data has arrived; returns the main screen. */
    protected Activity mineTab(String phone, String password) {
        Activity main = startLoggedIn(phone, password);
        main.findViewById(R.id.tab_mine).performClick();
        // The tab counts as loaded once its name text is not empty.
        waitFor(() -> MineFragment.getInstance().getView() != null
                && texts(MineFragment.getInstance().getView(), R.id.tv_name).length() > 0);
        return main;
    }

    /** The texts of the given views under root, joined by spaces. */
    protected static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // Each id must name a TextView under root.
            s.append(i == 0 ? "" : " ").append(((TextView) root.findViewById(ids[i])).getText());
        }
        return s.toString();
    }

    /** Comes back to a screen opened before, as when the one on top of it closes: it pauses and resumes. */
    protected void backTo(Activity activity) {
        // Unlike returnTo, finished screens above are not destroyed; a screen never opened fails.
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                c.pause().resume();
                settle();
                return;
            }
        }
        throw new AssertionError("not opened: " + activity);
    }

    /** Turns the wheels of the picker dialog on top to the given values, in their order, and taps 确定. */
    protected static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        // Depth-first in view order, which fixes the order in which the values fill the wheels.
        collect(dialog.getWindow().getDecorView(), found);
        int i = 0;
        for (View v : found) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[i++]);
            }
        }
        // More wheels than values fails on the index before this check; fewer wheels fails here.
        assertEquals(values.length, i);
        for (View v : found) {
            // Every TextView reading 确定 is clicked.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // Runs what the click posted to the main looper.
        idle();
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        // A NumberPicker's inner views are not collected, so its text field is neither counted nor
        // clicked.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
