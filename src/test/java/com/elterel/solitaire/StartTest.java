/*
 * The launcher shows a new deal: table pile i holds i + 1 cards with only its top card, index i,
 * face up; the stock holds the other 24 of the 52 cards, and the progress bar is gone.
 */
package com.elterel.solitaire;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.pile.StockPile;
import app.model.pile.TablePile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsAFreshDeal() throws Exception {
		GameScreen screen = GameScreen.launch();
		SolitaireState board = screen.game().getBoard();
		for (int i = 0; i < 7; i++) {
			TablePile pile = board.getTablePile(i);
			assertEquals(i + 1, pile.size());
			assertTrue(pile.isVisible(i));
			assertEquals(i, pile.getFirstVisibleIndex());
		}
		assertEquals(24, ((StockPile) board.getPile(Pile.STOCK)).peekAll().length);
		assertEquals(View.GONE, screen.activity.findViewById(R.id.progress_bar).getVisibility());
	}
}
