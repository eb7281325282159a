/*
 * Shows one game mode's statistics as a vertical list. newInstance stores the GameStats in the
 * fragment arguments, so a fragment recreated by the system can rebuild its adapter in onCreate.
 * onCreateView then attaches that adapter to the inflated RecyclerView.
 */
package com.elterel.solitaire.ui.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elterel.solitaire.R;

public class StatsPageFragment extends Fragment {

	private StatsAdapter adapter;

	static StatsPageFragment newInstance(GameStats stats) {
		Bundle args = new Bundle(1);
		args.putParcelable("page", stats);
		StatsPageFragment fragment = new StatsPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireArguments throws if the fragment was created without newInstance.
		Bundle args = requireArguments();
		GameStats stats = args.getParcelable("page");
		if(stats == null) {
			throw new IllegalArgumentException("Page cannot be null");
		}
		adapter = new StatsAdapter();
		adapter.setItems(stats.getData());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_stats, container, false);
		// Adapter changes do not alter the RecyclerView's own size, so it can skip a relayout of
		// its parent.
		view.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(requireContext(),
			LinearLayoutManager.VERTICAL, false);
		view.setLayoutManager(manager);
		view.setAdapter(adapter);
		return view;
	}

}
