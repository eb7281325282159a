/*
 * Forwards results posted through its Handler to the fragment's handleResult while a fragment is
 * set; after setFragment(null), results are dropped.
 */
package com.elterel.solitaire.ui.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

@SuppressLint("ParcelCreator")
class GameResultReceiver extends ResultReceiver {
    /**
     * Set by the fragment in onCreate and cleared in onDestroy.
     */
    private GameFragment fragment;

    public GameResultReceiver(Handler handler) {
        super(handler);
    }

    public void setFragment(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (fragment != null) {
            fragment.handleResult(resultCode, resultData);
        }
    }
}
