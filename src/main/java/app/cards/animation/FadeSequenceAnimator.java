/*
 * Animates one card or a stack of cards as a single overlay view that fades in, moves from its
 * place in the source client to its place in the target client, and fades out. The constructor
 * builds the view, its start position and the whole AnimatorSet, and registers this object as the
 * set's listener. The caller gets the set through getAnimator and starts it. The view stays
 * invisible until the set starts; when the set ends, the callback receives the cards first and
 * then the overlay view is removed from the table.
 */
package app.cards.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;

import card.layout.MutablePoint;
import card.layout.ViewUtils;
import card.layout.cards.CardLayout;
import app.cards.drag.DragClient;

public class FadeSequenceAnimator<Card> extends AnimatorListenerAdapter {

    private final View view;
    private final Animator animator;
    private final Card[] cards;
    private final CardsCallback<Card> endCallback;
    private final CardLayout<Card> table;

    public FadeSequenceAnimator(final CardLayout<Card> table, final Card[] cards,
    		DragClient<Card> fromClient, DragClient<Card> toClient, CardsCallback<Card> endCallback) {
    	this.table = table;
    	this.cards = cards;
        this.endCallback = endCallback;
    	// Hidden until onAnimationStart, so that the view does not appear at full opacity before
    	// the fade-in begins.
    	this.view = createCardView(table, fromClient, cards);
    	view.setVisibility(View.INVISIBLE);
        Animator fadeIn = fadeIn(view);
        fadeIn.setDuration(400);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        Animator fadeOut = fadeOut(view);
        fadeOut.setDuration(400);
        fadeOut.setInterpolator(new AnticipateInterpolator());
        Animator moveAnimator = createMoveAnimator(view, table, cards,
        		fromClient, toClient);
        moveAnimator.setDuration(500);
        moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		AnimatorSet set = new AnimatorSet();
		// The steps run one after another, for 400 + 500 + 400 = 1300 ms in total; the move starts
		// only once the view is fully opaque.
		set.playSequentially(fadeIn, moveAnimator, fadeOut);
		set.addListener(this);
		this.animator = set;
    }

    private void removeView() {
    	table.removeOverlayView(view);
    }

    private static Animator fadeIn(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
    }

    private static Animator fadeOut(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
    }

    private static <Card> View createCardView(CardLayout<Card> table,
    		DragClient<Card> client, Card[] cards) {
    	// A one-element array gets a single-card view and any longer array gets a stack view; an
    	// empty array falls through to createCardStack.
    	if (cards.length == 1) {
            return table.createSingleCard(client, cards[0]);
    	} else {
    	    return table.createCardStack(client, cards);
    	}
    }

    private static <Card> Animator createMoveAnimator(View view, CardLayout<Card> table, Card[] cards,
            DragClient<Card> from, DragClient<Card> to) {
        // Only the first card's source and target positions are used, so a stack moves as one
        // block anchored on that card.
        Card card = cards[0];
        MutablePoint point = new MutablePoint();
        table.computeViewPosition(from.getCardView(card), point);
        // The view is placed at the source position now, before the move animator is built, so the
        // move starts from there; the same point object is then overwritten with the target
        // position.
        ViewUtils.setPointPosition(view, point);
        table.computeViewPosition(to.getCardView(card), point);
        return ViewUtils.animatePointTo(view, point);
    }

    public Animator getAnimator() {
        return animator;
    }

    @Override
	public void onAnimationEnd(Animator animation) {
        if (endCallback != null) {
        	endCallback.onComplete(cards);
        }
        removeView();
	}

	@Override
	public void onAnimationStart(Animator animation) {
		view.setVisibility(View.VISIBLE);
	}
}
