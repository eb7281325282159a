/*
 * Holds one FlippableCardView per card value, stacked in child order from bottom to top, plus an
 * EnumMap from card to view so a card's view is found without scanning. Views come from
 * createCardView, which registers each one and adds it on top; removeCard and clearCards keep the
 * map and the children in step. Every child is laid out at the origin with the card size, so where
 * it shows on screen depends on the view's x/y translation. Hit tests pick the topmost visible,
 * enabled, face-up view.
 */
package card.layout.cards;

import android.content.Context;
import android.view.View;

import java.util.EnumMap;
import java.util.Map;

import card.layout.BaseViewFilter;
import card.layout.FilteringViewGroup;
import card.layout.ViewUtils;
import app.cards.drag.DragClient;

public abstract class CardGroupLayout<Card extends Enum<Card>> extends FilteringViewGroup
		implements DragClient<Card>
{
	/**
	 * Holds at most one view per card, since each card is a single EnumMap key.
	 */
	private final Map<Card, FlippableCardView<Card>> cardViews;
	private final CardContext<Card>                  cardContext;
	protected final int                              cardWidth;
	protected final int                              cardHeight;

	protected CardGroupLayout(Context context, CardContext<Card> cardContext, Class<Card> clazz) {
		super(context);
		this.cardViews = new EnumMap<Card, FlippableCardView<Card>>(clazz);
		this.cardContext = cardContext;
		this.cardWidth = cardContext.getCardWidth();
		this.cardHeight = cardContext.getCardHeight();
	}

	private void removeCard(Card card) {
		// An unknown card is a no-op.
		final FlippableCardView view = cardViews.get(card);
		if (view != null) {
			removeView(view);
			cardViews.remove(card);
		}
	}

	protected FlippableCardView<Card> getTopCardView() {
		final int n = getChildCount();
		// The last child is drawn last, so it is the top card; the result is null when the group
		// is empty.
		return (n > 0) ? getCardViewAt(n - 1) : null;
	}

	protected FlippableCardView<Card> createCardView(Card card, final boolean isOpen)
	{
		final FlippableCardView<Card> cardView = new FlippableCardView<Card>(getContext(), cardContext);
		cardView.setCard(card, isOpen);
		cardViews.put(card, cardView);
		addView(cardView);
		return cardView;
	}

	protected void addHiddenCard(Card card, final boolean isOpen)
	{
		final FlippableCardView<Card> cardView = createCardView(card, isOpen);
		// Hidden cards keep their slot in the stack and are still laid out, but hit tests skip
		// them until showCards makes them visible.
		cardView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int cardWidth = this.cardWidth;
		int cardHeight = this.cardHeight;
		for (int i = 0; i < n; i++) {
			// Every child gets the same 0,0 frame, whatever its measured size.
			getChildAt(i).layout(0, 0, cardWidth, cardHeight);
		}
	}

	protected void addCards(final Card[] cards) {
		for (Card card : cards) {
			addHiddenCard(card, true);
		}
	}

	protected void readCards(final Card[] cards)
	{
		final int n = cards.length;
		// Throws when the array length differs from the child count, for example 3 slots for 4
		// cards; otherwise slot i receives the card of child i, bottom first.
		if (n != getChildCount()) {
			throw new IllegalArgumentException(
					"Card array length (" + cards.length + ") doesn't match the actual number of cards (" +
							getChildCount() + ")");
		}

		for (int i = 0; i < n; i++) {
			cards[i] = getCardViewAt(i).getCard();
		}
	}

	protected Card getCardAt(float x, float y)
	{
		// findChildAt scans from the top, so among overlapping face-up cards the one drawn last
		// wins.
		FlippableCardView<Card> cardView = (FlippableCardView<Card>) findChildAt(x, y, new CardViewFilter());
		return cardView != null ? cardView.getCard() : null;
	}

	protected Card getTopCardAt(float x, float y)
	{
		final FlippableCardView<Card> topView = getTopCardView();
		// Only the top child is tested, so a hit on a card beneath it returns null.
		if (topView != null &&
			topView.getVisibility() == View.VISIBLE &&
			ViewUtils.containsPoint(topView, x, y)) {
			return topView.getCard();
		} else {
			return null;
		}
	}

	protected FlippableCardView<Card> getCardViewAt(final int childIndex) {
		return ((FlippableCardView<Card>) getChildAt(childIndex));
	}

	protected FlippableCardView<Card> findCardView(Card card) {
		return cardViews.get(card);
	}

	@Override
	public final View getCardView(Card card) {
		return findCardView(card);
	}

	public void clearCards() {
		removeAllViews();
		cardViews.clear();
	}

	protected void removeCards(Card[] cards) {
		for (Card card : cards) {
			removeCard(card);
		}
	}

	protected void showCards(Card[] cards) {
		for (Card card : cards) {
			// Every card given must already have a view here; otherwise get returns null and the
			// call throws.
			cardViews.get(card).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Accepts only enabled, VISIBLE views that are FlippableCardViews currently face up.
	 */
	private static class CardViewFilter extends BaseViewFilter
	{
		private boolean isFaceUp(View view)
		{
			return view instanceof FlippableCardView && ((FlippableCardView) view).isOpen();
		}

		@Override
		public boolean accepts(View view)
		{
			return view.isEnabled() && view.getVisibility() == View.VISIBLE && isFaceUp(view);
		}
	}
}
