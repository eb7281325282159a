/*
 * A view group holding a set of flippable card views, each placed at a given offset, that acts as
 * a drag client and lets any of its cards be dragged. addCard creates the view, records it by card
 * and grows the container's size so that it covers the furthest card edge; onMeasure reports that
 * size and onLayout gives every child the card's size.
 */
package app.cards.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import card.layout.ViewUtils;
import card.layout.cards.CardContext;
import card.layout.cards.FlippableCardView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class CardContainer<Card> extends ViewGroup implements DragClient<Card> {
	private final int cardWidth;
	private final int cardHeight;
	private final CardContext<Card> cardContext;
	/**
	 * Width and height are only ever increased, so removing a card view never shrinks the
	 * container.
	 */
	private int width;
	private int height;
	private final Map<Card, FlippableCardView<Card>> cardViews = 
			new HashMap<Card, FlippableCardView<Card>>();

	public CardContainer(Context context, CardContext<Card> cardContext) {
		super(context);
		this.cardContext = cardContext;
		this.cardWidth = cardContext.getCardWidth();
		this.cardHeight = cardContext.getCardHeight();
	}

	public void addCard(Card card, float x, float y, boolean showFront) {
		FlippableCardView<Card> cardView = new FlippableCardView<Card>(getContext(), cardContext);
		cardView.setCard(card, showFront);
		addView(cardView);
		// Adding the same card again replaces its map entry, but the earlier view stays a child of
		// the container.
		cardViews.put(card, cardView);
		ViewUtils.setPosition(cardView, x, y);
		// For a card width of 60 and a card added at x = 30.4, the width becomes at least
		// Math.round(90.4) = 90.
		width = Math.max(width, Math.round(x + cardWidth));
		height = Math.max(height, Math.round(y + cardHeight));
	}

	@Override
	public View getCardView(Card card) {
		// Returns null for a card that was never added.
		return cardViews.get(card);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() != GONE) {
				// Each visible child is laid out at the origin with the card's size; the offset
				// given to addCard is applied through ViewUtils.setPosition rather than through
				// layout.
				view.layout(0, 0, cardWidth, cardHeight);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size gathered by addCard is requested, and resolveSize keeps it within the parent's
		// measure spec.
		widthMeasureSpec = resolveSize(width, widthMeasureSpec);
		heightMeasureSpec = resolveSize(height, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean isDraggable(Card card) {
		return true;
	}

	@Override
	public View getView() {
		return this;
	}
}
