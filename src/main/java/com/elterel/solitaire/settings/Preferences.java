/*
 * Wraps SharedPreferences so keys and defaults are given as resource IDs: each key ID is resolved
 * to its string, and each default ID to a boolean or string resource, before the lookup. The
 * editor resolves keys the same way for writes, which persist only when apply is called.
 */
package com.elterel.solitaire.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class Preferences {

    private final SharedPreferences preferences;
    private final Resources resources;

    public Preferences(
            Resources resources,
            SharedPreferences preferences) {
        this.resources = resources;
        this.preferences = preferences;
    }

    public static Preferences from(Context context) {
        // Reads from the context's default shared preferences file.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new Preferences(context.getResources(), preferences);
    }

    private String resolveString(int key) {
        return resources.getString(key);
    }

    @SuppressLint("CommitPrefEdits")
    public PreferencesEditor edit() {
        return new PreferencesEditor(preferences.edit());
    }

    public boolean getBoolean(int key, int defValue) {
        // defValue is a resource ID, not the value itself; for example, if the bool resource it
        // names is true, an unset key reads as true.
        return preferences.getBoolean(resolveString(key), resources.getBoolean(defValue));
    }

    public String getString(int key, int defValue) {
        return preferences.getString(resolveString(key), resources.getString(defValue));
    }

    /**
     * Inner class so it can reuse the outer instance's resolveString and resources.
     */
    public class PreferencesEditor {

        private final SharedPreferences.Editor editor;

        private PreferencesEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void apply() {
            // Changes take effect only here; apply updates memory at once and writes to disk in
            // the background.
            editor.apply();
        }

        public PreferencesEditor putBoolean(int key, boolean value) {
            editor.putBoolean(resolveString(key), value);
            // Returns this so several puts can be chained before apply.
            return this;
        }

        public PreferencesEditor putString(int key, String value) {
            editor.putString(resolveString(key), value);
            return this;
        }
    }
}
