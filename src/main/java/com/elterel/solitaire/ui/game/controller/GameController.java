/*
 * Connects the solitaire game model to its view, move animations, hint overlay, touch input and
 * win overlay. The constructor builds the animator, hint and touch controllers and registers the
 * animator and itself as game listeners; destroy unregisters them. Auto complete runs as a loop:
 * startAutoComplete makes one automatic move, each finished animation calls onComplete for the
 * next, and the loop stops when no move is made, the game locks, or the model reports auto
 * complete is no longer possible. Touch is disabled while it runs.
 */
package com.elterel.solitaire.ui.game.controller;

import com.elterel.solitaire.ui.game.view.HintOverlay;
import com.elterel.solitaire.ui.game.view.SolitaireView;
import com.elterel.ui.WinOverlay;

import app.game.GameInfo;
import app.game.Listener;

/**
 * Orchestrates game events among player i/o, game model and the view.
 */
public class GameController implements MoveAnimator.CompletionCallback, Listener, WinOverlay.Callback {

  /**
   * Told of each auto complete mode change and of onEnd (onStateChanged), of the model reporting
   * auto complete is possible (onAutoCompleteStart), and of each status update (onMove).
   */
  public interface AutoCompleteListener {
    void onStateChanged(GameController controller);

    void onAutoCompleteStart(GameController controller);

    void onMove(GameInfo gameInfo);
  }

  private final MoveAnimator animator;

  private final HintOverlayController hintController;

  private final TouchController touchController;

  private final AutoCompleteListener autoCompleteListener;

  /**
   * Logic of the solitaire game.
   */
  private final app.game.GameController game;

  private final WinOverlay winOverlay;

  /**
   * Whether auto complete is running.
   */
  private boolean autoCompleting;

  public GameController(app.game.GameController game, SolitaireView view, HintOverlay hintOverlay, WinOverlay winOverlay, AutoCompleteListener listener) {
    this.game = game;
    this.winOverlay = winOverlay;
    this.autoCompleteListener = listener;
    this.animator = new MoveAnimator(view, this);
    this.hintController = new HintOverlayController(hintOverlay, view);
    this.touchController = new TouchController(game, view);

    // setup callbacks
    winOverlay.setCallback(this);
    game.addGameListener(animator);
    game.addStateListener(this);
    view.setState(game.getBoard());

    // A game already locked when the controller is built shows the win overlay at once, without
    // the fade used by onGameFinished.
    if (game.isLocked()) {
      winOverlay.setVisible(true);
    }
  }

  private void stopHelp() {
    finishAnimation();
    dismissHint();
  }

  private void finishAnimation() {
    animator.finishCurrent();
  }

  private void dismissHint() {
    hintController.dismiss();
  }

  private void notifyCallbacks() {
    autoCompleteListener.onStateChanged(this);
  }

  private void continueAutoComplete() {
    if (!autoCompleting) {
      throw new IllegalStateException("Not in auto complete mode!");
    }

    boolean attempted = game.tryAutoMove();

    // stop once no move could be made or the game is locked;
    // otherwise the next move follows when the animation completes
    if (!attempted || game.isLocked()) {
      stopAutoComplete();
    }
  }

  private void stopAutoComplete() {
    setAutoComplete(false);
  }

  /**
   * Acts only on a real change, so repeated stops are no-ops and the listener hears once per
   * transition.
   */
  private void setAutoComplete(boolean enabled) {
    if (this.autoCompleting != enabled) {
      this.autoCompleting = enabled;
      touchController.setTouchDisabled(enabled);
      notifyCallbacks();
    }
  }

  @Override public void onStatus(GameInfo gameInfo) {
    autoCompleteListener.onMove(gameInfo);
  }

  @Override public void onGameFinished() {
    winOverlay.fadeIn();
  }

  /**
   * Called when a move animation ends; outside auto complete it does nothing.
   */
  @Override public void onComplete() {
    if (autoCompleting) {
      continueAutoComplete();
    }
  }

  @Override public void onProgress(int msgId) {
    // on progress of the game,
    // dismiss the hints & win overlay
    dismissHint();
    winOverlay.setVisible(false);
  }

  @Override public void onPlayAgain() {
    restartDeal();
  }

  /**
   * A true value does not start the loop here; the listener decides and may call
   * startAutoComplete.
   */
  @Override public void onAutoCompleteChanged(boolean canAutoComplete) {
    if (canAutoComplete) {
      autoCompleteListener.onAutoCompleteStart(this);
    }
    else {
      stopAutoComplete();
    }
  }

  @Override public void onNewDeal() {
    stopAndRestart();
  }

  @Override public void onEnd() {
    notifyCallbacks();
  }

  public boolean canAutoComplete() {
    return game.canAutoComplete();
  }

  public boolean canUndo() {
    return game.canUndo();
  }

  public void stopAndRestart() {
    stopAutoComplete();
    game.startRandomGame();
  }

  public void resetInput() {
    // stop all autoComplete and reset touch controller
    stopAutoComplete();
    touchController.resetGesture();
  }

  /**
   * Auto complete and gestures stop and the current animation is ended before the listeners are
   * removed.
   */
  public void destroy() {
    resetInput();
    stopHelp();

    // detach listeners
    game.removeGameListener(animator);
    game.removeStateListener(this);
    winOverlay.setCallback(null);
    touchController.detachTouch();
  }

  /**
   * If the game has a deal, stops auto complete and restarts that deal.
   */
  public void restartDeal() {
    if (game.hasDeal()) {
      stopAutoComplete();
      game.restartDeal();
    }
  }

  public boolean canHint() {
    return !game.isLocked() && game.hasDeal();
  }

  public boolean isAutoCompleting(){
    return autoCompleting;
  }

  public void showHints() {
    // finish the running animation before showing hints
    finishAnimation();
    hintController.showHint(game.getBoard(), game.isDeal3());
  }

  /**
   * Ends the running animation and hint and cancels any gesture before switching to auto complete,
   * then makes the first move immediately.
   */
  public void startAutoComplete() {
    if (game.canAutoComplete()) {
      stopHelp();
      touchController.resetGesture();
      setAutoComplete(true);
      continueAutoComplete();
    }
  }

  public void undo() {
    if (game.canUndo()) {
      game.undoMove();
    }
  }
}
