/*
 * Turns a list setting's dialog into a prompt: the title is removed, a message is shown, and the
 * positive button ends the hosting SettingsActivity through finishWithResult, so the caller gets
 * result code 1. Because the ListPreference version of onPrepareDialogBuilder is not called, no
 * list of entries is added to this dialog.
 */
package com.elterel.solitaire.ui.settings;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.elterel.solitaire.R;

public class GameModePreference extends ListPreference {

	public GameModePreference(Context context) {
		super(context);
	}

	public GameModePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GameModePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GameModePreference(Context context, AttributeSet attrs, int defStyleAttr,
							  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle(null);
		builder.setMessage(R.string.pref_message_game_mode);
		builder.setPositiveButton(R.string.pref_button_game_mode, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The preference must live inside SettingsActivity; any other host makes this cast
				// throw.
				SettingsActivity activity = (SettingsActivity) getContext();
				activity.finishWithResult();
			}
		});
	}

}
