package com.elterel.solitaire.ui.game.controller;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.elterel.solitaire.ui.game.view.CardLocator;
import com.elterel.solitaire.ui.game.view.PlaceContainer;
import com.elterel.solitaire.ui.game.view.SolitaireView;

import app.game.GameController;
import app.game.move.PileCount;
import app.model.Pile;
import app.model.card.Card;
import card.layout.ViewUtils;
import card.layout.cards.TouchDragHandler;
import app.cards.drag.DragClient;
import app.cards.drag.DragHandle;
import app.cards.drag.DragParameters;
import app.cards.drag.DragSession;

/**
 * Interprets touch operations on a solitaire view. Dragging should be used to play cards.
 * Single tap should be interpreted smartly depending on the element in touch.
 */
class TouchController implements TouchDragHandler.DragCallback, View.OnTouchListener {

  /**
   * Finds the card for drag source at give position.
   *
   * @param locator card finder.
   * @param x x-coordinate relative to pile.
   * @param y y-coordinate relative to pile.
   * @param moveX x-coordinate of the current touch relative to pile.
   * @param moveY y-coordinate of the current touch relative to pile.
   *
   * @return a DragParameters.Builder if found card and can legally move >= 1 cards.  null if not found
   * or card cannot be moved.
   */
  private DragParameters.Builder<Card> findDragSource(CardLocator locator, final float x, final float y, final float moveX, final float moveY) {
    Card mainCard = locator.findCardAt(x, y);

    if (mainCard != null) {
      View cardView = locator.getCardView(mainCard);
      Pile placeId = locator.getPlaceId();
      PileCount pileInfo = game.findMove(placeId, mainCard);

      // No drag starts when the card has no view or findMove gives null, which means the card has
      // no legal move.
      if (cardView != null && pileInfo != null) {
        // Offset of the touch from the card's position, so the dragged cards keep their grip
        // point; e.g. a touch at 150 on a card at 120 gives 30.
        final float dragX = moveX - cardView.getX();
        final float dragY = moveY - cardView.getY();

        // fetch the actual drag cards
        Card[] cards = game.findCards(placeId, pileInfo.getCount());
        DragParameters.Builder<Card> builder = new DragParameters.Builder<Card>(locator);
        builder.setDragOffset(dragX, dragY);
        builder.setCards(cards);
        // The PileCount travels as the drag tag and is read back in acceptsDrop.
        builder.setTag(pileInfo);

        return builder;
      }
    }

    return null;
  }

  /**
   * Card container that can find card at a location.
   */
  private final SolitaireView view;

  /**
   * Game engine.
   */
  private final GameController game;

  /**
   * whether touch handling is disabled.
   */
  private boolean disabled;

  /**
   * Handles touch gestures.
   */
  private final TouchDragHandler gestureDetector;

  public TouchController(GameController game, SolitaireView container) {
    this.game = game;
    this.view = container;

    // initialise touch handling
    container.setOnTouchListener(this);
    this.gestureDetector = new TouchDragHandler(container.getContext(), this);
  }

  /**
   * Applies the move found for the drop zone within the given bounds, if any.
   */
  @Override public boolean acceptsDrop(RectF bounds, DragClient<?> client, Object tag) {
    // These casts hold only for drags begun by beginDrag, which tags them with a PileCount and
    // builds the parameters from a CardLocator.
    PileCount pileInfo = (PileCount)tag;
    CardLocator locator = (CardLocator)client;
    Pile placeId = locator.getPlaceId();
    MoveFinder finder = new MoveFinder(game, placeId, pileInfo);

    // The finder checks each candidate pile, and the move is applied only when a target accepted
    // it.
    if (view.findDropTargetIn(bounds, placeId, finder) != null) {
      game.applyTurn(finder.getFoundMove());
      return true;
    }

    return false;
  }

  /**
   * Initiates dragging of cards.
   */
  @Override public DragHandle beginDrag(float x, float y, float moveX, float moveY) {
    CardLocator locator = view.findPlaceViewAt(x, y);

    if (locator != null) {
      View pile = locator.getView();

      // Pile-relative coordinates for the card lookup, and move coordinates shifted by the same
      // pile origin for the drag offset.
      DragParameters.Builder<Card> builder = findDragSource(locator, x - pile.getX(), y - pile.getY(),
          moveX - pile.getX(), moveY - pile.getY());

      if (builder != null) {
        return new DragSession<Card>(view, builder.build());
      }
    }

    return null;
  }

  /**
   * Draws the deck when the pack is tapped or recycles the discarded deck.
   */
  private void drawStock() {
    game.applyNextMove();
  }

  /**
   * Finds the card located at the given position and requests the game controller
   * to make a move for that card.
   *
   * @param locator find card position within this card container.
   * @param x x-coordinate relative to the solitaire view
   * @param y y-coordinate relative to the solitaire view
   */
  private void handleTap(CardLocator locator, float x, float y) {
    View pile = locator.getView();

    Card cardAtPos = locator.findCardAt(x - pile.getX(), y - pile.getY());

    if (cardAtPos != null) {
      game.handleTouch(locator.getPlaceId(), cardAtPos);
    }
  }

  /**
   * Handles a tap on a place: draws from the stock or plays the tapped card.
   */
  @Override public void dropOutside(final float upX, final float upY, final float downX, final float downY) {
    PlaceContainer view = this.view.findPileAt(downX, downY);

    if (view != null) {
      View placeView = view.getView();

      // The pile found at the down point must also contain the up point, or the tap is
      // ignored.
      if (ViewUtils.containsPoint(placeView, upX, upY)) {
        final Pile placeId = view.getPlaceId();

        switch (placeId) {
          case STOCK:
            drawStock();
            break;
          default:
            if (view instanceof CardLocator) {
              // Passes view coordinates; handleTap converts them to pile-relative itself.
              handleTap((CardLocator)view, downX, downY);
            }
            break;
        }
      }
    }
  }

  public void detachTouch() {
    // detach views
    this.view.setOnTouchListener(null);
  }

  public void resetGesture() {
    gestureDetector.cancel();
  }

  public void setTouchDisabled(boolean disable) {
    disabled = disable;
  }

  @SuppressLint("ClickableViewAccessibility") @Override public boolean onTouch(View v, MotionEvent event) {
    // While disabled, events are neither consumed nor fed to the gesture detector.
    return !disabled && gestureDetector.onTouchEvent(event);
  }
}
