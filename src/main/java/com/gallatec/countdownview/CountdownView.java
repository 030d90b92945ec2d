/*
 * Stores the end as an elapsedRealtime timestamp and redraws from a Runnable that reschedules
 * itself to land on each whole-second boundary until no time is left.
 */
package com.gallatec.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时: shows the time left as HH:MM:SS (hours not capped at 24), updated every second.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    /**
     * Measured on elapsedRealtime, which keeps counting through sleep and ignores wall-clock
     * changes.
     */
    private long endTime;
    private OnCountdownEndListener onCountdownEndListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            show(left);
            if (left > 0) {
                // Waits until the next whole second: with 2500ms left the delay is 500, then 1000
                // after that; with exactly 2000 left it is 1000.
                postDelayed(this, (left - 1) % 1000 + 1);
            } else if (onCountdownEndListener != null) {
                onCountdownEndListener.onEnd(CountdownView.this);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts down from millis, replacing any running countdown. At zero, or at once when millis
     * is not positive, it shows 00:00:00 and calls the end listener once; that call is posted,
     * so a listener set right after start still gets it.
     */
    public void start(long millis) {
        removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millis;
        show(millis);
        postDelayed(tick, millis > 0 ? (millis - 1) % 1000 + 1 : 0);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    /** Whole seconds are rounded up, so 00:00:00 shows only at the end. */
    private void show(long millis) {
        // Rounds up: 1500ms counts as 2 seconds, and 3725 seconds shows as 01:02:05.
        long seconds = millis > 0 ? (millis + 999) / 1000 : 0;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
