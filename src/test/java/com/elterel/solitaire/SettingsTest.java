/*
 * Opens SettingsActivity from the game screen with GameScreen.openForResult, changes preferences
 * by clicking their list rows, and after GameScreen.returnFrom checks that the game screen applied
 * them. tap finds the preference fragment's ListView, clicks the row whose title matches, and
 * idles the main looper so the click handlers run. One test checks that draw 3 is refused mid-game
 * in vegas and that both new-game buttons force the new-game dialog. Another checks the rate link
 * with and without a store activity registered.
 */
package com.elterel.solitaire;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elterel.solitaire.ui.game.view.StockPileView;
import com.elterel.solitaire.ui.settings.SettingsActivity;
import com.elterel.ui.NewGameDialog;
import com.elterel.ui.TwoSideToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Clicks the row of the preference with this title, as the player taps it. */
	private static void tap(Activity settings, int title) {
		// The first PreferenceFragment is taken; get throws if the activity has none.
		Fragment fragment = settings.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof PreferenceFragment).findFirst().get();
		ListView list = fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (settings.getString(title).equals(((Preference) adapter.getItem(i)).getTitle().toString())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no preference " + settings.getString(title));
	}

	/**
	 * Returns the board child that is a StockPileView, found by scanning children from index 0.
	 */
	private static View stock(GameScreen screen) {
		for (int i = 0; ; i++)
			if (screen.board().getChildAt(i) instanceof StockPileView)
				return screen.board().getChildAt(i);
	}

	@Test
	public void eachSettingIsAppliedOnReturn() throws Exception {
		GameScreen screen = GameScreen.launch();
		TwoSideToolbar toolbar = screen.activity.findViewById(R.id.toolbar);
		// The undo item starts in the right-side menu.
		assertNotNull(toolbar.getRightMenu().findItem(R.id.undo));
		View stock = stock(screen);
		// The stock's position is kept to show that the layout changes after return.
		float x = stock.getX(), y = stock.getY();
		Activity settings = screen.openForResult(R.id.settings, SettingsActivity.class).get();
		tap(settings, R.string.pref_title_game_draw_3);
		tap(settings, R.string.pref_title_screen_right_hand);
		tap(settings, R.string.pref_title_screen_fullscreen);
		tap(settings, R.string.pref_title_screen_show_time_and_moves);
		tap(settings, R.string.pref_title_screen_orientation);
		android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the orientation list is picked; the landscape check after return follows from
		// it.
		list.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Back finishes settings before returnFrom hands the result to the game screen.
		settings.onBackPressed();
		screen.returnFrom(settings);

		assertTrue(screen.game().isDeal3());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.activity.getRequestedOrientation());
		// With the right-hand setting on, undo moves to the left menu.
		assertNotNull(toolbar.getLeftMenu().findItem(R.id.undo));
		View mirrored = stock(screen);
		// The new position is only set after layout, so the test waits for the x to change.
		screen.waitUntil(() -> mirrored.getX() != x);
		// The stock ends 16 dp lower, within one pixel.
		assertEquals(16 * screen.activity.getResources().getDisplayMetrics().density, mirrored.getY() - y, 1);
		assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.time_value).getVisibility());
		assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.moves_value).getVisibility());
	}

	@Test
	public void draw3IsVetoedAfterTheFirstVegasMoveAndBothNewGameButtonsForceANewGame() throws Exception {
		GameScreen screen = GameScreen.launch();
		((NewGameDialog.NewGameListener) screen.activity).onStartGame("vegas", false);
		// One draw in vegas is the first move, after which draw 3 may not change.
		screen.game().applyNextMove();
		Activity settings = screen.openForResult(R.id.settings, SettingsActivity.class).get();
		tap(settings, R.string.pref_title_game_draw_3);
		// The tap is refused, and the stored preference stays false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("game_draw_3", false));
		// The snackbar's action is the new-game button of the draw-3 veto.
		settings.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		assertForcedNewGameOnReturn(screen, settings);
		assertFalse(screen.game().isDeal3());

		settings = screen.openForResult(R.id.settings, SettingsActivity.class).get();
		tap(settings, R.string.pref_title_game_mode);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertForcedNewGameOnReturn(screen, settings);
	}

	private static void assertForcedNewGameOnReturn(GameScreen screen, Activity settings) {
		shadowOf(Looper.getMainLooper()).idle();
		// Result code 1 makes the game screen open the new-game dialog with the new-deal and
		// restart choices hidden.
		assertEquals(1, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		screen.returnFrom(settings);
		View dialog = screen.newGameFragment().requireView();
		assertEquals(View.GONE, dialog.findViewById(R.id.new_deal).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.restart_deal).getVisibility());
		assertTrue(dialog.findViewById(R.id.button_new_game_start).isEnabled());
		// Dismissed so a later return can open the dialog again.
		screen.newGameFragment().dismiss();
	}

	@Test
	public void theStoreLinkOpensTheStoreAppOrElseTheWebPage() throws Exception {
		GameScreen screen = GameScreen.launch();
		ActivityController<SettingsActivity> web = screen.openForResult(R.id.settings, SettingsActivity.class);
		// With no activity registered for the market link, the rate row opens the web page.
		tap(web.get(), R.string.pref_title_rate);
		assertEquals("https://play.google.com/store/apps/details?id=com.elterel.solitaire",
				shadowOf(web.get()).getNextStartedActivity().getDataString());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elterel.solitaire"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Store";
		// An activity is registered for the market intent, so the link resolves to an app.
		shadowOf(screen.activity.getPackageManager()).addResolveInfoForIntent(market, store);
		// A second settings activity is built from the same intent, so its rate row sees the
		// registered activity.
		Activity app = Robolectric.buildActivity(SettingsActivity.class, web.getIntent()).setup().get();
		tap(app, R.string.pref_title_rate);
		assertEquals(market.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
	}
}
