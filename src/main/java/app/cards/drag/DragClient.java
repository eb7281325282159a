/*
 * A view that holds cards, exposes the view of each card and decides which cards may be dragged.
 */
package app.cards.drag;

import android.view.View;

public interface DragClient<Card> {
	View getView();
	View getCardView(Card card);
	boolean isDraggable(Card card);
}
