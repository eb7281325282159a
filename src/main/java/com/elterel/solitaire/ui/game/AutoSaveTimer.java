/*
 * Throttles auto-save requests with a Handler message that marks a delay window. A plain request
 * inside the window only sets a flag, which the message turns into one more save; mode requests
 * and cancel save at once.
 */
package com.elterel.solitaire.ui.game;

import android.os.Handler;
import android.os.Message;

class AutoSaveTimer implements Handler.Callback {
    private final long delayMillis;
    private final Handler handler = new Handler(this);

    private AutoSaveListener listener;
    private boolean pending;

    public AutoSaveTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Returns false with no listener, so callers then neither save nor reschedule.
     */
    private boolean dispatch(boolean serial, int saveMode) {
        if (listener != null) {
            listener.onAutoSave(serial, saveMode);
            return true;
        }
        return false;
    }


    private void dispatchAndReschedule(boolean serial, int saveMode) {
        if (dispatch(serial, saveMode)) {
            pending = false;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    public void cancel() {
        pending = false;
        handler.removeMessages(1);
        dispatch(true, 0);
        listener = null;
    }

    public void setListener(AutoSaveListener listener) {
        this.listener = listener;
    }

    /**
     * With a 5000 ms delay: a request at 0 saves and arms the message, one at 2000 sets pending,
     * and the message at 5000 saves again and rearms.
     */
    public void requestSave() {
        if (handler.hasMessages(1)) {
            pending = true;
        } else {
            dispatchAndReschedule(false, 0);
        }
    }

    public void requestSaveWithMode(int mode) {
        dispatchAndReschedule(true, mode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1 && pending) {
            dispatchAndReschedule(false, 0);
        }
        return true;
    }

    public interface AutoSaveListener {
        void onAutoSave(boolean serial, int mode);
    }
}
