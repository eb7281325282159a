/*
 * Asks the game model for a move of the source pile's cards, as counted by pileInfo, to each
 * destination tested; accepts succeeds only when a move exists, and the last result is kept for
 * getFoundMove.
 */
package com.elterel.solitaire.ui.game.controller;

import com.elterel.solitaire.ui.game.view.SolitaireView;

import app.game.GameController;
import app.game.move.Move;
import app.game.move.PileCount;
import app.model.Pile;

/**
 * A drag acceptor that records the move that applies to a drop.
 */
class MoveFinder implements SolitaireView.PlaceAcceptor {

  private final GameController game;

  private final Pile placeId;

  private final PileCount pileInfo;

  private Move foundMove;

  MoveFinder(GameController game, Pile placeId, PileCount pileInfo) {
    this.game = game;
    this.placeId = placeId;
    this.pileInfo = pileInfo;
  }

  @Override public boolean accepts(Pile destination) {
    foundMove = game.makeMove(placeId, destination, pileInfo);
    return foundMove != null;
  }

  public Move getFoundMove() {
    return foundMove;
  }
}
