/*
 * Loads the settings screen from XML and attaches listeners. The game mode and screen orientation
 * lists show their chosen entry as their summary through one shared SummaryUpdater. The draw-3 and
 * fullscreen settings pass their changes to SettingsActivity. Each listener casts the host
 * activity, so the fragment must be placed in SettingsActivity.
 */
package com.elterel.solitaire.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.elterel.solitaire.R;

public class SettingsFragment extends PreferenceFragment {

	/**
	 * Its return value decides whether the new draw-3 value is saved. SettingsActivity rejects the
	 * value when canChangeDeal3 is false.
	 */
	private class Draw3ChangeListener implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			SettingsActivity activity = (SettingsActivity) getActivity();
			return activity.confirmDraw3Change();
		}
	}

	private class FullscreenChangeListener implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			SettingsActivity activity = (SettingsActivity) getActivity();
			// The cast assumes the fullscreen preference stores a boolean value.
			activity.showFullscreenMessage((Boolean) newValue);
			return true;
		}
	}

	private static final class SummaryUpdater implements Preference.OnPreferenceChangeListener {
		public void updateSummary(Preference preference, Object value) {
			String stringValue = value.toString();

			if (preference instanceof ListPreference) {
				// Set the summary to reflect the new value.
				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);
				// A value that is not among the entry values gives index -1 and clears the
				// summary.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

			} else {
				// For all other preferences, set the summary to the value's
				// simple string representation.
				preference.setSummary(stringValue);
			}
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			updateSummary(preference, newValue);
			// Returning true lets the new value be saved after the summary is updated.
			return true;
		}
	}

	private final SummaryUpdater summaryUpdater = new SummaryUpdater();

	private void bindPreference(Preference pref) {
		pref.setOnPreferenceChangeListener(summaryUpdater);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pref.getContext());
		// Shows the stored value right away, since the listener fires only on later changes. An
		// unset key is read as an empty string.
		summaryUpdater.updateSummary(pref, prefs.getString(pref.getKey(), ""));
	}

	private Preference findPreferenceByResId(int id) {
		return findPreference(getActivity().getString(id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		bindPreference(findPreferenceByResId(R.string.pref_key_game_mode));
		findPreferenceByResId(R.string.pref_key_game_draw_3).setOnPreferenceChangeListener(
				new Draw3ChangeListener());
		bindPreference(findPreferenceByResId(R.string.pref_key_screen_orientation));
		findPreferenceByResId(R.string.pref_key_screen_fullscreen).setOnPreferenceChangeListener(
				new FullscreenChangeListener());
	}

}
