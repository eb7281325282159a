/*
 * Animates several cards at once, each in its own single-card overlay view that moves from the
 * source client to its place in the target client and, where needed, flips on the way. The
 * constructor creates the views, hides the source card views and collects every move and flip
 * animator into one AnimatorSet played together, with this object as its listener. The overlay
 * views stay invisible until the set starts; when it ends, the callback receives the cards before
 * all overlay views are removed.
 */
package app.cards.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import card.layout.MutablePoint;
import card.layout.ViewUtils;
import card.layout.cards.CardLayout;
import card.layout.cards.FlippableCardView;
import app.cards.drag.DragClient;
import app.cards.drag.SingleCardContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiCardAnimator<Card> extends AnimatorListenerAdapter {

    private final CardLayout<Card> table;
    private final Animator animator;
    private final Card[] cards;
    private final List<FlippableCardView<Card>> views;
    private final CardsCallback<Card> endCallback;

    public MultiCardAnimator(final CardLayout<Card> table, final Card[] cards,
    		DragClient<Card> fromClient, DragClient<Card> toClient, CardsCallback<Card> endCallback) {
        this.table = table;
        this.cards = cards;
        this.endCallback = endCallback;
        views = new ArrayList<FlippableCardView<Card>>();
        Collection<Animator> movements = new ArrayList<Animator>();
        MutablePoint point = new MutablePoint();
        for (Card card : cards) {
        	SingleCardContainer<Card> cardView = table.createSingleCard(fromClient, card);
        	cardView.setVisibility(View.INVISIBLE);
        	View fromView = fromClient.getCardView(card);
        	// A client whose card view is the client itself, such as a SingleCardContainer, is
        	// left visible so the client view is not hidden along with the card.
        	if (fromView != fromClient) {
        		fromView.setVisibility(View.INVISIBLE);
        	}
        	table.computeViewPosition(toClient.getCardView(card), point);
        	movements.add(ViewUtils.animatePointTo(cardView, point));
    		boolean cardFaceUp = cardView.isOpen();
        	// The target client's isDraggable decides the final face: an open card moving to a
        	// client that reports false for it gets a close animation, and a closed card moving to
        	// one that reports true gets an open animation.
        	boolean toClientFaceUp = toClient.isDraggable(card);
        	if (cardFaceUp != toClientFaceUp) {
        		if (cardFaceUp) {
					movements.add(cardView.animateClose());
				} else {
					movements.add(cardView.animateOpen());
				}
        	}
        	views.add(cardView);
        }
        AnimatorSet set = new AnimatorSet();
        set.addListener(this);
		// Moves and flips all start together, so each card turns over while it travels.
		set.playTogether(movements);
        this.animator = set;
    }
    
    private void removeViews() {
    	for (FlippableCardView<Card> cardView : views) {
	    	table.removeOverlayView(cardView);
	    }
    }

	public Animator getAnimator() {
		return animator;
	}

    @Override
	public void onAnimationEnd(Animator animation) {
        if (endCallback != null) {
        	endCallback.onComplete(cards);
        }
        removeViews();
	}

	@Override
	public void onAnimationStart(Animator animation) {
		for (FlippableCardView<Card> view : views) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
