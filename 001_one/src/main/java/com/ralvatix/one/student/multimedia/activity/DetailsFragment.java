package com.ralvatix.one.student.multimedia.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ralvatix.one.master.student.R;

/**
 * The media screen's right pane: the grid (R.id.gridView) that ListFrag fills with the videos
 * of the bin chosen on the left.
 */
public class DetailsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setId(R.id.gridView);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth((int) (getResources().getDisplayMetrics().density * 160));
		FrameLayout root = new FrameLayout(getActivity()); // the fragment's id goes on the root, the grid keeps its own
		root.addView(grid);
		return root;
	}
}
