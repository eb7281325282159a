/*
 * Produces a steady tick on the main looper. start posts a delayed TICK message, and each delivery
 * reports INTERVAL milliseconds to the listener and posts the next one. stop removes the pending
 * message. running makes repeated start or stop calls do nothing.
 */
package app.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TickHandler implements Handler.Callback {

    private static final int TICK = 1;
    private static final long INTERVAL = 250L;

    private final TickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private boolean running;

    interface TickListener {
        void onTick(long millis);
    }

    TickHandler(TickListener listener) {
        this.listener = listener;
    }

    private void cancelTick() {
        handler.removeMessages(TICK);
    }

    private void scheduleTick() {
        handler.sendEmptyMessageDelayed(TICK, INTERVAL);
    }

    /**
     * Removing the pending message first keeps at most one TICK queued.
     */
    private void restartTick() {
        cancelTick();
        scheduleTick();
    }

    void start() {
        if (!running) {
            running = true;
            restartTick();
        }
    }

    void stop() {
        if (running) {
            running = false;
            cancelTick();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == TICK) {
            // The fixed 250 ms is reported, not the time that actually passed.
            listener.onTick(INTERVAL);
            scheduleTick();
            return true;
        } else {
            return false;
        }
    }
}
