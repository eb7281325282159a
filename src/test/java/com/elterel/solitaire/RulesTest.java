/*
 * Drives GameController directly on named fixed deals, with no activity, and checks move legality,
 * stock drawing and recycling, undo, each mode's scoring and the won state. Each test calls start
 * first; it builds a new controller in the shared field, so nothing carries over from an earlier
 * game. The helpers move and play wrap the two calls a move needs: findMove gives how many cards
 * leave the source pile with the card, and makeMove aims that count at a target pile. play then
 * commits the move with applyTurn.
 */
package com.elterel.solitaire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.game.GameController;
import app.game.mode.GameModes;
import app.game.move.DrawCardsMove;
import app.game.move.Move;
import app.game.move.PileCount;
import app.model.Pile;
import app.model.card.Card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the board's jobs rest on, through app.game.GameController as the app holds it, on the
 * app's fixed deals (see PlayTest for the "test" deal).
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Replaced by every start call, so each helper acts on the game begun last.
	 */
	private GameController game;

	private void start(String mode, boolean draw3, String deal) {
		game = new GameController(mode);
		// The draw flag is set before start deals, which is the order every test uses.
		game.setDeal3(draw3);
		game.start(GameModes.createByName(deal));
	}

	/** The move of the card (and those on it) to the pile, or null when the rules refuse it. */
	private Move move(Pile from, Card card, Pile to) {
		// A null count means the card can't be picked up from that pile at all, so no target is
		// tried; makeMove can still return null for a refused target.
		PileCount count = game.findMove(from, card);
		return count == null ? null : game.makeMove(from, to, count);
	}

	private void play(Pile from, Card card, Pile to) {
		Move move = move(from, card, to);
		assertNotNull(card + " to " + to, move);
		game.applyTurn(move);
	}

	/**
	 * Stock tests read this size: a draw grows it by the cards drawn, and a recycle shows up as a
	 * drop.
	 */
	private int waste() {
		return game.getBoard().getWastePile().size();
	}

	private int score() {
		return game.getInfo().getScore();
	}

	@Test
	public void movesFollowColourRankKingAndSuitRules() {
		start("standard", false, "test");
		// On the "test" deal, only the five of diamonds onto table 2 is accepted; the rest are
		// refused by rank, colour, pile kind or card.
		assertNotNull(move(Pile.TABLE_4, Card.DIAMONDS_5, Pile.TABLE_2));
		assertNull(move(Pile.TABLE_5, Card.DIAMONDS_7, Pile.TABLE_2));
		assertNull(move(Pile.TABLE_0, Card.SPADES_ACE, Pile.TABLE_3));
		assertNull(move(Pile.TABLE_2, Card.CLUBS_6, Pile.FOUNDATION_0));
		assertNull(move(Pile.TABLE_6, Card.CLUBS_ACE, Pile.WASTE));
		assertNull(move(Pile.TABLE_6, Card.CLUBS_ACE, Pile.STOCK));
		assertNull(game.findMove(Pile.TABLE_6, Card.CLUBS_QUEEN));
		assertNull(move(Pile.TABLE_6, Card.HEARTS_2, Pile.FOUNDATION_0));

		play(Pile.TABLE_0, Card.SPADES_ACE, Pile.FOUNDATION_0);
		// Table 0 is empty after the ace leaves, yet it refuses a queen; the king of clubs is
		// accepted there further on.
		assertNull(move(Pile.TABLE_1, Card.SPADES_QUEEN, Pile.TABLE_0));
		// Foundation 0 now holds the spade ace, so the diamond ace must go to another foundation.
		assertNull(move(Pile.TABLE_3, Card.DIAMONDS_ACE, Pile.FOUNDATION_0));
		play(Pile.TABLE_4, Card.DIAMONDS_5, Pile.TABLE_2);
		// The two of diamonds is refused while its ace is not yet on a foundation.
		assertNull(move(Pile.TABLE_4, Card.DIAMONDS_2, Pile.FOUNDATION_0));
		play(Pile.TABLE_3, Card.DIAMONDS_ACE, Pile.FOUNDATION_1);
		play(Pile.TABLE_4, Card.DIAMONDS_2, Pile.FOUNDATION_1);
		play(Pile.TABLE_6, Card.CLUBS_KING, Pile.TABLE_0);
		// Table 0 was empty, so 13 cards means the king carried twelve more with it, and the card
		// left on top in table 6 is now face up.
		assertEquals(13, game.getBoard().getTablePile(0).size());
		assertTrue(game.getBoard().getTablePile(6).isVisible(5));
		// The six is taken from inside the run, so the cards above it go too, and the seven of
		// spades becomes the top.
		play(Pile.TABLE_0, Card.HEARTS_6, Pile.TABLE_3);
		assertEquals(Card.SPADES_7, game.getBoard().getTablePile(0).getTop());
	}

	@Test
	public void theStockDrawsByTheDrawFlagInEveryModeAndRecyclesWithinVegasLimits() {
		for (String mode : new String[] {"standard", "vegas"}) {
			start(mode, false, "test");
			game.applyNextMove();
			assertEquals(mode, 1, waste());
			start(mode, true, "test");
			game.applyNextMove();
			assertEquals(mode, 3, waste());
		}
		start("standard", true, "test_auto_complete");
		game.applyNextMove();
		assertEquals(1, waste());

		// Indexed as recycles[mode][draw / 2]: draw 1 gives column 0 and draw 3 gives column 1, so
		// standard recycles 3 times either way and vegas 0 or 2 times.
		int[][] recycles = {{3, 3}, {0, 2}};
		String[] modes = {"standard", "vegas"};
		for (int m = 0; m < 2; m++)
			for (int draw = 1; draw <= 3; draw += 2) {
				start(modes[m], draw == 3, "test");
				int done = 0;
				// 3 * (12 / draw + 1) makes 39 stock taps for draw 1 and 15 for draw 3.
				for (int i = 0; i < 3 * (12 / draw + 1); i++) {
					int before = waste();
					game.applyNextMove();
					if (waste() < before)
						done++;
				}
				assertEquals(modes[m] + " draw " + draw, recycles[m][draw / 2], done);
				// The stock is blocked exactly when fewer than 3 recycles were counted, which
				// happens only in the vegas games.
				assertEquals(recycles[m][draw / 2] < 3, game.getBoard().isStockBlocked());
			}
		// The last game of the loop is vegas with draw 3; undoing five taps clears the block, and
		// one more tap sets it again.
		for (int i = 0; i < 5; i++)
			game.undoMove();
		assertFalse(game.getBoard().isStockBlocked());
		game.applyNextMove();
		assertTrue(game.getBoard().isStockBlocked());
	}

	@Test
	public void undoRestoresEachEarlierStateExactly() {
		start("vegas", true, "test");
		List<String> states = new ArrayList<>();
		// Board text plus score is the whole state compared after every undo.
		Runnable snapshot = () -> states.add(game.getBoard() + " score " + score());
		snapshot.run();
		play(Pile.TABLE_3, Card.DIAMONDS_ACE, Pile.FOUNDATION_0);
		snapshot.run();
		play(Pile.TABLE_4, Card.DIAMONDS_5, Pile.TABLE_2);
		snapshot.run();
		play(Pile.TABLE_0, Card.SPADES_ACE, Pile.FOUNDATION_1);
		snapshot.run();
		play(Pile.FOUNDATION_1, Card.SPADES_ACE, Pile.TABLE_4);
		snapshot.run();
		for (int i = 0; i < 5; i++) {
			game.applyNextMove();
			snapshot.run();
		}
		play(Pile.TABLE_6, Card.CLUBS_KING, Pile.TABLE_0);
		snapshot.run();
		assertFalse(states.get(states.size() - 1).equals(states.get(0)));
		// The last snapshot is the current state, so the walk back starts one before it.
		for (int i = states.size() - 2; i >= 0; i--) {
			assertTrue(game.canUndo());
			game.undoMove();
			assertEquals(states.get(i), game.getBoard() + " score " + score());
		}
		assertFalse(game.canUndo());
	}

	@Test
	public void eachModeScoresAsItsClassComputes() {
		start("standard", false, "test");
		play(Pile.TABLE_3, Card.DIAMONDS_ACE, Pile.FOUNDATION_0);
		// Score changes traced: +15, +5, +10, then -15 for the ace taken back off a foundation,
		// and +5 for the king from the waste.
		assertEquals(15, score());
		play(Pile.TABLE_4, Card.DIAMONDS_5, Pile.TABLE_2);
		assertEquals(20, score());
		play(Pile.TABLE_0, Card.SPADES_ACE, Pile.FOUNDATION_1);
		assertEquals(30, score());
		play(Pile.FOUNDATION_1, Card.SPADES_ACE, Pile.TABLE_4);
		assertEquals(15, score());
		game.applyNextMove();
		play(Pile.WASTE, Card.HEARTS_KING, Pile.TABLE_0);
		assertEquals(20, score());
		game.undoMove();
		assertEquals(15, score());
		game.undoMove();
		game.undoMove();
		// Undoing the king drops back to 15; the two further undos leave 13, not the earlier 30.
		assertEquals(13, score());
		game.onTick(10000);
		// Ten seconds of play cost 2 points in standard mode.
		assertEquals(11, score());
		for (int i = 0; i < 13; i++)
			game.applyNextMove();
		assertEquals(0, score());

		start("vegas", false, "test");
		// Vegas starts at -52, gains 5 per foundation card, loses 5 when a card leaves one, and
		// ignores time.
		assertEquals(-52, score());
		play(Pile.TABLE_3, Card.DIAMONDS_ACE, Pile.FOUNDATION_0);
		play(Pile.TABLE_0, Card.SPADES_ACE, Pile.FOUNDATION_1);
		assertEquals(-42, score());
		play(Pile.TABLE_4, Card.DIAMONDS_5, Pile.TABLE_2);
		play(Pile.FOUNDATION_1, Card.SPADES_ACE, Pile.TABLE_4);
		assertEquals(-47, score());
		game.undoMove();
		assertEquals(-42, score());
		game.onTick(10000);
		assertEquals(-42, score());

		start("vegas_cumulative", false, "test");
		play(Pile.TABLE_3, Card.DIAMONDS_ACE, Pile.FOUNDATION_0);
		assertEquals(-47, score());
		game.startRandomGame();
		// Cumulative vegas carries the score: each new or restarted deal costs 52 more, -47 to -99
		// to -151.
		assertEquals(-99, score());
		game.restartDeal();
		assertEquals(-151, score());

		start("no_score", false, "test");
		play(Pile.TABLE_3, Card.DIAMONDS_ACE, Pile.FOUNDATION_0);
		game.onTick(10000);
		assertEquals(0, score());
	}

	@Test
	public void theGameIsWonWhenEveryFoundationIsFull() {
		start("standard", false, "test_auto_complete");
		assertFalse(game.canAutoComplete());
		game.applyNextMove();
		// One stock draw sets up the auto-complete layout, and canUndo is still false after it.
		assertTrue(game.canAutoComplete());
		assertFalse(game.canUndo());
		// Forty seconds on the clock give the time bonus traced below.
		game.onTick(40000);
		int moves = 0;
		while (game.tryAutoMove())
			moves++;
		assertEquals(52, moves);
		assertTrue(game.isLocked());
		for (int i = 0; i < 4; i++)
			assertTrue(game.getBoard().getFoundationPile(i).isComplete());
		// 52 cards to the foundations and the bonus for 40 seconds: 20000 / 40 * 35.
		assertEquals(520 + 17500, score());
		assertFalse(game.canAutoComplete());
		assertFalse(game.canUndo());
		// Once the game is won, no move is found, and applyTurn throws IllegalStateException.
		assertNull(game.findMove(Pile.FOUNDATION_0, game.getBoard().getFoundationPile(0).getTop()));
		try {
			game.applyTurn(new DrawCardsMove(1));
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
