package com.elterel.solitaire.ui.game.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.elterel.solitaire.ui.game.view.SolitaireView;

import app.game.GameListener;
import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Receives animation callbacks from the game and renders the corresponding graphical effects onto a solitaire view.
 */
class MoveAnimator implements GameListener {

  /**
   * Notified when a played animation ends.
   */
  public interface CompletionCallback {
    void onComplete();
  }

  /**
   * Fires animation complete callback.
   */
  private class AnimationEndListener extends AnimatorListenerAdapter {
    @Override public void onAnimationEnd(Animator animation) {
      // Cleared before the callback, since the callback may start the next animation and this must
      // not wipe it out.
      current = null;
      callback.onComplete();
    }
  }

  private final SolitaireView view;

  private final CompletionCallback callback;

  private final List<Animator> animators = new ArrayList<Animator>();

  /**
   * Current animation being played
   */
  private Animator current;

  public MoveAnimator(SolitaireView view, CompletionCallback callback) {
    this.view = view;
    this.callback = callback;
  }

  /**
   * Plays an animation and keeps it as the current one.
   *
   * @param animation the animation to play.
   */
  private void startAnimation(Animator animation) {
    current = animation;
    current.start();
  }

  /**
   * Plays an animation with the standard options;
   * interpolator, duration set and callbacks.
   *
   * @param animator animation to play.
   */
  private void playAnimation(Animator animator) {
    animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
    animator.addListener(new AnimationEndListener());
    animator.setDuration(300);

    startAnimation(animator);
  }

  /**
   * Plays all animations together.
   *
   * @param animations animations to play concurrently.
   */
  private void playTogether(Collection<Animator> animations) {
    if (animations.isEmpty()) {
      return;
    }

    AnimatorSet animation = new AnimatorSet();
    animation.playTogether(animations);

    playAnimation(animation);
  }

  @Override public void onMove(Pile source, Pile destination, Card[] cards) {
    // Move, play, undo and result events only collect animators; onClear plays the collected
    // batch.
    view.moveCards(source, destination, cards, animators);
  }

  @Override public void onStart() {
    finishCurrent();
  }

  @Override public void onSet(Pile pile, Card[] cards) {
    finishCurrent();
    playAnimation(view.createShakeAnimator(pile, cards));
  }

  @Override public void onPlay(Pile pile, Card card, boolean faceUp) {
    animators.add(view.animateCardTo(pile, card, faceUp));
  }

  @Override public void onClear() {
    // Plays the whole batch as one set with a single end callback, and clearing the list
    // afterwards starts the next batch empty. An empty batch plays nothing and fires no callback.
    playTogether(animators);
    animators.clear();
  }

  @Override public void onCardsToStock(Card[] cards) {
    view.releaseCards(cards, animators);
  }

  @Override public void onState(SolitaireState state) {
    finishCurrent();
    // Played without the standard duration, interpolator or end listener, so its end does not
    // reach the completion callback.
    startAnimation(view.animateToState(state));
  }

  @Override public void onCardsToWaste(Card[] cards, boolean stockEmpty, boolean stockBlocked) {
    view.addCards(cards, stockEmpty, stockBlocked, animators);
  }

  public void finishCurrent() {
    if (current != null) {
      // end() jumps to the final frame and fires the end listeners, so the completion callback
      // runs here too.
      current.end();
    }
  }
}
