package com.dorraria.nashayiyuan.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a tap coming less than {@link #MIN_CLICK_DELAY_TIME} ms after the
 * last accepted one, so a double tap sends a request only once.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * -1 means no tap has been accepted yet, so the first tap always passes.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        // elapsedRealtime keeps counting across changes to the wall clock, so the 1000 ms gap
        // can't be skipped or stretched by setting the time.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
