/*
 * Feeds one page's list of StatEntry items to a RecyclerView: null entries become separator rows
 * and the others become title and value rows. setItems swaps in the whole list and redraws it.
 */
package com.elterel.solitaire.ui.stats;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elterel.solitaire.R;

import java.util.List;

class StatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<StatEntry> items;

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		StatEntry item = items.get(position);
		if (item == null) {
			return 3;
		} else {
			return item.getHasRatio() ? 2 : 1;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Separator holders are skipped, so a null entry is never read here.
		if (holder instanceof StatsViewHolder) {
			StatsViewHolder sHolder = (StatsViewHolder) holder;
			Resources resources = holder.itemView.getResources();
			StatEntry item = items.get(position);
			sHolder.setTitle(item.getLabelId());
			sHolder.setValue(item.format(resources));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case 1:
			case 2:
				View view = inflater.inflate(R.layout.item_stats, parent, false);
				return new StatsViewHolder(view);
			case 3:
				view = inflater.inflate(R.layout.item_separator, parent, false);
				return new SeparatorViewHolder(view);
			// Any type other than those returned by getItemViewType is rejected.
			default:
				throw new IllegalArgumentException("Invalid view type: " + viewType);
		}
	}

	public void setItems(List<StatEntry> items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
