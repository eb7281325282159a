/*
 * Reports both the appearance and the dismissal of the autocomplete snackbar to a single change
 * callback, so a listener can refresh whatever depends on isShowing.
 */
package com.elterel.solitaire.ui.game;

import android.view.View;

class DismissAwareSnackbar extends AutocompleteSnackbar {
    private final ChangeCallback callback;

    public DismissAwareSnackbar(View anchorView, ChangeCallback callback) {
        super(anchorView);
        this.callback = callback;

    }

    @Override
    protected void onDismissed() {
        callback.onChanged();
    }

    @Override
    protected void onShown() {
        callback.onChanged();
    }

    public interface ChangeCallback {
        void onChanged();
    }
}
