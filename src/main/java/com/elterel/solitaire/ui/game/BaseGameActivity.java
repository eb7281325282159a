/*
 * Hosts the solitaire board and wires its views, the game holder and the card bitmap loader
 * together. onCreate finds the views, builds the MenuController, starts loader 2 (whose result
 * enables the board), then applies preferences and installs the activity as toolbar listener. When
 * the holder attaches a game, onAttach wraps it in the UI-side controller and swaps in a
 * ToolbarMenuListener; onDetach destroys that wrapper and restores the activity as listener.
 * Actions that start or restart a deal first wait for the win overlay to fade out, and
 * updateViewState enables input only when bitmaps are loaded and the game is not loading.
 */
package com.elterel.solitaire.ui.game;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elterel.solitaire.R;
import com.elterel.solitaire.TrackedApplication;
import com.elterel.solitaire.cards.CardBitmaps;
import com.elterel.solitaire.settings.Preferences;
import com.elterel.solitaire.ui.game.view.SolitaireView;
import com.elterel.solitaire.ui.settings.SettingsActivity;
import com.elterel.solitaire.ui.stats.StatsActivity;
import com.elterel.ui.FullscreenHelper;
import com.elterel.ui.NewGameDialog;
import com.elterel.ui.ScoreBar;
import com.elterel.ui.TwoSideToolbar;
import com.elterel.ui.WinOverlay;
import com.google.android.gms.analytics.Tracker;

import app.game.GameController;
import app.cards.drag.CardOverlay;

/**
 * Base game screen: board, toolbar, score bar, preferences and the new game dialog.
 */
