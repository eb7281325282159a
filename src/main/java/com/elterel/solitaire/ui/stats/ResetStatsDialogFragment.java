/*
 * Asks the user to confirm before game statistics are erased. OK clears them through
 * GameStatsClient, and Cancel only closes the dialog because its listener is null.
 */
package com.elterel.solitaire.ui.stats;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elterel.solitaire.R;
import com.elterel.solitaire.model.GameStatsClient;

public class ResetStatsDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.stats_reset_confirmation);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// requireContext throws if the fragment has been detached by this point.
				GameStatsClient.clearStats(requireContext());
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}

}
