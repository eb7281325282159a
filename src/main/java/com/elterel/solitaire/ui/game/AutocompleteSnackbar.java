/*
 * Shows one autocomplete hint snackbar at a time, with an action that runs a supplied callback.
 * The snackbar field is non-null from showWithAction until the dismiss callback clears it.
 * Subclasses hear both moments through the onShown and onDismissed hooks.
 */
package com.elterel.solitaire.ui.game;

import android.view.View;

import com.elterel.solitaire.R;
import com.google.android.material.snackbar.Snackbar;

class AutocompleteSnackbar extends Snackbar.Callback {
    private final View anchorView;

    private Snackbar snackbar;

    AutocompleteSnackbar(View anchorView) {
        this.anchorView = anchorView;
    }

    final void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }


    public final boolean isShowing() {
        return snackbar != null;
    }

    @Override
    public final void onDismissed(Snackbar transientBottomBar, int event) {
        // Cleared before the hook runs, so isShowing already reads false inside onDismissed.
        snackbar = null;
        onDismissed();
    }

    /**
     * Returns early while a snackbar is still held, so repeated calls never stack hints; onShown
     * fires right after show() is requested.
     */
    final void showWithAction(ActionCallback action) {
        if (snackbar != null) {
            return;
        }
        snackbar = Snackbar.make(anchorView, R.string.autocomplete_snackbar_hint, Snackbar.LENGTH_LONG);
        snackbar.addCallback(this);
        snackbar.setAction(R.string.autocomplete_snackbar_action, new ActionClickListener(action));
        snackbar.show();
        onShown();
    }

    protected void onDismissed() {
    }

    protected void onShown() {
    }

    private static class ActionClickListener implements View.OnClickListener {
        private final ActionCallback callback;

        ActionClickListener(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            callback.run();
        }
    }

    public interface ActionCallback {
        void run();
    }


}
