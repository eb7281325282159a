/*
 * Common contract for pile views: adding and removing cards with an animator collection, wholesale
 * replacement, a snapshot of the cards, and the pile's identity.
 */
package com.elterel.solitaire.ui.game.view;

import android.animation.Animator;

import app.model.Pile;
import app.model.card.Card;
import app.cards.drag.DragClient;

import java.util.Collection;

public interface PlaceContainer extends DragClient<Card> {

	public void removeCards(Card[] cards, Collection<Animator> animations);

	public void addCards(Card[] cards, Collection<Animator> animations);
	
	public void replaceCards(Card[] cards);

	public Card[] getCards();

    Pile getPlaceId();
}
