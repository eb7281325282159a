/*
 * Pile container that can also report the card lying under a point.
 */
package com.elterel.solitaire.ui.game.view;

import app.model.card.Card;

public interface CardLocator extends PlaceContainer {
	Card findCardAt(float x, float y);
}
