/*
 * Shows the hint overlay, plays hints on it and hides it again. showHint makes the overlay
 * visible, fades it in, and only after the fade ends starts a new HintManager; when the manager
 * finishes, onFinished fades the overlay out and then hides it. dismiss, also run on a tap on the
 * overlay, cancels the manager and hides at once. The visible flag keeps showHint and dismiss from
 * acting twice.
 */
package com.elterel.solitaire.ui.game.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.elterel.solitaire.ui.game.view.HintOverlay;
import com.elterel.solitaire.ui.game.view.SolitaireView;

import app.model.SolitaireState;

/**
 * Shows and hides the hint overlay and runs the hints on it.
 */
class HintOverlayController implements View.OnClickListener, HintManager.HintCompletionListener {

  private final HintOverlay overlay;

  private final SolitaireView view;

  private boolean fading;

  private boolean visible;

  private HintManager hintManager;

  public HintOverlayController(HintOverlay overlay, SolitaireView container) {
    this.overlay = overlay;
    this.view = container;
    overlay.setOnClickListener(this);
    overlay.setVisibility(View.GONE);
  }

  /**
   * hintManager is cleared before the fade animation is cancelled, so the fade-in end listener
   * finds null and starts no hints.
   */
  private void cancelHint() {
    if (hintManager != null) {
      hintManager.cancelHint();
      hintManager = null;
    }

    overlay.animate().cancel();
  }

  private void hide() {
    if (visible) {
      overlay.setVisibility(View.GONE);
      visible = false;
    }
  }

  private void fadeOut() {
    // fading blocks a second fade-out until the first has ended.
    if (fading) {
      return;
    }

    fading = true;

    overlay.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        hide();
        fading = false;
      }
    }).start();
  }

  @Override public void onFinished() {
    hintManager = null;
    fadeOut();
  }

  public void dismiss() {
    if (!visible) {
      return;
    }

    cancelHint();
    hide();
  }

  public void showHint(SolitaireState state, boolean deal3) {
    if (visible) {
      return;
    }

    visible = true;

    hintManager = new HintManager(view, overlay, state, this, deal3);

    overlay.setHintText(null);
    overlay.setVisibility(View.VISIBLE);
    overlay.setAlpha(0f);

    overlay.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (hintManager != null) {
          hintManager.startHints();
        }
      }
    }).start();
  }

  @Override public void onClick(View v) {
    // cancel hints and hide
    dismiss();
  }
}
