/*
 * Hosts a RecyclerView inside a tab fragment. onCreateView first restores the saved first visible
 * position, then lets the parent build the view. It then finds the list by recyclerViewId and
 * calls setRecyclerView, which wires in the pieces the ListFragmentIntf methods supply.
 * onSaveInstanceState writes the position back under the same bundle key.
 */
package hr.valvaza.fragmentappmodule.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.valvaza.fragmentappmodule.ui.interfaces.ListFragmentIntf;
import hr.valvaza.widgetsmodule.ui.adapters.RecyclerItemClickListener;

public abstract class CommonTabListFragment extends CommonTabFragment implements
		RecyclerItemClickListener.OnItemClickListener, ListFragmentIntf {
	
	public RecyclerView recyclerView;
	/**
	 * First visible position restored from the saved state, or -1 when there is none.
	 */
	int listPosition = -1;

	/**
	 * Builds a new click listener that reports item clicks to this fragment. It reads
	 * recyclerView, so it only works after onCreateView has assigned it. If an override returns
	 * null, setRecyclerView skips it.
	 */
	public RecyclerItemClickListener onItemTouchListener() {
		return new RecyclerItemClickListener(getMyContext(), recyclerView,
				this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// The key and the -1 default match what onSaveInstanceState writes, so a missing value
			// yields -1.
			listPosition = savedInstanceState.getInt(
					"LIST_POSITION_RESTORE", -1);
			logger(Log.VERBOSE, getMyTag(), "savedInstanceState listPosition:"
					+ listPosition, null);
		} else {
			listPosition = -1;
		}

		View rootView;
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView != null) {
			recyclerView = (RecyclerView) rootView
					.findViewById(recyclerViewId());

			setRecyclerView();
		}

		return rootView;
	}

	/**
	 * Sets:<br>
	 * 1) layout manager<br>
	 * 2) item click listeners<br>
	 * 3) item decoration<br>
	 * 4) adapter<br>
	 * 5) setOnScrollListener
	 */
	public void setRecyclerView() {

		recyclerView.setLayoutManager(setLayoutManagerImpl());
		RecyclerItemClickListener recyclerItemClickListener = onItemTouchListener();
		if (recyclerItemClickListener != null) {
			recyclerView.addOnItemTouchListener(recyclerItemClickListener);
		} else {
			logger(Log.VERBOSE, getMyTag(), "onItemTouchListener skipped",
					null);
		}
		if (setItemDecorationImpl() != null)
			recyclerView.addItemDecoration(setItemDecorationImpl());

		recyclerView.setAdapter(getAdapter());

		if (setOnScrollListener() != null) {
			recyclerView.addOnScrollListener(setOnScrollListener());
		}
	}

	/**
	 * Saves the first visible list position so it can be restored in
	 * {@link #onCreateView}.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		try {
			// The cast expects a LinearLayoutManager or a subclass of it; any other manager
			// throws, the catch logs it, and no position is stored.
			if (recyclerView != null)
				outState.putInt("LIST_POSITION_RESTORE",
						((LinearLayoutManager) recyclerView.getLayoutManager())
								.findFirstVisibleItemPosition());

		} catch (Exception e) {
			logger(Log.ERROR, getMyTag(),
					"onSaveInstanceState LIST_POSITION_RESTORE problem", e);
		}
		super.onSaveInstanceState(outState);
	}

}
