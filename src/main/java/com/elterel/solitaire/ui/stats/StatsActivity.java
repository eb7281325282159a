/*
 * Shows game statistics as swipeable pages with tabs, or an empty-state view when there are none.
 * A StatsLoader delivers the stats through LiveData tied to this activity's lifecycle, and
 * onStatsLoaded refreshes the pager. When the activity is started through launch, the page
 * matching that game's mode and draw setting is selected on the first non-empty load. The loader
 * is closed in onDestroy.
 */
package com.elterel.solitaire.ui.stats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elterel.solitaire.R;
import com.google.android.material.tabs.TabLayout;

import app.game.GameController;

public class StatsActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private StatsPagerAdapter statsPagerAdapter;
	private TabLayout tabLayout;
	private View emptyStateView;
	/**
	 * The game passed in by launch. It is cleared after its first use, so later loads keep the
	 * page the user is on.
	 */
	private GameInfo pendingGameData;
	private StatsLoader loader;

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	public static void launch(Activity activity, GameController controller) {
		Intent intent = new Intent(activity, StatsActivity.class);
		if(controller != null) {
			intent.putExtra("gameData", new GameInfo(controller));
		}
		activity.startActivity(intent);
	}

	void onStatsLoaded(StatsList stats) {
		statsPagerAdapter.setPages(stats);
		// A null or empty result hides the tabs and shows the empty-state view. pendingGameData
		// stays in place for a later non-empty load.
		boolean emptyStats = stats == null || stats.size() <= 0;
		tabLayout.setVisibility(emptyStats ? View.GONE : View.VISIBLE);
		emptyStateView.setVisibility(emptyStats ? View.VISIBLE : View.GONE);
		if (!emptyStats && pendingGameData != null) {
			// A game with no matching page gives index -1 and leaves the pager where it is.
			int ix = stats.indexOfGame(pendingGameData.getGameName(), pendingGameData.isDraw3());
			if (ix >= 0) {
				viewPager.setCurrentItem(ix);
			}
			pendingGameData = null;
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);
		setupToolbar();
		statsPagerAdapter = new StatsPagerAdapter(getResources(), getSupportFragmentManager());
		viewPager = findViewById(R.id.game_pager);
		viewPager.setAdapter(statsPagerAdapter);
		tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		emptyStateView = findViewById(R.id.empty_state);

		// This runs only on first creation. After a recreation the pager restores its own page, so
		// the launch game is not applied again.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			pendingGameData = intent.getParcelableExtra("gameData");
		}

		loader = new StatsLoader(getApplicationContext());
		loader.getLiveData().observe(this, this::onStatsLoaded);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.stats, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.reset_stats:
				ResetStatsDialogFragment dialog = new ResetStatsDialogFragment();
				dialog.show(getSupportFragmentManager(), "resetConfirmationDialog");
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return false;
	}

}
