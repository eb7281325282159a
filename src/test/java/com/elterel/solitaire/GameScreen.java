package com.elterel.solitaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.elterel.solitaire.model.GameStatsClient;
import com.elterel.solitaire.ui.game.GameFragment;
import com.elterel.solitaire.ui.game.SolitaireActivity;
import com.elterel.solitaire.ui.game.view.PlaceContainer;
import com.elterel.solitaire.ui.game.view.SolitaireView;
import com.elterel.solitaire.ui.game.view.TableauPileView;
import com.elterel.ui.NewGameDialog;
import com.elterel.ui.TwoSideToolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Collections;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.game.GameController;
import card.layout.cards.FlippableCardView;
import app.game.mode.GameModes;
import app.model.Pile;
import app.model.card.Card;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the launcher activity that the manifest names) and runs the
 * main looper while the game's background work (card loading, the provider) finishes.
 */
public final class GameScreen {
	public final ActivityController<? extends Activity> controller;
	public final Activity activity;

	GameScreen(ActivityController<? extends Activity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	public static GameScreen launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		GameScreen screen = new GameScreen(Robolectric.buildActivity(launcher, intent).setup());
		screen.waitUntil(screen::isDealt);
		return screen;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public boolean isDealt() {
		return game() != null && board().hasCustomContext()
				&& activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
	}

	public GameController game() {
		GameFragment fragment = (GameFragment) activity.getFragmentManager().findFragmentByTag("game_fragment");
		return fragment == null ? null : fragment.getGame();
	}

	public SolitaireView board() {
		return activity.findViewById(R.id.solitaire_view);
	}

	/** Clicks a toolbar item as the player does: through the menu that holds it. */
	public void clickMenu(int id) {
		if (!menu(id))
			throw new AssertionError("menu item not clickable: " + activity.getResources().getResourceEntryName(id));
		waitUntil(() -> true);
	}

	/** Opens the new game dialog from the toolbar and returns its content. */
	public View newGameDialog() {
		clickMenu(R.id.new_game);
		return newGameFragment().requireView();
	}

	/** The new game dialog that is showing, or null. */
	public DialogFragment newGameFragment() {
		return (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("new_game_fragment");
	}

	/** Opens a screen for a result from the toolbar as Android does: builds it from the intent, stops this one. */
	public <T extends Activity> ActivityController<T> openForResult(int menuId, Class<T> type) {
		clickMenu(menuId);
		ActivityController<T> other = Robolectric.buildActivity(type,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup();
		controller.pause().stop();
		waitUntil(() -> true);
		return other;
	}

	/** Back from a screen opened for a result: restarts this one, hands it the result, resumes it. */
	public void returnFrom(Activity other) {
		controller.restart();
		shadowOf(activity).receiveResult(other.getIntent(), shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
		controller.resume();
		waitUntil(() -> true);
	}

	/** Runs the main looper until actual gives expected; after ten seconds fails showing both. */
	public <T> void waitFor(T expected, Supplier<T> actual) {
		try {
			waitUntil(() -> expected.equals(actual.get()));
		} catch (AssertionError timedOut) {
			assertEquals(expected, actual.get());
		}
	}

	/** The text of a file in the app's files directory, as the provider saves games there. */
	public String readFile(String name) {
		try {
			return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()), UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Pauses the activity, waits until the save that pausing sends holds the game in the save
	 * file (the throttling window never ends, as the clock stands still), and ends the activity.
	 */
	public void close() throws IOException {
		controller.pause();
		String state = new String(game().copyState().toBytes(), UTF_8);
		waitFor(state, () -> readFile("game.save"));
		controller.stop().destroy();
	}

	/**
	 * Clears the app's static state as a new process would have none; files and database stay.
	 * The next launch then starts as the app does after the process was killed.
	 */
	public static void newProcess() throws ReflectiveOperationException {
		Field client = GameStatsClient.class.getDeclaredField("instance");
		client.setAccessible(true);
		client.set(null, null);
		Field splash = SolitaireActivity.class.getDeclaredField("splashDone");
		splash.setAccessible(true);
		splash.set(null, false);
	}

	/** What the board's pile views show: per pile its cards, face-down ones in brackets. */
	public String shownBoard() {
		StringBuilder shown = new StringBuilder();
		ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(board()));
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof PlaceContainer && view instanceof ViewGroup) {
				shown.append(((PlaceContainer) view).getPlaceId()).append(':');
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					FlippableCardView<?> card = (FlippableCardView<?>) ((ViewGroup) view).getChildAt(i);
					shown.append(card.isShowingFront() ? " " + card.getCard() : " [" + card.getCard() + "]");
				}
				shown.append('\n');
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					views.add(((ViewGroup) view).getChildAt(i));
			}
		}
		return shown.toString();
	}

	/** Runs the main looper for the given time, frame by frame, so animations, ticks and posted work go on. */
	public void run(long millis) {
		for (long step = 16; millis > 0; millis -= step)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis)));
	}

	/** The board's view of a pile. */
	public View pile(Pile pile) {
		SolitaireView board = board();
		for (int i = 0; i < board.getChildCount(); i++)
			if (board.getChildAt(i) instanceof PlaceContainer
					&& ((PlaceContainer) board.getChildAt(i)).getPlaceId() == pile)
				return board.getChildAt(i);
		throw new AssertionError("no view for " + pile);
	}

	/** The board's view of a card, or null when no pile shows it. */
	public View card(Card card) {
		for (Pile pile : Pile.values()) {
			View view = pile == Pile.STOCK ? null : ((PlaceContainer) pile(pile)).getCardView(card);
			if (view != null)
				return view;
		}
		return null;
	}

	/** Drags from one view's centre to another's and lets the moves play out. */
	public void drag(View from, View to) {
		touch(from, to);
		run(2000);
	}

	/**
	 * A finger down on one view's centre and lifted on the other's, through the window. The drag
	 * starts once the finger passes the touch slop, so the finger goes that far beyond the target.
	 */
	public void touch(View from, View to) {
		int[] a = centre(from), b = centre(to);
		double length = Math.hypot(b[0] - a[0], b[1] - a[1]);
		double slop = (ViewConfiguration.get(activity).getScaledTouchSlop() + 1) / Math.max(length, 1);
		float sx = (float) (slop * (b[0] - a[0])), sy = (float) (slop * (b[1] - a[1]));
		View decor = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
		for (int i = 0; i <= 4 && length > 0; i++)
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
					a[0] + sx + (b[0] - a[0]) * i / 4f, a[1] + sy + (b[1] - a[1]) * i / 4f, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, b[0] + sx, b[1] + sy, 0));
	}

	public void tap(View view) {
		drag(view, view);
	}

	/** Where a finger picks a view: the centre; of a column, its first card's place; of a card in
	 * a column, the top edge that the cards above leave in sight. */
	private int[] centre(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		at[0] += view.getWidth() / 2;
		if (view.getParent() instanceof TableauPileView)
			at[1] += 2;
		else
			at[1] += (view instanceof TableauPileView ? board().getCardHeight() : view.getHeight()) / 2;
		return at;
	}

	/** Picks a toolbar item as a tap on it does; false when the item is disabled. */
	public boolean menu(int id) {
		TwoSideToolbar toolbar = activity.findViewById(R.id.toolbar);
		Menu menu = toolbar.getRightMenu().findItem(id) != null ? toolbar.getRightMenu() : toolbar.getLeftMenu();
		return menu.performIdentifierAction(id, 0);
	}

	/**
	 * Starts a game as the new game dialog does, deals one of the app's own deals (GameModes; seed
	 * 0 for none) and lets it settle.
	 */
	public void startGame(String mode, boolean draw3, String deal, long seed) {
		((NewGameDialog.NewGameListener) activity).onStartGame(mode, draw3);
		game().start(GameModes.createWithSeed(deal, seed));
		run(3000);
	}
}
