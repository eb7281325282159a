/*
 * Shows one tableau column as stacked card views and computes their vertical positions. Loading or
 * changing cards leads to layoutCards, which spaces face-up and face-down cards with different
 * offsets and tightens them until the stack fits the view's height. When the view has no height
 * yet, the layout is deferred to onSizeChanged through the needsLayout flag. Each card move is
 * either applied directly or collected as an Animator in a collection the caller supplies. It also
 * reports the top card's rectangle and the column's bottom edge.
 */
package com.elterel.solitaire.ui.game.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import app.model.Pile;
import app.model.card.Card;
import app.model.pile.TablePile;
import card.layout.ViewUtils;
import card.layout.cards.CardContext;
import card.layout.cards.CardSource;

import java.util.Collection;

@SuppressLint("ViewConstructor")
public class TableauPileView extends BaseCardView
        implements CardLocator, DropTarget {

    private final Pile pileId;
    private final float faceUpOffset;
    private final float faceDownOffset;
    private final float tightFaceDownOffset;

    private boolean needsLayout;

    public TableauPileView(Context context, CardContext<Card> cardContext,
                           Pile pileId) {
        super(context, cardContext);
        this.pileId = pileId;
        // Offsets are fractions of card height: 30% per face-up card, 15% per face-down card, and
        // 5% for face-down cards when the column is too tall.
        faceUpOffset = cardHeight * 0.3f;
        faceDownOffset = cardHeight * 0.15f;
        tightFaceDownOffset = cardHeight * 0.05f;
    }

    @Override
    protected Bitmap renderBitmap(CardSource<Card> source) {
        return source.getEmptyTableBitmap();
    }

    private void positionCards(Card[] cards) {
        // place the added cards one below the other, starting under the current top card
        var lastView = getTopCardView();
        float lastY = 0;
        if (lastView != null) {
            lastY = lastView.getY() + faceUpOffset;
        }

        addCards(cards);

        for (var card : cards) {
            var view = findCardView(card);
            view.setY(lastY);
            lastY += faceUpOffset;
        }
    }

    public Animator createCardAnimator(Card card, boolean faceUp) {
        var view = findCardView(card);
        return faceUp ?
                view.animateOpen() : view.animateClose();
    }

    @Override
    public boolean isDraggable(Card card) {
        var view = findCardView(card);
        return view != null && view.isOpen();
    }

    public void loadCards(TablePile pile) {
        clearCards();
        for (int i = 0; i < pile.size(); i++) {
            var card = pile.getCard(i);
            var visible = pile.isVisible(i);
            createCardView(card, visible);
        }
        // new cards, re-layout
        layoutForHeight(null);
    }
    public void loadCardsFromState(TablePile pile) {
        clearCards();
        for (int i = 0; i < pile.size(); i++) {
            var card = pile.getCard(i);
            var visible = pile.isVisible(i);
            addHiddenCard(card, visible);
        }
        // new cards, re-layout
        layoutForHeight(null);
    }

    private float computeStackHeight(float faceUpOffset, float faceDownOffset,
                                     int faceUpCount, int faceDownCount) {
        return cardHeight + faceUpCount * faceUpOffset + faceDownCount * faceDownOffset;
    }

    private int countFaceUpCards(int numCards) {
        int faceUp = 0;
        for (int i = 0; i < numCards; i++) {
            if (getCardViewAt(i).isShowingFront()) {
                ++faceUp;
            }
        }
        return faceUp;
    }

    private void layoutCards(float viewHeight, Collection<Animator> cardAnimators) {
        final int numCards = getChildCount();
        if (numCards == 0) {
            return;
        }

        int numFaceUp = countFaceUpCards(numCards);
        int numFaceDown = numCards - numFaceUp;

        float fromTop = 0;
        float yUp = faceUpOffset;
        float yDown = faceDownOffset;

        // Example with cardHeight 100, view height 400, 10 face-up and 3 face-down cards: normal
        // spacing needs 100+300+45=445 and tight face-down spacing needs 100+300+15=415. So yUp
        // becomes (400-115)/10=28.5, and the stack fills exactly 400. With no face-up cards, the
        // result of that division is never used.
        float stackHeight = computeStackHeight(yUp, yDown, numFaceUp, numFaceDown);
        if (stackHeight > viewHeight) {
            yDown = tightFaceDownOffset;
            stackHeight = computeStackHeight(yUp, yDown, numFaceUp, numFaceDown);
            if (stackHeight > viewHeight) {
                yUp = (viewHeight - computeStackHeight(0, yDown, 0, numFaceDown)) / numFaceUp;
            }
        }

        for (int i = 0; i < numCards; ++i) {
            var card = getCardViewAt(i);
            // animate only when animators are given and the card is visible
            moveCardY(card, fromTop,
                    card.getVisibility() == View.VISIBLE,
                    cardAnimators);
            fromTop += card.isShowingFront() ? yUp : yDown;
        }
    }

    private void layoutForHeight(Collection<Animator> cardAnimators) {
        var height = getHeight();
        // A zero height means the view has not been sized yet. The layout waits for onSizeChanged,
        // which runs it without animation.
        if (height == 0f) {
            needsLayout = true;
            return;
        }
        layoutCards(height, cardAnimators);
    }

    @Override
    public void removeCards(Card[] cards, Collection<Animator> cardAnimators) {
        removeCards(cards);
        layoutForHeight(cardAnimators);
    }

    @Override
    public void addCards(Card[] cards, Collection<Animator> cardAnimators) {
        // Without animators, the new cards are stacked below the top card at face-up spacing,
        // without re-fitting the column. With animators, the whole column is re-laid out and the
        // moves are collected.
        boolean animate = cardAnimators != null;
        if (!animate) {
            positionCards(cards);
        } else {
            addCards(cards);
            layoutForHeight(cardAnimators);
        }
    }

    @Override
    public void replaceCards(Card[] cards) {
       showCards(cards);
    }

    private void moveCardY(View child, float toY, boolean visible,
                           Collection<Animator> cardAnimators) {
        // Cards already at the target are skipped. A hidden card, or any call without animators,
        // jumps straight to the position.
        if (toY != child.getY()) {
            if (visible && cardAnimators != null) {
                cardAnimators.add(ViewUtils.animateY(child, toY));
            } else {
                child.setY(toY);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needsLayout) {
            needsLayout = false;
            layoutCards(h, null);
        }
    }

    @Override
    public void fillRect(RectF bounds) {
        ViewUtils.getBounds(this, bounds);
        // The rectangle is one card tall and is moved down to the last child's y, so it covers the
        // top card of the column.
        bounds.bottom = bounds.top + cardHeight;
        int numChildren = getChildCount();
        if (numChildren > 0) {
            bounds.offset(0, getCardViewAt(numChildren - 1).getY());
        }
    }

    @Override
    public Card findCardAt(float x, float y) {
        return getCardAt(x, y);
    }

    public int getCardBottom() {
        int numChildren = getChildCount();
        if (numChildren > 0) {
            var child = getChildAt(numChildren -1);
            // Adds the view's own y so the result is in the parent's coordinates, which lets
            // BoardLayout compare columns.
            return Math.round(child.getY() + child.getHeight() + getY());
        } else {
            return 0;
        }
    }

    @Override
    public Card[] getCards() {
        Card[] cards = new Card[getChildCount()];
        readCards(cards);
        return cards;
    }

    @Override
    public Pile getPlaceId() {
        return pileId;
    }

    @Override
    public void clearCards() {
        super.clearCards();
        // A pending deferred layout belongs to the cleared cards, so it is dropped.
        needsLayout = false;
    }
}
