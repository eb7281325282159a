/*
 * Frame that inflates the hint_overlay layout into itself and shows a text view over a dimmed
 * background. It tells a single listener when its own visibility changes.
 */
package com.elterel.solitaire.ui.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elterel.solitaire.R;

public class HintOverlay extends FrameLayout {

    public interface OnVisibilityChangedListener {
        void onHintVisibilityChanged();
    }

    private OnVisibilityChangedListener listener;
    private final TextView hintText;

    public HintOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor changes; only the overlay's own changes
        // reach the listener, and only when one is set.
        if (changedView == this && listener != null) {
            listener.onHintVisibilityChanged();
        }
    }

    public HintOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.hint_overlay, this);
        hintText = findViewById(R.id.hint_text);
        // ARGB value with half alpha and black color channels, dimming whatever lies beneath.
        setBackgroundColor(0x80000000);
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnVisibilityChangedListener(HintOverlay.OnVisibilityChangedListener listener) {
        this.listener = listener;
    }
}
