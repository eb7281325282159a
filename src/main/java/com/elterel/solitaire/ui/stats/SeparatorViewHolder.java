/*
 * Holds a separator row in the stats list; it has nothing to bind.
 */
package com.elterel.solitaire.ui.stats;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SeparatorViewHolder extends RecyclerView.ViewHolder {

	SeparatorViewHolder(View itemView) {
		super(itemView);
	}

}
