/*
 * Immutable description of what a drag starts from: the source client, one or more cards, an
 * optional tag and the offset between the touch point and the card's corner. Instances come only
 * from the nested Builder, which requires a client and at least one card.
 */
package app.cards.drag;

import java.util.Arrays;

public final class DragParameters<Card> {
	private final DragClient<Card> client;
	private final float dragOffsetX;
	private final float dragOffsetY;
	private final Card[] cards;
	private final Object tag;

	public boolean hasSeveralCards() {
		return cards.length > 1;
	}

	public Card[] getCards() {
		// A copy is returned, so callers cannot change the cards held here.
		return cards.clone();
	}

	public DragClient<Card> getClient() {
		return client;
	}

	public Object getTag() {
		return tag;
	}

	public float getDragOffsetX() {
		return dragOffsetX;
	}

	public float getDragOffsetY() {
		return dragOffsetY;
	}

	public Card getCard() {
		// Only valid for a single card; with several cards, read them through getCards.
		if (cards.length > 1) {
			throw new IllegalStateException("These parameters contain several cards");
		}
		return cards[0];
	}

	@Override
	public String toString() {
		// The tag is not included in the text.
		return "DragParameters [client=" + client + ", dragOffsetX="
				+ dragOffsetX + ", dragOffsetY=" + dragOffsetY + ", cards="
				+ Arrays.toString(cards) + "]";
	}

	private DragParameters(Builder<Card> builder) {
		this.client = builder.client;
		this.dragOffsetX = builder.dragOffsetX;
		this.dragOffsetY = builder.dragOffsetY;
		// The builder's array is stored as it is, so later changes to the caller's array show
		// through to this object; reads through getCards are copies.
		this.cards = builder.cards;
		this.tag = builder.tag;
	}

	public static final class Builder<Card> {
		final DragClient<Card> client;
		Card[] cards;
		Object tag;
		float dragOffsetX;
		float dragOffsetY;

		public Builder(DragClient<Card> client) {
			// A null client is rejected at once instead of at build time.
			if (client == null) {
				throw new IllegalStateException("No drag client");
			}
			this.client = client;
		}

		public DragParameters<Card> build() {
			// Both a null array and an empty array are rejected, so hasSeveralCards and getCard
			// always have at least one card to work with.
			if (cards == null || cards.length < 1) {
				throw new IllegalStateException("No cards specified");
			}
			return new DragParameters<Card>(this);
		}

		public Builder<Card> setCards(Card[] cards) {
			this.cards = cards;
			return this;
		}

		public Builder<Card> setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Builder<Card> setDragOffset(float dragOffsetX,
				float dragOffsetY) {
			this.dragOffsetX = dragOffsetX;
			this.dragOffsetY = dragOffsetY;
			return this;
		}
	}
}
