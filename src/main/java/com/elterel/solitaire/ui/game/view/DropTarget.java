/*
 * Pile container that also supplies its bounds rectangle for drop hit-testing.
 */
package com.elterel.solitaire.ui.game.view;

import card.layout.RectProvider;

public interface DropTarget extends PlaceContainer, RectProvider {

}
