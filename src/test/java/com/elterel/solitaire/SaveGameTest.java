/*
 * Runs the whole app through GameScreen: each test starts a new process, launches the activity,
 * plays, and then checks the restored controller, the files in the app's files directory, or rows
 * read through the content resolver. describe captures a controller's state so it can be compared
 * across a restart. row builds the stats row expected from a controller and rows reads the
 * provider's game table; waitFor takes both and compares them until they agree. play taps cards or
 * the stock and lets half a second pass on the main looper after each step.
 */
package com.elterel.solitaire;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elterel.solitaire.model.GameContract;
import com.elterel.solitaire.ui.game.SolitaireActivity;
import com.elterel.ui.NewGameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.game.GameController;
import app.game.mode.GameModes;
import app.model.Pile;
import app.model.PileType;
import app.model.SolitaireState;
import app.model.card.Card;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game is saved through GameFragment, GameStatsClient and the provider, restored on a new
 * start of the app, and every deal becomes a row of the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {
	/**
	 * The provider's game table, one row per deal, read in _id order by rows.
	 */
	private static final Uri GAMES = Uri.parse("content://com.elterel.solitaire.provider/game");

	@Test
	public void aPlayedGameInEachModeComesBackWithItsHistory() throws Exception {
		GameScreen.newProcess();
		GameScreen screen = GameScreen.launch();
		String[] modes = {"standard", "no_score", "vegas", "vegas_cumulative"};
		for (int i = 0; i < modes.length; i++) {
			((NewGameDialog.NewGameListener) screen.activity).onStartGame(modes[i], i % 2 == 1);
			play(screen, 8);
			// The board before the last move is kept, to show that undo history survives the
			// restart.
			String beforeLastMove = screen.game().getBoard().toString();
			play(screen, 1);
			List<Object> played = describe(screen.game());
			String shown = screen.shownBoard();
			screen.close();

			GameScreen.newProcess();
			screen = GameScreen.launch();
			GameController game = screen.game();
			assertEquals(played, describe(game));
			assertEquals(shown, screen.shownBoard());
			// The restored game must still undo, and the undo must land on the board that was
			// kept.
			assertTrue(modes[i], game.canUndo());
			game.undoMove();
			assertEquals(beforeLastMove, game.getBoard().toString());
		}
	}

	@Test
	public void eachDealIsAStatsRowThatLaterSavesUpdate() throws Exception {
		GameScreen.newProcess();
		GameScreen screen = GameScreen.launch();
		GameController game = screen.game();
		List<List<String>> rows = new ArrayList<>();
		// The launch alone adds a row for its first deal.
		rows.add(row(game));
		screen.waitFor(rows, SaveGameTest::rows);

		// Moves and an undo are saved when the throttling window ends, without a pause; the clock
		// is stopped so the time saved is the time the game shows.
		play(screen, 6);
		game.undoMove();
		play(screen, 1);
		// The clock is stopped so the saved time matches the time the controller reports.
		game.stopTicker();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		rows.set(0, row(game));
		screen.waitFor(rows, SaveGameTest::rows);
		// Column 5 is game_undo_moves, which counts the one undo.
		assertEquals("1", rows.get(0).get(5));

		((NewGameDialog.NewGameListener) screen.activity).onStartGame("vegas", true);
		game = screen.game();
		rows.add(row(game));
		screen.waitFor(rows, SaveGameTest::rows);

		// A won deal: the auto-complete layout, finished by auto moves; the row keeps the game.
		play(screen, 2);
		rows.set(1, row(game));
		// Restarting the same controller on the auto-complete deal adds a third row, while row two
		// keeps the state the vegas game was left in.
		game.start(GameModes.createByName("test_auto_complete"));
		rows.add(row(game));
		screen.waitFor(rows, SaveGameTest::rows);
		game.applyNextMove();
		while (!game.isLocked())
			assertTrue(game.tryAutoMove());
		rows.set(2, row(game));
		screen.waitFor(rows, SaveGameTest::rows);
		// Columns 3 and 4, game_finished and game_win, are both set for the won deal.
		assertEquals(Arrays.asList("1", "1"), rows.get(2).subList(3, 5));

		List<List<String>> stats = new ArrayList<>();
		// One standard draw-1 deal and two vegas draw-3 deals, one of them won with no undo; time
		// and score totals are summed from the rows, and results are ordered by game_type.
		stats.add(Arrays.asList("standard", "0", "1", "0", "0", rows.get(0).get(6), rows.get(0).get(7)));
		stats.add(Arrays.asList("vegas", "1", "2", "1", "1",
				sum(rows.get(1).get(6), rows.get(2).get(6)), sum(rows.get(1).get(7), rows.get(2).get(7))));
		assertEquals(stats, query(GameContract.StatsTable.uri, new String[]{"game_type", "game_draw3", "total",
				"won", "wins_without_undo", "time_total", "score_total"}, "game_type"));
	}

	@Test
	public void aDamagedMissingOrEmptySaveFallsBackToTheBackup() throws Exception {
		GameScreen.newProcess();
		GameScreen screen = GameScreen.launch();
		GameController fresh = screen.game();
		// A first launch with no save starts standard, draw 1, with no history.
		assertEquals(Arrays.asList("standard", false, false), Arrays.asList(fresh.getName(), fresh.isDeal3(), fresh.canUndo()));

		play(screen, 6);
		// The save window ends after six moves, then three more are played before close, so
		// game.bak and game.save hold different games.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		play(screen, 3);
		screen.close();
		String save = screen.readFile("game.save");
		String backup = screen.readFile("game.bak");
		// Nothing is left in game.temp after a normal close.
		assertNull(screen.readFile("game.temp"));
		List<Object> backupGame = describe(GameController.fromBytes(backup.getBytes(UTF_8)));
		assertFalse(backupGame.equals(describe(GameController.fromBytes(save.getBytes(UTF_8)))));

		// A save cut in half, a missing save and an empty save must each load the backup game.
		for (String damaged : new String[]{save.substring(0, save.length() / 2), null, ""}) {
			write(screen, "game.save", damaged);
			write(screen, "game.bak", backup);
			GameScreen.newProcess();
			screen = GameScreen.launch();
			assertEquals(damaged, backupGame, describe(screen.game()));
			screen.close();
		}

		// With no backup, an empty save is no game: the load is reported as failed.
		write(screen, "game.save", "");
		write(screen, "game.bak", null);
		GameScreen.newProcess();
		// The activity is built and set up directly here instead of through GameScreen.launch.
		GameScreen failed = new GameScreen(Robolectric.buildActivity(SolitaireActivity.class).setup());
		// Failure shows the error_loading_game toast and hides the progress bar; the test waits
		// for both.
		failed.waitUntil(() -> failed.activity.getString(R.string.error_loading_game).equals(ShadowToast.getTextOfLatestToast())
				&& failed.activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		assertNull(failed.game());
	}

	/** Plays moves as a player does: taps a top card that can go somewhere, else the stock. */
	private static void play(GameScreen screen, int moves) {
		// On even steps, each waste or table top card is tapped only while the board is unchanged,
		// so at most one tap takes effect per step. If no tap changed the board, or on odd steps,
		// the stock is drawn.
		GameController game = screen.game();
		for (int i = 0; i < moves; i++) {
			String before = game.getBoard().toString();
			for (Pile pile : Pile.values()) {
				SolitaireState board = game.getBoard();
				// Foundation and stock piles get Card.NONE, which the valid check skips.
				Card top = pile == Pile.WASTE ? board.getWastePile().getTop()
						: pile.type == PileType.TABLE ? board.getTablePile(pile.index).getTop() : Card.NONE;
				if (i % 2 == 0 && top.valid && before.equals(board.toString()))
					game.handleTouch(pile, top);
			}
			if (before.equals(game.getBoard().toString()))
				game.applyNextMove();
			// Time passes while the player thinks, less than the save window.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private static List<Object> describe(GameController game) {
		// Undo count and canUndo are included, so a restored history is compared along with the
		// board.
		return Arrays.asList(game.getName(), game.isDeal3(), game.getBoard().toString(), game.getInfo().getScore(),
				game.getInfo().getMoveCount(), game.getInfo().getGameTimeSeconds(), game.getUndoCount(), game.canUndo());
	}

	/** The stats row as the provider should write it from what the controller reports; a won game is kept. */
	private static List<String> row(GameController game) throws IOException {
		// Field order matches the columns of rows; game_data is only expected for a won game, as
		// the UTF-8 text of its state bytes.
		return Arrays.asList(String.valueOf(game.getDealSeed()), game.getName(), game.isDeal3() ? "1" : "0",
				game.isLocked() ? "1" : "0", game.isWon() ? "1" : "0", String.valueOf(game.getUndoCount()),
				String.valueOf(game.getInfo().getGameTimeSeconds()), String.valueOf(game.getInfo().getScore()),
				String.valueOf(game.getInfo().getMoveCount()),
				game.isWon() ? new String(game.copyState().toBytes(), UTF_8) : null);
	}

	private static List<List<String>> rows() {
		// game_data is cast to text in the query, so a row compares as strings against row.
		return query(GAMES, new String[]{"game_deal_id", "game_type", "game_draw3", "game_finished", "game_win",
				"game_undo_moves", "game_time", "game_score", "game_moves", "CAST(game_data AS TEXT)"}, "_id");
	}

	private static String sum(String a, String b) {
		// Parsed as long and summed, because the provider returns the columns as text.
		return String.valueOf(Long.parseLong(a) + Long.parseLong(b));
	}

	/** Writes a file of the app's files directory; null deletes it. */
	private static void write(GameScreen screen, String name, String text) throws IOException {
		File file = new File(screen.activity.getFilesDir(), name);
		if (text == null)
			Files.deleteIfExists(file.toPath());
		else
			Files.write(file.toPath(), text.getBytes(UTF_8));
	}

	private static List<List<String>> query(Uri uri, String[] columns, String order) {
		List<List<String>> rows = new ArrayList<>();
		// Each column is read with getString, so a null column stays null in the row.
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, order)) {
			while (cursor.moveToNext()) {
				List<String> row = new ArrayList<>();
				for (int i = 0; i < columns.length; i++)
					row.add(cursor.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}
}
