/*
 * Draws the stock as a single bitmap rather than as individual card views. setStockState records
 * whether the pile is empty and blocked, and updateContent picks either the card back or the
 * empty-stock image. The methods that add, remove, replace or list cards throw, so callers can
 * only work with the stock through its state.
 */
package com.elterel.solitaire.ui.game.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.model.Pile;
import app.model.card.Card;
import card.layout.cards.BitmapCardView;
import card.layout.cards.CardContext;

import java.util.Collection;

@SuppressLint("ViewConstructor")
public class StockPileView extends BitmapCardView<Card> implements PlaceContainer {
    private boolean empty = true;

    private boolean blocked;

    public StockPileView(Context context, CardContext<Card> cardContext) {
        super(context, cardContext);
    }

    @Override
    public void removeCards(Card[] cards, Collection<Animator> animations) {
        // The stock never holds card views, so adding, removing or replacing cards has no meaning
        // here.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addCards(Card[] cards, Collection<Animator> animations) {
        throw new UnsupportedOperationException();
    }

    public View bindCard(Card card) {
        // nothing to do - we just display multiple cards aka the state of the entire stack
        return this;
    }

    @Override
    public void replaceCards(Card[] cards) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDraggable(Card card) {
        // never
        return false;
    }

    @Override
    protected void updateContent() {
        Bitmap bitmap;
        if (empty) {
            // blocked is passed only when the stock is empty. Otherwise the card back
            // is drawn.
            bitmap = manager.getStockEmptyBitmap(blocked);
        } else {
            bitmap = manager.getBackBitmap();
        }
        setBitmapForDrawing(bitmap);
    }

    @Override
    public Card[] getCards() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Pile getPlaceId() {
        return Pile.STOCK;
    }

    @Override
    public View getCardView(Card card) {
        // Every card maps to this one view, since the whole stack is a single bitmap.
        bindCard(card);
        return this;
    }

    public void setStockState(boolean empty, boolean blocked) {
        // Redraws only when a value changes. The exception is the first call: it always draws when
        // no bitmap has been set yet, even if the values match the defaults (empty, not blocked).
        if (this.empty != empty || this.blocked != blocked || !hasBitmap()) {
            this.empty = empty;
            this.blocked = blocked;
            updateContent();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
