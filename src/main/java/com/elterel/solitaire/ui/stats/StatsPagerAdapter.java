/*
 * Supplies one StatsPageFragment per GameStats entry to the ViewPager, and builds each tab title
 * from the entry's game mode and draw setting. setPages replaces the whole list. Together with
 * POSITION_NONE, this makes the pager rebuild every page.
 */
package com.elterel.solitaire.ui.stats;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elterel.solitaire.R;

import java.util.HashMap;
import java.util.List;

class StatsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Maps each game mode key to the string resource used in page titles.
	 */
	private final HashMap<String, Integer> titles = new HashMap<>(4);
	private final Resources resources;
	private List<GameStats> pages;

	StatsPagerAdapter(Resources resources, FragmentManager fm) {
		super(fm);
		titles.put("no_score", R.string.new_game_no_score);
		titles.put("standard", R.string.new_game_standard);
		titles.put("vegas", R.string.new_game_vegas);
		titles.put("vegas_cumulative", R.string.new_game_vegas_cumulative);
		this.resources = resources;
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		GameStats stats = pages.get(position);
		String gameType = stats.getGameMode();
		boolean draw3 = stats.isDraw3();
		String mode = resources.getString(titles.get(gameType));
		// Example: mode vegas with draw3 true yields stats_draw_3 formatted with the vegas name.
		return draw3 ? resources.getString(R.string.stats_draw_3, mode) :
			resources.getString(R.string.stats_draw_1, mode);
	}

	@Override
	public Fragment getItem(int position) {
		return StatsPageFragment.newInstance(pages.get(position));
	}

	void setPages(List<GameStats> pages) {
		this.pages = pages;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every existing page counts as gone after notifyDataSetChanged, so fragments made from
		// old stats are replaced.
		return POSITION_NONE;
	}

}
