/*
 * View for a single pile, identified by its Pile value. It shows the placeholder bitmap when empty
 * and maps the container, locator and drop-target calls onto the card group's own methods.
 */
package com.elterel.solitaire.ui.game.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.model.Pile;
import app.model.card.Card;
import app.model.pile.FoundationPile;
import card.layout.ViewUtils;
import card.layout.cards.CardContext;
import card.layout.cards.CardSource;

import java.util.Collection;

@SuppressLint("ViewConstructor")
public class PlaceView extends BaseCardView implements CardLocator, DropTarget {

	private final Pile placeId;

	public PlaceView(Context context, CardContext<Card> ctx, Pile id) {
		super(context, ctx);
		this.placeId = id;
	}

	@Override
	protected Bitmap renderBitmap(CardSource<Card> source) {
		return source.getPlaceholderBitmap();
	}

	/**
	 * Rebuilds from the model: existing children are dropped first, then one card view is created
	 * per card in pile order.
	 */
	public void restoreState(FoundationPile foundation) {
		clearCards();
		for (int i = 0; i < foundation.size(); i++) {
			Card card = foundation.getCard(i);
			createCardView(card, true);
		}
	}

	@Override
	public void removeCards(Card[] cards, Collection<Animator> animations) {
		removeCards(cards);
	}

	@Override
	public void addCards(Card[] cards, Collection<Animator> animations) {
		addCards(cards);
	}

	@Override
	public void replaceCards(Card[] cards) {
		showCards(cards);
	}

	@Override
	public void fillRect(RectF r) {
		ViewUtils.getBounds(this, r);
	}

	@Override
	public Card findCardAt(float x, float y) {
		return getTopCardAt(x, y);
	}

	@Override
	public Card[] getCards() {
		// Sized by child count, so one child per card is expected.
		Card[] result = new Card[getChildCount()];
		readCards(result);
		return result;
	}

	@Override
	public Pile getPlaceId() {
		return placeId;
	}

	@Override
	public boolean isDraggable(Card card) {
		return true;
	}

}
