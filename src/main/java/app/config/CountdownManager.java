/*
 * Runs one shared countdown at a time and passes each tick and finish to up to two listeners.
 * start2 cancels any running timer and then starts a TickTimer. That timer's callbacks update
 * remainingSeconds and notify listener and then extraListener, in that order.
 */
package app.config;

import android.os.CountDownTimer;

public class CountdownManager {

    public interface TickListener {
        void onTick2(long timeRemaining);
        void onFinish2();
    }

    public static CountdownManager instance;

    public static CountdownManager getInstance() {
        synchronized (CountdownManager.class) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
                return instance;
            }
        }
    }

    public CountDownTimer timer;
    public int remainingSeconds;
    public TickListener listener, extraListener;

    public void start2(int seconds,
                      long second) {
        cancel();
        remainingSeconds = seconds;
        // Adding 300 ms makes the first tick, which fires right after start, truncate to the full
        // count: for 10 seconds the timer runs about 10300 ms, and onTick reports 10299 / 1000 =
        // 10 rather than 9.
        timer = new TickTimer(seconds * 1000 + 300,
                second);
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Depends only on remainingSeconds; cancel leaves that value as it was, so it stays positive
     * after a cancel until start2 or onFinish changes it.
     */
    public boolean isRunning() {
        return remainingSeconds > 0;
    }

    public class TickTimer extends CountDownTimer {

        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            remainingSeconds = 0;
            if (listener != null) {
                listener.onFinish2();
            }

            if (extraListener != null) {
                extraListener.onFinish2();
            }

            // Drops the reference to the finished timer so a later cancel has nothing left to
            // stop.
            CountdownManager.this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingSeconds = (int) (millisUntilFinished / 1000);
            if (listener != null) {
                listener.onTick2(millisUntilFinished);
            }

            if (extraListener != null) {
                extraListener.onTick2(millisUntilFinished);
            }
        }
    }

}
