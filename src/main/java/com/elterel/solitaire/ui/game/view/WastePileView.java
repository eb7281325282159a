/*
 * Shows the waste pile as a row in which only the last three cards are fanned out to the right and
 * all earlier cards sit stacked at x 0. Every load, add or remove ends in fanCards, which
 * recomputes each card's x and either sets it or adds an Animator to the caller's collection.
 */
package com.elterel.solitaire.ui.game.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import app.model.Pile;
import app.model.card.Card;
import app.model.pile.WastePile;
import card.layout.ViewUtils;
import card.layout.cards.CardContext;
import card.layout.cards.CardGroupLayout;

import java.util.Collection;

@SuppressLint("ViewConstructor")
public class WastePileView extends CardGroupLayout<Card>
        implements CardLocator {
    public WastePileView(Context context, CardContext<Card> cardContext) {
        super(context, cardContext, Card.class);
    }

    public void loadWasteCards(WastePile pile) {
        clearCards();
        for (int i = 0; i < pile.size(); i++) {
            createCardView(pile.getCard(i), true);
        }
        // new cards, re-layout
        fanCards(null);
    }

    @Override
    public void removeCards(Card[] cards, Collection<Animator> cardAnimators) {
        removeCards(cards);
        fanCards(cardAnimators);
    }

    @Override
    public void addCards(Card[] cards, Collection<Animator> cardAnimators) {
        addCards(cards);
        fanCards(cardAnimators);
    }

    @Override
    public boolean isDraggable(Card card) {
        return true;
    }

    @Override
    public void replaceCards(Card[] cards) {
        showCards(cards);
    }

    private void fanCards(Collection<Animator> cardAnimators) {
        final int numCards = getChildCount();
        final int show = 3;
        // Example with 5 cards: firstShow is 2, so cards 0 and 1 go to x 0, and cards 2, 3 and 4
        // get fan slots 0, 1 and 2, that is 0, 0.45 and 0.9 card widths. With three or fewer
        // cards, all of them are fanned.
        int firstShow = Math.max(0, numCards - show);

        int fanIndex = 0;
        for (int i = 0; i < numCards; i++) {
            var child = getChildAt(i);
            if (i >= firstShow) {
                boolean visible = child.getVisibility() == VISIBLE;
                positionFannedCard(child, fanIndex++, visible, cardAnimators);
            } else {
                // Covered cards are passed as visible, so they too animate back to x 0 when
                // animators are given.
                positionFannedCard(child, 0, true, cardAnimators);
            }
        }
    }

    @Override
    public Pile getPlaceId() {
        return Pile.WASTE;
    }

    @Override
    public Card findCardAt(float x, float y) {
       // Uses the top-most card under the point, since fanned cards overlap.
       return getTopCardAt(x, y);
    }

    private void positionFannedCard(View child, int index, boolean visible, Collection<Animator> cardAnimators) {
        final float fanSpread = 0.45f;
        float x = index * fanSpread * cardWidth;
        if (x != child.getX()) {
            if (visible && cardAnimators != null) {
                cardAnimators.add(ViewUtils.animateX(child, x));
            } else {
                child.setX(x);
            }
        }
    }

    @Override
    public Card[] getCards() {
        Card[] cards = new Card[getChildCount()];
        readCards(cards);
        return cards;
    }
}
