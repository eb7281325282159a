package com.elterel.solitaire.ui.game.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.elterel.solitaire.R;
import com.elterel.solitaire.ui.game.view.HintOverlay;
import com.elterel.solitaire.ui.game.view.SolitaireView;

import app.game.EmptyGameListener;
import app.game.move.Move;
import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;

import java.util.List;

/**
 * Displays a hint on the view if the options are available.
 */
class HintManager {

  /**
   * Hint completion callback.
   */
  public interface HintCompletionListener {
    void onFinished();
  }

  /**
   * Shows the hint text when an animation starts and moves on to the next hint when it ends.
   */
  private class HintAnimationListener extends AnimatorListenerAdapter {

    private final String text;

    public HintAnimationListener(String text) {
      this.text = text;
    }

    @Override public void onAnimationEnd(Animator animator) {
      // Only the end of the current hint animation advances to the next hint; a stale one is
      // ignored.
      if (animator == HintManager.this.animator) {
        HintManager.this.animator = null;
        showNextHint();
      }
    }

    @Override public void onAnimationStart(Animator animator) {
      overlay.setHintText(text);
    }
  }

  private class HintDescriber extends EmptyGameListener {
    private Animator animator;
    private String text;

    private void configureAnimator(Animator animator) {
      animator.setDuration(1500);
      animator.setInterpolator(new LinearInterpolator());
    }

    @Override public void onMove(Pile source, Pile destination, Card[] cards) {
      animator = view.createTransferAnimator(source, destination, cards);
      // The position shown is 1-based: at index 1 of 5 hints the string receives 2 and 5.
      text = context.getString(R.string.hint_manager_multiple_moves, index + 1, hintCount);
    }

    @Override public void onCardsToStock(Card[] cards) {
      animator = view.createRecycleHintAnimator();
      configureAnimator(animator);
      text = context.getString(R.string.hint_manager_recycle);
    }

    @Override public void onCardsToWaste(Card[] cards, boolean stockEmpty, boolean stockBlocked) {
      animator = view.createDrawHintAnimator();
      configureAnimator(animator);
      text = context.getString(R.string.hint_manager_draw);
    }

    public Animator getAnimator() {
      return animator;
    }

    public String getText() {
      return text;
    }
  }

  private final Context context;

  private final SolitaireState state;

  private final HintCompletionListener listener;

  private final SolitaireView view;

  private final HintOverlay overlay;

  private Animator animator;

  private final boolean deal3;

  private List<Move> hints;

  private int index = -1;

  private int hintCount;

  private boolean running;

  /**
   * @param view       used to draw hint animation.
   * @param overlay    shows the hint text.
   * @param state      view state to animate.
   * @param listener   notified when animation finishes.
   * @param deal3 whether the game deals three cards at a time.
   */
  public HintManager(SolitaireView view, HintOverlay overlay, SolitaireState state, HintCompletionListener listener, boolean deal3) {
    this.context = view.getContext();
    this.view = view;
    this.overlay = overlay;
    this.state = state;
    this.listener = listener;
    this.deal3 = deal3;
  }

  private void showNextHint() {
    if (!running) {
      return;
    }

    // index starts at -1, so the first call shows hint 0. When no hints are left, running is
    // cleared before onFinished.
    if (++index >= hintCount) {
      running = false;
      listener.onFinished();
    }
    else {
      Move hint = hints.get(index);
      HintDescriber describer = new HintDescriber();
      // The hint is applied to a new SolitaireState made from state rather than state itself; the
      // describer keeps the animator and text of its last callback.
      hint.apply(new SolitaireState(state), describer);
      playHint(describer.getAnimator(), describer.getText());
    }
  }

  private void showNoMovesHint() {
    if (!running) {
      return;
    }

    Animator animator = ValueAnimator.ofInt(0, 1);
    animator.setDuration(1500);
    // When this ends, showNextHint moves index from -1 to 0, which equals hintCount 0, so the run
    // finishes and onFinished fires.
    playHint(animator, context.getString(R.string.hint_manager_no_useful_moves));
  }

  private void playHint(Animator animator, String message) {
    // Only one hint animation runs at a time; the next starts only after the end listener has
    // cleared the previous one.
    if (this.animator != null) {
      throw new IllegalStateException("Animation is already present " + this.animator);
    }

    animator.addListener(new HintAnimationListener(message));
    animator.start();
    this.animator = animator;
  }

  /**
   * Cancels animation. The listener's onFinished method is not called afterwards.
   */
  public void cancelHint() {
    if (!running) {
      return;
    }

    // Cleared before cancel, since cancelling fires the end listener and showNextHint then returns
    // early instead of calling onFinished.
    running = false;
    animator.cancel();
  }

  /**
   * Starts the hint animation operation. This will only work if hints are not
   * already running.
   */
  public void startHints() {
    if (running) {
      return;
    }

    running = true;
    this.hints = state.getMoves(deal3);
    this.hintCount = hints.size();

    if (hintCount > 0) {
      showNextHint();
    }
    else {
      showNoMovesHint();
    }
  }
}
