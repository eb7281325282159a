/*
 * Plays deals on the launched app through GameScreen: most tests pick a mode and deal with
 * startGame, then act with touches on card and pile views, toolbar items and clicks. Each test
 * checks the model (the game's SolitaireState) against what the views show and draw. After launch
 * the Choreographer is paused, so animations move only as GameScreen.run advances the clock. That
 * is why most steps are followed by run, or are a drag or tap, which run two seconds themselves.
 * Drawn colours are compared with the centre pixel of the bundled card images.
 */
package com.elterel.solitaire;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterel.solitaire.ui.game.view.PlaceContainer;
import com.elterel.ui.NewGameDialog;
import com.elterel.ui.TwoSideToolbar;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.cards.drag.CardContainer;
import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import card.layout.cards.FlippableCardView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays deals on the launcher activity as a player does: touches on the board, toolbar items.
 * Most deals are the app's fixed "test" deal (GameModes): SA alone on column 0, SQ on column 1,
 * C6 on 2, DA on 3, D5 on 4, D7 on 5, and CK down to CA face up on column 6; the stock's top is
 * HK, then HQ, H9, H8, H7, H5, H4, H3, HA, DJ, D10, D9.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	/**
	 * Set before each test, and set again when a test relaunches; every helper below reads it.
	 */
	private GameScreen s;

	@Before
	public void launch() throws Exception {
		ShadowChoreographer.setPaused(false);
		// Tests that write files the app reads on start call this method again to relaunch.
		s = GameScreen.launch();
		// From here animations advance with the clock, frame by frame, as the game's clock does.
		ShadowChoreographer.setPaused(true);
		// Three seconds of frames let the first deal settle before the test begins.
		s.run(3000);
	}

	private SolitaireState board() {
		return s.game().getBoard();
	}

	private Pile pileOf(Card card) {
		// Throws a NullPointerException for a card that no pile view shows, such as one in the
		// stock, because s.card then returns null.
		return ((PlaceContainer) s.card(card).getParent()).getPlaceId();
	}

	/** The layer over the board where cards fly, shake and are dragged. */
	private ViewGroup overlay() {
		// Relies on the overlay having been added after the board, as the last child of their
		// parent.
		ViewGroup root = (ViewGroup) s.board().getParent();
		return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
	}

	/** The colour at the centre of what a view draws in its first card's place. */
	private int drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The row is half a card height, capped by the view's height. For a tall column the pixel
		// falls inside its first card; for a single card view it is the centre.
		return bitmap.getPixel(view.getWidth() / 2, Math.min(view.getHeight(), s.board().getCardHeight()) / 2);
	}

	/** The colour of a bundled card image. */
	private int image(String name) throws Exception {
		try (InputStream in = s.activity.getAssets().open("cards/default/" + name + ".png")) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		}
	}

	/**
	 * Each tap is a full drag on the stock view, so each one also runs two seconds of frames.
	 */
	private void tapStock(int times) {
		for (int i = 0; i < times; i++)
			s.tap(s.pile(Pile.STOCK));
	}

	@Test
	public void stockDrawsOneOrThreeAndTurnsTheWasteOver() throws Exception {
		s.startGame("standard", false, "test", 0);
		tapStock(1);
		assertEquals(1, board().getWastePile().size());
		assertEquals(Pile.WASTE, pileOf(Card.HEARTS_KING));

		s.startGame("standard", true, "test", 0);
		tapStock(1);
		assertEquals(3, board().getWastePile().size());
		assertSame(Card.HEARTS_9, board().getWastePile().getTop());
		assertEquals(Pile.WASTE, pileOf(Card.HEARTS_9));
		tapStock(3);
		assertTrue(board().getStockPile().isEmpty());
		assertEquals(image("stock_empty"), drawn(s.pile(Pile.STOCK)));
		tapStock(1);
		assertEquals(12, board().getStockPile().peekAll().length);
		assertEquals(0, board().getWastePile().size());
		assertEquals(0, ((ViewGroup) s.pile(Pile.WASTE)).getChildCount());
		assertEquals(image("cards_back"), drawn(s.pile(Pile.STOCK)));
	}

	@Test
	public void vegasAllowsNoRecycleInDrawOneAndTwoInDrawThree() throws Exception {
		s.startGame("vegas", false, "test", 0);
		tapStock(13);
		assertTrue(board().getStockPile().isEmpty());
		assertEquals(12, board().getWastePile().size());
		assertEquals(image("stock_empty_blocked"), drawn(s.pile(Pile.STOCK)));

		s.startGame("vegas", true, "test", 0);
		tapStock(4 + 1 + 4 + 1 + 4);
		assertEquals(image("stock_empty_blocked"), drawn(s.pile(Pile.STOCK)));
		tapStock(1);
		assertTrue(board().getStockPile().isEmpty());
		assertEquals(14, s.game().getInfo().getMoveCount()); // the last tap moved nothing
	}

	@Test
	public void tapPlaysToAFoundationFirstOrShakes() {
		s.startGame("standard", false, "test", 0);
		s.tap(s.card(Card.DIAMONDS_5));
		assertEquals(Pile.TABLE_2, pileOf(Card.DIAMONDS_5));
		s.tap(s.card(Card.CLUBS_ACE)); // D2 on column 4 would take it too
		assertEquals(Pile.FOUNDATION_0, pileOf(Card.CLUBS_ACE));
		assertSame(Card.DIAMONDS_2, board().getTablePile(4).getTop());

		View seven = s.card(Card.DIAMONDS_7);
		s.touch(seven, seven);
		assertEquals(View.INVISIBLE, seven.getVisibility());
		assertTrue(overlay().getChildAt(0) instanceof CardContainer);
		s.run(2000);
		assertEquals(View.VISIBLE, seven.getVisibility());
		assertEquals(0, overlay().getChildCount());
		assertSame(Card.DIAMONDS_7, board().getTablePile(5).getTop());
	}

	@Test
	public void dragMovesACardOrARunOrSpringsBack() {
		s.startGame("standard", false, "test", 0);
		s.drag(s.card(Card.DIAMONDS_5), s.card(Card.CLUBS_6));
		assertEquals(Pile.TABLE_2, pileOf(Card.DIAMONDS_5));
		assertTrue(board().getTablePile(4).isVisible(3));
		assertTrue(((FlippableCardView<?>) s.card(Card.DIAMONDS_2)).isOpen());

		View seven = s.card(Card.DIAMONDS_7);
		float y = seven.getY();
		s.drag(seven, s.card(Card.DIAMONDS_5));
		assertEquals(Pile.TABLE_5, pileOf(Card.DIAMONDS_7));
		assertEquals(y, seven.getY(), 0);
		assertEquals(View.VISIBLE, seven.getVisibility());

		s.drag(s.card(Card.DIAMONDS_ACE), s.pile(Pile.FOUNDATION_0));
		assertEquals(Pile.FOUNDATION_0, pileOf(Card.DIAMONDS_ACE));
		s.drag(s.card(Card.HEARTS_6), s.card(Card.CLUBS_7));
		assertEquals(9, board().getTablePile(3).size());
		assertSame(Card.CLUBS_ACE, board().getTablePile(3).getTop());
		assertEquals(Pile.TABLE_3, pileOf(Card.CLUBS_ACE));
		assertSame(Card.SPADES_7, board().getTablePile(6).getTop());
	}

	@Test
	public void kingsAloneTakeEmptyColumnsAndFoundationsBuildBySuitFromTheAce() {
		s.startGame("standard", false, "test", 0);
		s.drag(s.card(Card.CLUBS_6), s.pile(Pile.FOUNDATION_1));
		s.drag(s.card(Card.SPADES_ACE), s.pile(Pile.FOUNDATION_0));
		s.drag(s.card(Card.SPADES_QUEEN), s.pile(Pile.TABLE_0));
		s.tap(s.card(Card.DIAMONDS_5));
		s.drag(s.card(Card.DIAMONDS_2), s.pile(Pile.FOUNDATION_0));
		assertEquals(Pile.TABLE_1, pileOf(Card.SPADES_QUEEN));
		assertEquals(Pile.TABLE_2, pileOf(Card.CLUBS_6));
		assertEquals(Pile.TABLE_4, pileOf(Card.DIAMONDS_2));

		s.drag(s.card(Card.DIAMONDS_ACE), s.pile(Pile.FOUNDATION_1));
		s.drag(s.card(Card.DIAMONDS_2), s.pile(Pile.FOUNDATION_1));
		assertEquals(2, board().getFoundationPile(1).size());
		s.drag(s.card(Card.CLUBS_KING), s.pile(Pile.TABLE_0));
		assertEquals(13, board().getTablePile(0).size());
		assertSame(Card.SPADES_6, board().getTablePile(6).getTop());
		assertTrue(board().getTablePile(6).isVisible(5));
	}

	@Test
	public void undoRevertsMovesTurnedCardsDrawsRecyclesAndTheScore() throws Exception {
		s.startGame("standard", true, "test", 0);
		assertFalse(s.menu(R.id.undo));
		String dealt = board().toString();
		s.tap(s.card(Card.DIAMONDS_ACE));
		assertEquals(15, s.game().getInfo().getScore());
		String played = board().toString();
		tapStock(4);
		String emptied = board().toString();
		tapStock(1);

		assertTrue(s.menu(R.id.undo));
		s.run(2000);
		assertEquals(emptied, board().toString());
		assertEquals(image("stock_empty"), drawn(s.pile(Pile.STOCK)));
		for (int i = 0; i < 4; i++)
			s.menu(R.id.undo);
		s.run(2000);
		assertEquals(played, board().toString());
		assertEquals(0, ((ViewGroup) s.pile(Pile.WASTE)).getChildCount());
		assertTrue(s.menu(R.id.undo));
		s.run(2000);
		assertEquals(dealt, board().toString());
		assertEquals(Pile.TABLE_3, pileOf(Card.DIAMONDS_ACE));
		assertFalse(((FlippableCardView<?>) s.card(Card.CLUBS_7)).isOpen());
		assertEquals(0, s.game().getInfo().getScore());
		assertFalse(s.menu(R.id.undo));
	}

	@Test
	public void hintShowsItsMovesOrTheStockAndATapDismissesIt() {
		View overlay = s.activity.findViewById(R.id.hint_overlay);
		TextView text = s.activity.findViewById(R.id.hint_text);
		s.startGame("standard", false, "test", 0);
		String dealt = board().toString();
		int moves = board().getMoves(false).size();
		assertTrue(s.menu(R.id.hint));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		s.run(700);
		assertEquals("Move 1 of " + moves, text.getText().toString());
		assertEquals(1, overlay().getChildCount());
		s.run(1300);
		assertEquals("Move 2 of " + moves, text.getText().toString());
		s.tap(overlay);
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(dealt, board().toString());

		s.startGame("standard", false, "random", 31);
		s.menu(R.id.hint);
		s.run(700);
		assertEquals(s.activity.getString(R.string.hint_manager_draw), text.getText().toString());
		s.tap(overlay);
		for (int i = 0; i < 24; i++)
			s.game().applyNextMove();
		s.run(2000);
		s.menu(R.id.hint);
		s.run(700);
		assertEquals(s.activity.getString(R.string.hint_manager_recycle), text.getText().toString());
		s.startGame("standard", true, "random", 59);
		s.menu(R.id.hint);
		s.run(700);
		assertEquals(s.activity.getString(R.string.hint_manager_no_useful_moves), text.getText().toString());
		s.run(3000);
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void autocompleteFromTheSnackbarOrTheToolbarWinsAndTheWinOverlayDealsAgain() {
		s.startGame("standard", false, "test_auto_complete", 0);
		MenuItem finish = ((TwoSideToolbar) s.activity.findViewById(R.id.toolbar)).getRightMenu().findItem(R.id.autocomplete);
		View win = s.activity.findViewById(R.id.win_overlay);
		assertFalse(finish.isVisible());
		tapStock(1);
		assertTrue(finish.isVisible());
		s.activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		s.run(20000);
		assertTrue(s.game().isLocked());
		for (int i = 0; i < 4; i++)
			assertTrue(board().getFoundationPile(i).isComplete());
		assertEquals(View.VISIBLE, win.getVisibility());

		s.activity.findViewById(R.id.play_again).performClick();
		s.run(3000);
		assertEquals(View.GONE, win.getVisibility());
		assertFalse(s.game().isLocked());
		assertSame(Card.CLUBS_ACE, board().getStockPile().peekAll()[0]);
		tapStock(1);
		assertTrue(s.menu(R.id.autocomplete));
		s.run(20000);
		assertTrue(s.game().isLocked());
		assertEquals(View.VISIBLE, win.getVisibility());

		s.activity.findViewById(R.id.new_deal).performClick();
		s.run(3000);
		assertEquals(View.GONE, win.getVisibility());
		assertEquals(24, board().getStockPile().peekAll().length);
	}

	private String bar(int id) {
		TextView view = s.activity.findViewById(id);
		// Any visibility but VISIBLE reads as "hidden", so one assertion covers both the text and
		// whether it is shown.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "hidden";
	}

	@Test
	public void scoreFollowsEachModeAndVegasCumulativeCarriesItIntoTheNextDeal() {
		s.startGame("standard", false, "test", 0);
		s.tap(s.card(Card.DIAMONDS_ACE));
		s.tap(s.card(Card.DIAMONDS_5));
		assertEquals("20", bar(R.id.score_value));

		s.startGame("vegas", false, "test", 0);
		assertEquals("-52", bar(R.id.score_value));
		s.tap(s.card(Card.DIAMONDS_ACE));
		assertEquals("-47", bar(R.id.score_value));

		// The first deal of a new game charged 52 already, and the test deal carries it.
		s.startGame("vegas_cumulative", false, "test", 0);
		// Two charges of 52 make -104.
		assertEquals("-104", bar(R.id.score_value));
		s.tap(s.card(Card.DIAMONDS_ACE));
		((NewGameDialog.NewGameListener) s.activity).onNewDeal();
		// The ace lifts the score to -99, and the new deal charges 52 again: -151.
		s.run(3000);
		assertEquals("-151", bar(R.id.score_value));

		s.startGame("no_score", false, "test", 0);
		s.tap(s.card(Card.DIAMONDS_ACE));
		assertEquals(0, s.game().getInfo().getScore());
		// No score keeps the score at 0 and hides both of its fields, while moves still count.
		assertEquals("hidden", bar(R.id.score_value));
		assertEquals("hidden", bar(R.id.score_label));
		assertEquals("1", bar(R.id.moves_value));
	}

	@Test
	public void scoreBarShowsMovesAndATimeThatStartsWithTheFirstMoveUnlessTurnedOff() {
		s.startGame("standard", false, "test", 0);
		s.run(5000);
		assertEquals("0:00", bar(R.id.time_value));
		assertEquals("0", bar(R.id.moves_value));
		s.tap(s.card(Card.DIAMONDS_ACE));
		s.run(60000);
		assertEquals("1:02", bar(R.id.time_value));
		assertEquals("1", bar(R.id.moves_value));
		assertEquals("3", bar(R.id.score_value)); // 15 less 2 a 10 seconds

		assertTrue(s.menu(R.id.settings));
		PreferenceManager.getDefaultSharedPreferences(s.activity).edit()
				.putBoolean("screen_show_time_and_moves", false).commit();
		// The settings result is handed back with RESULT_OK after the preference is written. Time
		// and moves then hide, while the score stays.
		shadowOf(s.activity).receiveResult(shadowOf(s.activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("hidden", bar(R.id.time_value));
		assertEquals("hidden", bar(R.id.moves_label));
		assertEquals("3", bar(R.id.score_value));
	}

	@Test
	public void boardDrawsTheBundledImages() throws Exception {
		// After SA leaves column 0, each kind of view draws its bundled image: open faces, the
		// back on face-down CQ and on the stock, the empty foundation and the empty column.
		s.startGame("standard", false, "test", 0);
		s.tap(s.card(Card.SPADES_ACE));
		assertEquals(image("card_clubs_ace"), drawn(s.card(Card.CLUBS_ACE)));
		assertEquals(image("card_diamonds_7"), drawn(s.card(Card.DIAMONDS_7)));
		assertEquals(image("cards_back"), drawn(s.card(Card.CLUBS_QUEEN)));
		assertEquals(image("cards_back"), drawn(s.pile(Pile.STOCK)));
		assertEquals(image("empty_foundation"), drawn(s.pile(Pile.FOUNDATION_1)));
		assertEquals(image("empty_table_pile"), drawn(s.pile(Pile.TABLE_0)));
		assertEquals(s.board().getHeight(), s.pile(Pile.TABLE_6).getBottom());
	}

	/**
	 * Each face is a solid colour PNG, in suit order spades, clubs, diamonds, hearts and ranks ace
	 * to king, followed by a blue back. With faces at 51 the last face, the hearts king, is left
	 * out; with 52 every face is written.
	 */
	private void writeCards(File zip, int faces, int colour) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(127, 185, Bitmap.Config.ARGB_8888);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			int n = 0;
			for (String suit : new String[] {"spades", "clubs", "diamonds", "hearts"})
				for (String rank : "ace 2 3 4 5 6 7 8 9 10 jack queen king".split(" ")) {
					if (n++ == faces)
						break;
					out.putNextEntry(new ZipEntry("card_" + suit + "_" + rank + ".png"));
					bitmap.eraseColor(colour);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			out.putNextEntry(new ZipEntry("cards_back.png"));
			bitmap.eraseColor(Color.BLUE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aCustomCardsZipReplacesEachKindOfImageItHoldsInFull() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File zip = new File(s.activity.getExternalFilesDir(null), "custom_cards.zip");
		writeCards(zip, 51, Color.GREEN);
		launch();
		Card top = board().getTablePile(6).getTop();
		assertEquals(Color.BLUE, drawn(s.card(board().getTablePile(6).getCard(0))));
		assertEquals(image("card_" + top.suit.name().toLowerCase() + "_" + top.rank.name().toLowerCase()
				.replace("r_", "")), drawn(s.card(top)));

		writeCards(zip, 52, Color.GREEN);
		launch();
		assertEquals(Color.GREEN, drawn(s.card(board().getTablePile(6).getTop())));
		assertEquals(Color.BLUE, drawn(s.pile(Pile.STOCK)));
		assertEquals(image("empty_foundation"), drawn(s.pile(Pile.FOUNDATION_0)));
	}

	@Test
	public void adShowsUnderTheBoardWhenItFitsAndGivesWayToHintsSnackbarAndTheWin() {
		ViewGroup panel = s.activity.findViewById(R.id.snackbar_parent);
		View ad = panel.getChildAt(0);
		assertTrue(ad instanceof AdView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(panel.getHeight(), ad.getBottom());
		int[] at = new int[2];
		ad.getLocationOnScreen(at);
		assertTrue(at[1] >= s.board().getLayoutBottom());

		s.menu(R.id.hint);
		s.run(100);
		assertEquals(View.GONE, ad.getVisibility());
		s.tap(s.activity.findViewById(R.id.hint_overlay));
		assertEquals(View.VISIBLE, ad.getVisibility());

		s.startGame("standard", false, "test", 0); // column 6 reaches down to the bar
		assertEquals(View.GONE, ad.getVisibility());

		s.startGame("standard", false, "test_auto_complete", 0);
		s.tap(s.card(Card.SPADES_ACE));
		s.tap(s.card(Card.DIAMONDS_ACE));
		s.tap(s.card(Card.HEARTS_ACE));
		assertEquals(View.VISIBLE, ad.getVisibility());
		tapStock(1);
		assertEquals(View.GONE, ad.getVisibility());
		s.run(5000);
		assertEquals(View.VISIBLE, ad.getVisibility());
		s.menu(R.id.autocomplete);
		s.run(20000);
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void theGameScreenIsSentToTheTrackerOnResume() {
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		assertEquals(1, hits.size());
		assertTrue(hits.get(0).msg.contains("&t=screenview"));
		assertTrue(hits.get(0).msg.contains("&cd=GameScreen"));
		s.controller.pause().resume();
		assertEquals(2, ShadowLog.getLogsForTag("Tracker").size());
	}
}
