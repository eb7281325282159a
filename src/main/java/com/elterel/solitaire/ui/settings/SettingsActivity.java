/*
 * Hosts the settings screen and takes calls back from its preferences: to confirm a draw-3 change,
 * to warn about fullscreen, or to close with result code 1. The caller fills the can_change_deal3
 * extra with putCanChangeDeal3 before starting it. onCreate reads that extra once into
 * canChangeDeal3.
 */
package com.elterel.solitaire.ui.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elterel.solitaire.R;
import com.elterel.ui.FullscreenHelper;
import com.google.android.material.snackbar.Snackbar;

import app.game.GameController;

public class SettingsActivity extends AppCompatActivity {

	private View snackbarParent;
	/**
	 * Decides whether confirmDraw3Change lets a new draw-3 value be saved.
	 */
	private boolean canChangeDeal3;

	private boolean hasNavigationBar() {
		Resources res = getResources();
		// Looks up the platform's own resource by name. getIdentifier returns 0 when the resource
		// does not exist, and the id > 0 check treats that as no navigation bar.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	private Snackbar makeSnackbar(int id) {
		return Snackbar.make(snackbarParent, id, Snackbar.LENGTH_LONG);
	}

	/**
	 * Stores the controller's hasNoMoves state under the extra that onCreate reads. With a null
	 * controller nothing is stored, and onCreate falls back to false.
	 */
	public static void putCanChangeDeal3(Intent intent, GameController controller) {
		if (controller != null) {
			boolean canChangeDeal3 = controller.hasNoMoves();
			intent.putExtra("can_change_deal3", canChangeDeal3);
		}
	}

	private void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	void finishWithResult() {
		setResult(1);
		finish();
	}

	void showFullscreenMessage(boolean fullscreen) {
		// The hint appears only when fullscreen is being turned on, immersive mode is unsupported
		// and the device shows a navigation bar.
		if (!FullscreenHelper.IMMERSIVE_SUPPORTED && fullscreen && hasNavigationBar()) {
			makeSnackbar(R.string.pref_message_screen_fullscreen).show();
		}
	}

	/**
	 * Returning false makes the preference reject the change. The snackbar action lets the user
	 * leave settings with result code 1 instead.
	 */
	boolean confirmDraw3Change() {
		if (!canChangeDeal3) {
			Snackbar snackbar = makeSnackbar(R.string.pref_message_game_draw_3);
			snackbar.setAction(R.string.pref_button_game_draw_3, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithResult();
				}
			});
			snackbar.show();
			return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canChangeDeal3 = getIntent().getBooleanExtra("can_change_deal3", false);
		setContentView(R.layout.activity_settings);
		snackbarParent = findViewById(R.id.snackbar_parent);
		setupActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
