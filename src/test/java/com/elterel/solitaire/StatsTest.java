/*
 * Inserts game rows through the provider before the game screen starts, then opens StatsActivity
 * from the statistics menu by building the intent the game screen started. One test checks the tab
 * titles, which tab opens first and the figures in one tab. The other confirms a reset and waits
 * for the empty state. Both wait for the tabs to become visible before they check anything.
 */
package com.elterel.solitaire;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elterel.solitaire.ui.stats.StatsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	/** Records a game as the provider does, before the game screen starts. */
	private static void played(String type, int draw3, int win, int time, int score) {
		ContentValues row = new ContentValues();
		row.put("game_type", type);
		row.put("game_draw3", draw3);
		row.put("game_finished", win);
		row.put("game_win", win);
		row.put("game_undo_moves", 0);
		row.put("game_time", time);
		row.put("game_score", score);
		row.put("game_moves", 10);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://com.elterel.solitaire.provider/game"), row);
	}

	private static StatsActivity openStats(GameScreen screen) {
		screen.clickMenu(R.id.statistics);
		// The started intent is turned into a real activity, since Robolectric only records the
		// start.
		StatsActivity stats = Robolectric.buildActivity(StatsActivity.class,
				shadowOf(screen.activity).getNextStartedActivity()).setup().get();
		screen.waitUntil(() -> stats.findViewById(R.id.tabs).getVisibility() == View.VISIBLE);
		return stats;
	}

	@Test
	public void aTabPerModeAndDrawWithItsRowsOpensOnTheCurrentGame() throws Exception {
		// Five rows: two standard draw 1 and 3 tabs, vegas draw 1 and no_score; the expected
		// titles have no no_score tab.
		played("standard", 0, 0, 30, 5);
		played("standard", 1, 1, 100, 50);
		played("standard", 1, 0, 300, 10);
		played("vegas", 0, 0, 60, -40);
		played("no_score", 0, 1, 60, 0);
		GameScreen screen = GameScreen.launch();
		// Draw 3 on the current standard game makes the pager open on its tab, index 1.
		screen.game().setDeal3(true);
		StatsActivity stats = openStats(screen);

		TabLayout tabs = stats.findViewById(R.id.tabs);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTabAt(i).getText().toString());
		assertEquals("[Standard, draw 1, Standard, draw 3, Vegas, draw 1]", titles.toString());
		ViewPager pager = stats.findViewById(R.id.game_pager);
		assertEquals(1, pager.getCurrentItem());
		// instantiateItem returns tab 1's fragment, whose view is the RecyclerView of stat rows.
		RecyclerView rows = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).requireView();
		screen.waitUntil(() -> rows.getChildCount() > 0);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.stats_title);
			if (title != null)
				shown.append(title.getText()).append('=').append(((TextView) rows.getChildAt(i).findViewById(R.id.stats_value)).getText()).append(';');
		}
		// Standard draw 3 has two games: 100 + 300 seconds give 6:40, the 100-second win gives
		// 1:40 fastest, and that one win had no undo, so 100%.
		assertTrue(shown.toString(), shown.toString().startsWith("Games played=2;Games won=1 (50%);Games lost=1 (50%);"
				+ "Wins without undo=1 (100%);Total time=6:40;Fastest win=1:40;"));
	}

	@Test
	public void resetAsksThenTheOpenScreenShowsTheEmptyState() throws Exception {
		played("vegas", 1, 1, 100, 50);
		GameScreen screen = GameScreen.launch();
		StatsActivity stats = openStats(screen);
		((Toolbar) stats.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.reset_stats, 0);
		screen.waitUntil(() -> stats.getSupportFragmentManager().findFragmentByTag("resetConfirmationDialog") != null);
		AlertDialog confirm = (AlertDialog) ((DialogFragment) stats.getSupportFragmentManager()
				.findFragmentByTag("resetConfirmationDialog")).requireDialog();
		assertEquals(View.VISIBLE, stats.findViewById(R.id.tabs).getVisibility());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the open screen switches to the empty state and hides the tabs.
		screen.waitUntil(() -> stats.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, stats.findViewById(R.id.tabs).getVisibility());
	}
}
