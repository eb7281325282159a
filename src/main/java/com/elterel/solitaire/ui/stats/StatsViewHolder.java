/*
 * Holds one title and value row of the stats list. Its two text views are looked up once, so
 * StatsAdapter can set them on each bind.
 */
package com.elterel.solitaire.ui.stats;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elterel.solitaire.R;

class StatsViewHolder extends RecyclerView.ViewHolder {

	private final TextView titleView;
	private final TextView valueView;

	StatsViewHolder(View itemView) {
		super(itemView);
		titleView = itemView.findViewById(R.id.stats_title);
		valueView = itemView.findViewById(R.id.stats_value);
	}

	/**
	 * Takes a string resource id, not text.
	 */
	void setTitle(int title) {
		titleView.setText(title);
	}

	void setValue(String value) {
		valueView.setText(value);
	}

}
