/*
 * Builds and owns the game board's pile views inside one container. The constructor creates the
 * stock, waste, foundation and tableau views, adds each to the container and records it in a map
 * keyed by pile. Callers then push model state into these views through applyGameState or
 * applyTableauState, clear them with resetAll, and look views up by pile for moves and animations.
 * Foundation and tableau views are also kept in arrays indexed by each pile's index, which the
 * state-loading loops walk in step with the model's pile accessors.
 */
package com.elterel.solitaire.ui.game.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import card.layout.cards.CardContext;

import java.util.EnumMap;
import java.util.Map;

class BoardLayout {
    static final Pile[] tableauPlaces = Pile.tableauPiles();
    private static final Pile[] foundationPlaces = Pile.foundations();

    private final ViewGroup container;
    /**
     * EnumMap keyed by pile. Every pile created in the constructor is registered here, and a
     * lookup for any other pile returns null.
     */
    private final Map<Pile, PlaceContainer> pileViews = new EnumMap<>(Pile.class);

    /**
     * Sized 4 and 7, and each slot is filled by the pile's index, so Pile.foundations() and
     * Pile.tableauPiles() must yield indices inside those ranges.
     */
    private final PlaceView[] foundationViews = new PlaceView[4];
    private final TableauPileView[] tableauViews = new TableauPileView[7];
    private final StockPileView stockView;
    private final WastePileView wasteView;

    public BoardLayout(ViewGroup container, CardContext<Card> cardContext) {
        this.container = container;

        var context = container.getContext();

        stockView = new StockPileView(context, cardContext);
        addPileView(Pile.STOCK, stockView);

        wasteView = new WastePileView(context, cardContext);
        addPileView(Pile.WASTE, wasteView);

        for (var place : foundationPlaces) {
            var view = new PlaceView(context, cardContext, place);
            foundationViews[place.index] = view;
            addPileView(place, view);
        }

        for (var place : tableauPlaces) {
            var pile = new TableauPileView(context, cardContext, place);
            tableauViews[place.index] = pile;
            addPileView(place, pile);
        }
    }

    /**
     * Requiring both View and PlaceContainer lets one argument go both into the container's child
     * list and into the pile map.
     */
    private <V extends View & PlaceContainer> void addPileView(Pile place, V view) {
        container.addView(view);
        pileViews.put(place, view);
    }

    public void resetAll() {
        for (TableauPileView tableauView : tableauViews) {
            tableauView.clearCards();
        }
        for (PlaceView foundationView : foundationViews) {
            foundationView.clearCards();
        }
        wasteView.clearCards();
        // After a reset, the stock shows as empty and not blocked.
        stockView.setStockState(true, false);
    }

    /**
     * Looks up the tableau view by the target's index alone and asks it for an open or close
     * animation of that card; the caller runs the returned Animator.
     */
    public Animator animateCard(Pile target, Card card, boolean visible) {
        return tableauViews[target.index].createCardAnimator(card, visible);
    }

    /**
     * Returns the lowest card edge over all tableau columns, in the container's coordinates, or 0
     * when every column is empty.
     */
    public int getTableauBottom() {
        int maxY = 0;
        for (TableauPileView view : tableauViews) {
            int y = view.getCardBottom();
            if (y > maxY) {
                maxY = y;
            }
        }
        return maxY;
    }

    public PlaceContainer getPileView(Pile pile) {
        return pileViews.get(pile);
    }

    public StockPileView getStockView() {
        return stockView;
    }

    public View getPileAsView(Pile pile) {
        return pileViews.get(pile).getView();
    }

    public WastePileView getWasteView() {
        return wasteView;
    }

    public void applyGameState(SolitaireState gameState) {
        for (int i = 0; i < tableauViews.length; ++i) {
            tableauViews[i].loadCards(gameState.getTablePile(i));
        }

        for (int i = 0; i < foundationViews.length; ++i) {
            foundationViews[i].restoreState(gameState.getFoundationPile(i));
        }

        wasteView.loadWasteCards(gameState.getWastePile());
        stockView.setStockState(gameState.getStockPile().isEmpty(), gameState.isStockBlocked());
    }

    /**
     * Unlike applyGameState, tableau columns load through loadCardsFromState, and the stock view
     * keeps its current state.
     */
    public void applyTableauState(SolitaireState gameState) {
        for (int i = 0; i < tableauViews.length; ++i) {
            tableauViews[i].loadCardsFromState(gameState.getTablePile(i));
        }

        for (int i = 0; i < foundationViews.length; ++i) {
            foundationViews[i].restoreState(gameState.getFoundationPile(i));
        }

        wasteView.loadWasteCards(gameState.getWastePile());
    }
}
