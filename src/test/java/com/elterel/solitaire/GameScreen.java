package com.elterel.solitaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.elterel.solitaire.ui.game.GameFragment;
import com.elterel.solitaire.ui.game.view.SolitaireView;
import com.elterel.ui.TwoSideToolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.game.GameController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the launcher activity that the manifest names) and runs the
 * main looper while the game's background work (card loading, the provider) finishes.
 */
public final class GameScreen {
	public final ActivityController<? extends Activity> controller;
	public final Activity activity;

	private GameScreen(ActivityController<? extends Activity> controller) {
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
		TwoSideToolbar toolbar = activity.findViewById(R.id.toolbar);
		Menu menu = toolbar.getLeftMenu().findItem(id) != null ? toolbar.getLeftMenu() : toolbar.getRightMenu();
		if (!menu.performIdentifierAction(id, 0))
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
}
