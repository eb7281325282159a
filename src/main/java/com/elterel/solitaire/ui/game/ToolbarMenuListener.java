/*
 * Routes toolbar clicks while a game is attached: hint, undo and autocomplete go to the game
 * controller, and any other item goes to the fallback listener. While the board is dragging, every
 * click is consumed and ignored, so no action runs in the middle of a drag.
 */
package com.elterel.solitaire.ui.game;

import android.view.MenuItem;

import com.elterel.solitaire.R;
import com.elterel.solitaire.ui.game.controller.GameController;
import com.elterel.solitaire.ui.game.view.SolitaireView;
import com.elterel.ui.TwoSideToolbar;

/**
 * Handles the game actions of the toolbar and passes other items on to a fallback listener.
 */
class ToolbarMenuListener implements TwoSideToolbar.MenuItemClickListener {
	
	private final GameController controller;
	private final TwoSideToolbar.MenuItemClickListener fallbackListener;
	private final SolitaireView board;
	
	public ToolbarMenuListener(
			GameController controller,
			TwoSideToolbar.MenuItemClickListener fallbackListener,
			SolitaireView board) {
		this.controller = controller;
		this.fallbackListener = fallbackListener;
		this.board = board;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (board.isDragging()) {
			return true;
		}
		
		switch (item.getItemId()) {
			case R.id.hint:
				controller.showHints();
				return true;
			case R.id.undo:
				controller.undo();
				return true;
			case R.id.autocomplete:
				controller.startAutoComplete();
				return true;
		}
		
		// The fallback's answer is returned as is, so items it does not handle report false.
		return fallbackListener.onMenuItemClick(item);
	}
	
}