abstract class BaseGameActivity extends AppCompatActivity implements
	GameFragment.GameListener,
	TwoSideToolbar.MenuItemClickListener,
	NewGameDialog.NewGameListener,
	LoaderManager.LoaderCallbacks<CardBitmaps>
{
	
	private final FullscreenHelper immersiveHelper = new FullscreenHelper();
	private SolitaireView solitaireView;
	private WinOverlay winOverlay;
	/**
	 * UI-side wrapper around the attached game; null while no game is attached, so every use
	 * checks it first.
	 */
	private com.elterel.solitaire.ui.game.controller.GameController gameController;
	private GameFragment gameHolder;
	private TwoSideToolbar toolbar;
	private ScoreBar scoreBar;
	private View progressBar;
	private MenuController statusController;
	/**
	 * Set in onResume and cleared in onPause; showNewGameDialog does nothing while it is false.
	 */
	private boolean resumed;
	
	/**
	 * Changes draw-three only when the attached game reports no moves yet, so a game in progress
	 * keeps its mode; with no game attached nothing happens.
	 */
	private void applyDrawThree(Preferences preferences) {
		GameController controller = gameHolder.getGame();
		if (controller == null)
			return;
		
		boolean newValue = preferences.getBoolean(R.string.pref_key_game_draw_3, R.bool.pref_default_game_draw_3);
		
		if (newValue != controller.isDeal3()) {
			if (controller.hasNoMoves())
				controller.setDeal3(newValue);
		}
	}
	
	/**
	 * Used after returning from settings; unlike applyPreferences it also tries to change
	 * draw-three on the running game.
	 */
	private void reapplyPreferences() {
		Preferences preferences = Preferences.from(this);
		applyDrawThree(preferences);
		applyPreferencesTo(preferences);
	}
	
	private void applyPreferences() {
		Preferences preferences = Preferences.from(this);
		applyPreferencesTo(preferences);
	}
	
	private void applyPreferencesTo(Preferences preferences) {
		setRightHand(preferences.getBoolean(R.string.pref_key_screen_right_hand, R.bool.pref_default_screen_right_hand));
		scoreBar.setDisplayFlag(5, preferences.getBoolean(R.string.pref_key_screen_show_time_and_moves, R.bool.pref_default_screen_show_time_and_moves));
		
		String orientation = preferences.getString(R.string.pref_key_screen_orientation, R.string.pref_default_screen_orientation);
		
		// Any value other than the three listed leaves the requested orientation unchanged.
		switch (orientation) {
			case "auto":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case "landscape":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case "portrait":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
		}
		
		immersiveHelper.setFullscreen(
				preferences.getBoolean(R.string.pref_key_screen_fullscreen, R.bool.pref_default_screen_fullscreen)
		);
		
		// isFullscreen is read back after setFullscreen, so the top margin follows the state the
		// helper actually holds.
		int marginTop = getResources().getDimensionPixelSize(
				immersiveHelper.isFullscreen() ? R.dimen.game_margin_top_fullscreen : R.dimen.game_margin_top);
		solitaireView.setTopMargin(marginTop);
	}
	
	/**
	 * Tu se konfigurise toolbar.
	 */
	private void setupToolbar() {
		// Restores the activity as the listener and hides the score bar while no game is attached.
		// onAttach undoes both.
		toolbar.setOnMenuItemClickListener(this);
		scoreBar.setForceHide(true);
	}
	
	private void setRightHand(boolean rightHand) {
		solitaireView.setRightHand(rightHand);
		statusController.setRightHanded(rightHand);
	}
	
	private void showNewGameDialog() {
		showNewGameDialog(false);
	}
	
	private void showNewGameDialog(boolean forceNew) {
		// Called from menu clicks and from a posted task after settings; while paused the request
		// is dropped rather than queued.
		if (!resumed)
			return;
		
		NewGameDialog newGame = NewGameDialog.newInstance(gameHolder.getGame());
		if (forceNew)
			newGame.markForceNewGame();
		
		newGame.show(getSupportFragmentManager(), "new_game_fragment");
	}
	
	private void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		SettingsActivity.putCanChangeDeal3(intent, gameHolder.getGame());
		// Request code 1 is what onActivityResult matches to reapply preferences.
		startActivityForResult(intent, 1);
	}
	
	private void openStats() {
		StatsActivity.launch(this, gameHolder.getGame());
	}
	
	/**
	 * The board is usable only when the card bitmaps are loaded and the game is not loading.
	 * Otherwise the progress bar shows and the status is locked.
	 */
	private void updateViewState() {
		// Called from onCreate, onLoadFinished, onLoading and onIdle, so both inputs are read
		// again whenever either may have changed.
		boolean isReady = solitaireView.hasCustomContext();
		boolean usable = isReady && !gameHolder.isLoading();
		
		progressBar.setVisibility(usable ? View.GONE : View.VISIBLE);
		statusController.setLocked(!usable);
		solitaireView.setEnabled(usable);
	}
	
	/**
	 * Hook for subclasses; it runs during onCreate while building statusController, before most
	 * fields of a subclass are set by its own onCreate.
	 */
	protected AutocompleteSnackbar createAutocompleteSnackbar(View view) {
		return new AutocompleteSnackbar(view);
	}
	
	@Override
	public void onLoadFinished(Loader<CardBitmaps> loader, CardBitmaps data) {
		// CardLoader returns null when bitmap creation throws; the board cannot work without
		// cards, so the screen shows an error and closes.
		if (data == null) {
			Toast.makeText(this, R.string.error_initializing_game, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		solitaireView.setCardManager(data);
		solitaireView.setEnabled(true);
		updateViewState();
	}
	
	@Override
	public void onAttach(GameController controller) {
		gameController = new com.elterel.solitaire.ui.game.controller.GameController(
				controller,
				solitaireView,
				findViewById(R.id.hint_overlay),
				winOverlay,
				statusController
		);
		
		// Hint, undo and autocomplete go to the new wrapper; any other item falls back to this
		// activity's onMenuItemClick.
		toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(gameController, this, solitaireView));
		scoreBar.setForceHide(false);
		
		// A game named "no_score" drops display flag 2 from the score bar; any other name adds it
		// back, so switching games restores the flag.
		if ("no_score".equals(controller.getName())) {
			scoreBar.removeDisplayFlags(2);
		} else {
			scoreBar.addDisplayFlags(2);
		}
	}
	
	@Override
	public void onRestartDeal() {
		// While the win overlay is visible or fading, the same call is retried from the fade-out
		// callback, so the deal restarts only once the overlay is gone; with no game attached
		// nothing happens.
		if (winOverlay.isShowingOrAnimating()) {
			winOverlay.fadeOut(new Runnable() {
				@Override
				public void run() {
					onRestartDeal();
				}
			});
		} else if (gameController != null) {
			gameController.restartDeal();
		}
	}
	
	@Override
	public void onLoading() {
		updateViewState();
	}
	
	@Override
	public void onDetach(GameController controller) {
		setupToolbar();
		
		if (gameController != null) {
			gameController.destroy();
			gameController = null;
		}
		
		// Runs after the wrapper is destroyed, so the board no longer shows cards of the detached
		// game.
		solitaireView.clearBoard();
	}
	
	@Override
	public void onStartGame(final String name, final boolean draw3) {
		// Same deferral as onRestartDeal: the holder starts the game only after the overlay has
		// faded out.
		if (winOverlay.isShowingOrAnimating()) {
			winOverlay.fadeOut(new Runnable() {
				@Override
				public void run() {
					onStartGame(name, draw3);
				}
			});
		} else {
			gameHolder.startGame(name, draw3);
		}
	}
	
	@Override
	public void onIdle() {
		updateViewState();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Preferences are reapplied for any result from the settings screen.
		if (requestCode == 1) {
			reapplyPreferences();
			// Result code 1 asks for a forced new game; the dialog is posted rather than shown
			// here because showNewGameDialog checks resumed, which onResume sets after this
			// callback.
			if (resultCode == 1) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						showNewGameDialog(true);
					}
				});
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ARGB 0 is fully transparent, so the window paints no background of its own behind the
		// layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solitaire);

		// Setup immersive (fullscreen) helper and attach to the activity
		immersiveHelper.attach(this);

		// Find relevant views
		solitaireView = findViewById(R.id.solitaire_view);
		ViewGroup rootView = (ViewGroup) solitaireView.getParent();
		CardOverlay.attachTo(rootView, solitaireView);

		winOverlay = findViewById(R.id.win_overlay);
		toolbar = findViewById(R.id.toolbar);
		scoreBar = findViewById(R.id.score_view);
		progressBar = findViewById(R.id.progress_bar);

		// Create status controller
		statusController = new MenuController(
				createAutocompleteSnackbar(
						findViewById(R.id.snackbar_parent)
				),
				scoreBar,
				toolbar
		);

		// Runs before gameHolder is assigned; the && in updateViewState reads gameHolder only when
		// hasCustomContext is true.
		updateViewState();

		// Setup game state holder
		gameHolder = GameFragment.getOrCreate(getFragmentManager());

		// Start loading the card bitmaps
		getLoaderManager().initLoader(2, null, this);

		// Apply saved preferences
		applyPreferences();
		// Runs last, leaving the activity as toolbar listener and the score bar hidden until a
		// game attaches.
		setupToolbar();
	}
	
	@Override
	public Loader<CardBitmaps> onCreateLoader(int id, Bundle args) {
		// The bitmaps are built at the card size the board reports at the time the loader is
		// created.
		int cardWidth = solitaireView.getCardWidth();
		int cardHeight = solitaireView.getCardHeight();

		return new CardLoader(this, cardWidth, cardHeight);
	}
	
	@Override
	public void onLoaderReset(Loader<CardBitmaps> loader) {
		// The board drops its reference to bitmaps that the loader is resetting.
		solitaireView.setCardManager(null);
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.new_game:
				showNewGameDialog();
				return true;
			case R.id.settings:
				openSettings();
				return true;
			case R.id.statistics:
				openStats();
				return true;
			default:
				return false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// resumed is cleared first so no dialog opens while paused; input held by the controller
		// is reset as well.
		resumed = false;
		if (gameController != null) {
			gameController.resetInput();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		resumed = true;

		// Track screen view
		Tracker tracker = ((TrackedApplication) getApplication()).getTracker();

		tracker.setScreenName("GameScreen");

		// Each resume sends one screen view hit under the name set just above.
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}
	
	// Required for immersive mode
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		immersiveHelper.reapplyOnFocus(hasFocus);
	}
	
	@Override
	public void onStartCurrentDeal(final String name, final boolean draw3) {
		// Same deferral as onStartGame, but the holder starts the game with
		// startGameKeepingOptions.
		if (winOverlay.isShowingOrAnimating()) {
			winOverlay.fadeOut(new Runnable() {
				@Override
				public void run() {
					onStartCurrentDeal(name, draw3);
				}
			});
		} else {
			gameHolder.startGameKeepingOptions(name, draw3);
		}
	}
	
	@Override
	public void onNewDeal() {
		// Waits for the overlay like the other deal actions; with no game attached the request is
		// ignored.
		if (winOverlay.isShowingOrAnimating()) {
			winOverlay.fadeOut(new Runnable() {
				@Override
				public void run() {
					onNewDeal();
				}
			});
		} else if (gameController != null) {
			gameController.stopAndRestart();
		}
	}
	
}
