/*
 * Drives the new game dialog, opened from the toolbar through GameScreen, as a player does: it
 * checks a mode in the radio group, clicks the draw three switch and presses one of the buttons,
 * then checks the game that results. Start and current deal build a new GameController, while
 * restart and new deal keep the same one. The change lands on the main looper, so each test waits
 * on a condition with waitUntil before it asserts.
 */
package com.elterel.solitaire;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.elterel.ui.NewGameDialog;
import com.elterel.ui.WinOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.game.GameController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
	/**
	 * The dialog opens preset to the running game, standard with draw one. Vegas and draw three
	 * change only the dialog until start is pressed. Start builds the new game, stores both
	 * choices in the default preferences and dismisses the dialog, so no fragment is left under
	 * its tag.
	 */
	@Test
	public void dialogStartsFromCurrentGameAndStartStoresTheChoice() throws Exception {
		GameScreen screen = GameScreen.launch();
		GameController old = screen.game();
		View dialog = screen.newGameDialog();
		assertEquals(R.id.game_mode_standard, ((RadioGroup) dialog.findViewById(R.id.game_mode_group)).getCheckedRadioButtonId());
		assertFalse(((CompoundButton) dialog.findViewById(R.id.game_settings_deal3)).isChecked());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.new_deal).getVisibility());

		((RadioGroup) dialog.findViewById(R.id.game_mode_group)).check(R.id.game_mode_vegas);
		dialog.findViewById(R.id.game_settings_deal3).performClick();
		dialog.findViewById(R.id.button_new_game_start).performClick();
		// Start replaces the controller object, so comparing identity with the old one tells when
		// the new game is in.
		screen.waitUntil(() -> screen.game() != old);
		assertEquals("vegas", screen.game().getName());
		assertTrue(screen.game().isDeal3());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen.activity);
		assertEquals("vegas", prefs.getString("game_mode", null));
		assertTrue(prefs.getBoolean("game_draw_3", false));
		assertNull(screen.newGameFragment());
	}

	/**
	 * Current deal keeps the old seed, so the new controller lays out the same board text while it
	 * takes the dialog's mode and draw three.
	 */
	@Test
	public void currentDealReplaysTheDealWithTheChosenOptions() throws Exception {
		GameScreen screen = GameScreen.launch();
		GameController old = screen.game();
		View dialog = screen.newGameDialog();
		((RadioGroup) dialog.findViewById(R.id.game_mode_group)).check(R.id.game_mode_no_score);
		dialog.findViewById(R.id.game_settings_deal3).performClick();
		dialog.findViewById(R.id.button_new_game_current_deal).performClick();
		screen.waitUntil(() -> screen.game() != old);
		assertEquals("no_score", screen.game().getName());
		assertTrue(screen.game().isDeal3());
		assertEquals(old.getDealSeed(), screen.game().getDealSeed());
		assertEquals(old.getBoard().toString(), screen.game().getBoard().toString());
		assertEquals("no_score", PreferenceManager.getDefaultSharedPreferences(screen.activity).getString("game_mode", null));
	}

	@Test
	public void restartDealStartsOverAndNewDealDealsAnotherInTheSameMode() throws Exception {
		GameScreen screen = GameScreen.launch();
		GameController game = screen.game();
		long seed = game.getDealSeed();
		String deal = game.getBoard().toString();
		// One move, so that the restart shows as the move count going back to 0.
		game.applyNextMove();
		assertEquals(1, game.getInfo().getMoveCount());

		View dialog = screen.newGameDialog();
		((RadioGroup) dialog.findViewById(R.id.game_mode_group)).check(R.id.game_mode_vegas);
		dialog.findViewById(R.id.restart_deal).performClick();
		screen.waitUntil(() -> game.getInfo().getMoveCount() == 0);
		assertEquals(seed, game.getDealSeed());
		assertEquals(deal, game.getBoard().toString());

		// New deal changes the seed and the board of that same controller.
		screen.newGameDialog().findViewById(R.id.new_deal).performClick();
		screen.waitUntil(() -> game.getDealSeed() != seed);
		assertEquals(game, screen.game());
		assertEquals("standard", game.getName());
		assertNotEquals(deal, game.getBoard().toString());
	}

	/**
	 * With the win overlay shown, new deal first fades it out. Right after the click the seed is
	 * unchanged and the overlay is showing or animating. Only after 600 ms of main looper time is
	 * the overlay gone and the new seed dealt.
	 */
	@Test
	public void aFinishedGamesWinOverlayFadesOutBeforeTheNewDeal() throws Exception {
		GameScreen screen = GameScreen.launch();
		WinOverlay overlay = screen.activity.findViewById(R.id.win_overlay);
		overlay.setVisible(true);
		long seed = screen.game().getDealSeed();
		screen.newGameDialog().findViewById(R.id.new_deal).performClick();
		assertEquals(seed, screen.game().getDealSeed());
		assertTrue(overlay.isShowingOrAnimating());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, overlay.getVisibility());
		assertNotEquals(seed, screen.game().getDealSeed());
	}

	@Test
	public void withNoGameOnlyANewGameIsOfferedOnceAModeIsPicked() throws Exception {
		GameScreen screen = GameScreen.launch();
		NewGameDialog none = NewGameDialog.newInstance(null);
		none.show(((AppCompatActivity) screen.activity).getSupportFragmentManager(), "none");
		// show() commits the fragment transaction without running it, so the view exists only
		// after the looper has run.
		screen.waitUntil(() -> none.getView() != null);
		View view = none.requireView();
		assertEquals(View.GONE, view.findViewById(R.id.new_deal).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.restart_deal).getVisibility());
		assertFalse(view.findViewById(R.id.button_new_game_current_deal).isEnabled());
		assertFalse(view.findViewById(R.id.button_new_game_start).isEnabled());
		((RadioGroup) view.findViewById(R.id.game_mode_group)).check(R.id.game_mode_vegas_cumulative);
		assertTrue(view.findViewById(R.id.button_new_game_start).isEnabled());
	}
}
