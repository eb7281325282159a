/*
 * Adds a splash view and a bottom ad banner to the base game screen. Game events, hint visibility,
 * snackbar changes and onResume all call scheduleUpdate, which posts updateAdLayout on the main
 * handler. On the first laid-out update while the static splashDone is false, it posts a task that
 * shows the banner, removes the splash and sets splashDone, so later instances in the same process
 * skip the splash. After that the banner shows only when the space below the board fits it and no
 * hint, finished game or autocomplete snackbar is present.
 */
package com.elterel.solitaire.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elterel.solitaire.R;
import com.elterel.solitaire.ui.ads.AdLocationBanner;
import com.elterel.solitaire.ui.game.view.HintOverlay;
import com.elterel.solitaire.ui.game.view.SolitaireView;
import com.google.android.gms.ads.AdSize;

import app.game.EmptyGameListener;
import app.game.GameController;
import app.game.GameListener;
import app.model.SolitaireState;

/**
 * Game screen that shows a splash view on first start and an ad banner below the board.
 */
public class SolitaireActivity extends BaseGameActivity implements HintOverlay.OnVisibilityChangedListener,
		DismissAwareSnackbar.ChangeCallback {

	/**
	 * Static, so it outlives this activity instance for the rest of the process.
	 */
	private static boolean splashDone;

	private SolitaireView solitaireView;
	private HintOverlay hintOverlay;
	private View splashView;
	private AdLocationBanner adManager;
	private CoordinatorLayout.LayoutParams adLayoutParams;
	private View bottomBar;
	private AutocompleteSnackbar autocompleteSnackbar;
	/**
	 * Set in onAttach and cleared in onDetach; null makes isGameFinished report true.
	 */
	private GameController currentGame;

	private final Handler handler = new Handler();
	private Runnable showSplashRunnable;

	private final GameListener gameListener = new EmptyGameListener() {

		@Override
		public void onClear() {
			scheduleUpdate();
		}

		@Override
		public void onState(SolitaireState state) {

			scheduleUpdate();
		}
	};


	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			updateAdLayout();
		}
	};

	private boolean isHintShown() {
		return hintOverlay.getVisibility() == View.VISIBLE;
	}


	/**
	 * Hides the splash view on first run; afterwards shows the banner only when it fits
	 * below the board and no hint, finished game or autocomplete snackbar takes that space.
	 */
	private void updateAdLayout() {
		int height = solitaireView.getHeight();

		// A height of 0 means the board is not laid out yet, so the check is posted again until it
		// is.
		if (height > 0) {

			int layoutLeftMargin = solitaireView.getLayoutLeftMargin();

			// Ad size is chosen once: BANNER when the board has a left margin, SMART_BANNER
			// otherwise.
			if (adManager.getAdSize() == null) {
				adManager.setAdSize(layoutLeftMargin > 0 ? AdSize.BANNER : AdSize.SMART_BANNER);
			}

			if (!splashDone) {
				if (showSplashRunnable == null) {
					showSplashRunnable = new Runnable() {
						@Override
						public void run() {
							adManager.showAtLocation(1);

							if (splashView != null) {
								splashView.setVisibility(View.GONE);
							}

							splashDone = true;
							scheduleUpdate();
						}
					};
				}

				// Removing before posting keeps at most one splash task pending however many
				// updates run.
				handler.removeCallbacks(showSplashRunnable);
				handler.post(showSplashRunnable);
			} else {
				// Space below the board minus a visible bottom bar must be at least the ad height;
				// e.g. height 1000, layout bottom 800, bar 48 and ad 100 give 200 - 48 = 152,
				// which fits.
				int bottomPadding = height - solitaireView.getLayoutBottom();
				int bottomBarHeight = bottomBar.getVisibility() == View.VISIBLE
						? bottomBar.getHeight() : 0;
				boolean adsFit = bottomPadding - bottomBarHeight >= adManager
						.getAdHeight(this);

				if (!adsFit || isHintShown() || isGameFinished() || autocompleteSnackbar.isShowing()) {
					adManager.hide();
				} else {
					adManager.showAtLocation(1);
					setAdMargin(layoutLeftMargin);
				}
			}
		} else {
			scheduleUpdate();
		}
	}

	private boolean isGameFinished() {
		return currentGame == null || currentGame.isLocked();
	}

	private void scheduleUpdate() {
		handler.post(updateRunnable);
	}


	private void setAdMargin(int leftMargin) {
		ViewGroup.MarginLayoutParams layoutParams = adLayoutParams;
		// refresh is called only when the left margin actually changes.
		if (leftMargin != layoutParams.leftMargin) {
			layoutParams.leftMargin = leftMargin;
			adManager.refresh();
		}
	}

	@Override
	protected AutocompleteSnackbar createAutocompleteSnackbar(View view) {
		// Runs inside the base onCreate, so autocompleteSnackbar is set before this class's own onCreate
		// body runs.
		return autocompleteSnackbar = new DismissAwareSnackbar(view, this);
	}

	@Override
	public void onAttach(GameController game) {
		super.onAttach(game);

		currentGame = game;
		game.addGameListener(gameListener);
	}

	@Override
	public void onDetach(GameController game) {
		super.onDetach(game);

		// Only the tracked game is unregistered, so detaching some other game leaves the listener
		// in place.
		if (currentGame == game) {
			game.removeGameListener(gameListener);
			currentGame = null;
		}
	}

	@Override
	public void onHintVisibilityChanged() {
		scheduleUpdate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!splashDone) {
			// The splash is inflated without a parent and added over the whole content with
			// match-parent params.
			splashView = getLayoutInflater().inflate(R.layout.splash, null);
			addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}


		solitaireView = findViewById(R.id.solitaire_view);
		hintOverlay = findViewById(R.id.hint_overlay);
		hintOverlay.setOnVisibilityChangedListener(this);

		CoordinatorLayout adPanel = findViewById(R.id.snackbar_parent);
		ViewGroup bottomBarContainer = (ViewGroup) adPanel.getParent();
		// The bottom bar is taken as the second child of the snackbar parent's container; its
		// height is needed for the fit check, so a missing bar stops the screen at creation.
		bottomBar = bottomBarContainer.getChildAt(1);

		if (bottomBar == null) {
			throw new IllegalStateException("Bottom bar does not exist!");
		}

		adLayoutParams = new CoordinatorLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);

		adLayoutParams.gravity = Gravity.BOTTOM;
		// insetEdge lets CoordinatorLayout move views that dodge the bottom edge out of the
		// banner's way.
		adLayoutParams.insetEdge = Gravity.BOTTOM;


		String bannerUnitId = "YOUR_AD_UNIT_ID";
		adManager = new AdLocationBanner(this, adPanel, bannerUnitId);
		// Location 1 is the same location passed to showAtLocation in updateAdLayout.
		adManager.setLocationParams(1, adLayoutParams);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes every pending update and splash task so none runs after the banner is destroyed.
		handler.removeCallbacksAndMessages(null);
		adManager.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		adManager.pause();

		// A cancelled splash task is posted again by the update that onResume schedules while
		// splashDone is still false.
		if (showSplashRunnable != null) {
			handler.removeCallbacks(showSplashRunnable);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		adManager.resume();

		scheduleUpdate();
	}

	@Override
	public void onChanged() {
		scheduleUpdate();
	}
}
