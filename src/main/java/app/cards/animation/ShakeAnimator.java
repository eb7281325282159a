/*
 * Shakes a card stack sideways as an overlay view to signal a move that is not accepted, hiding
 * the client's visible card views for the duration. Call getAnimator and start the animator; when
 * it ends, the hidden views become visible again and the overlay is removed.
 */
package app.cards.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import card.layout.cards.CardLayout;
import app.cards.drag.CardContainer;
import app.cards.drag.DragClient;

import java.util.ArrayList;

public class ShakeAnimator<Card> extends AnimatorListenerAdapter {

	private final CardLayout<Card> table;
	private final CardContainer<Card> cardView;
	private final Animator animator;
	private final ArrayList<View> hiddenViews = new ArrayList<View>();

	public ShakeAnimator(final CardLayout<Card> table, final Card[] cards,
			DragClient<Card> client) {
		this.table = table;
		this.cardView = table.createCardStack(client, cards);
		// The shake swings one tenth of a card width to each side of the start value: for a card
		// width of 80 and an x of 100, the keyframes are 92, 108, 92, 108, 92, 108 and finally
		// 100.
		float diff = table.getCardWidth() / 10.0f;
		float middle = cardView.getX();
		float left = middle - diff;
		float right = middle + diff;
		this.animator = ObjectAnimator.ofFloat(cardView, "translationX",
				left, right, left, right, left, right, middle);
		animator.addListener(this);
		for (Card card : cards) {
			View view = client.getCardView(card);
			// Only views that were visible get hidden and recorded, so the end handler makes
			// visible again exactly those views and no others; the client itself is skipped when
			// it is its own card view.
			if (view != client && view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
				hiddenViews.add(view);
			}
		}
	}

	private void removeCardView() {
		table.removeOverlayView(cardView);
	}

	private void showHiddenViews() {
		for (View view : hiddenViews) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public Animator getAnimator() {
		return animator;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		showHiddenViews();
		removeCardView();
	}
}
