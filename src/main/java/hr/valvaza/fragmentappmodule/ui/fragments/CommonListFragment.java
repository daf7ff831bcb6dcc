/*
 * Builds and configures the RecyclerView for list fragments and keeps its first visible position
 * across saved state. onCreateView reads the saved position, lets BaseFragment inflate the layout,
 * then finds the list by recyclerViewId. It wires the layout manager, touch listener, decoration,
 * adapter and scroll listener from subclass hooks. The position is left in listPosition for
 * subclasses to apply once data arrives.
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

/**
 * Shared methods for fragments that contain RecyclerView
 */

public abstract class CommonListFragment extends BaseFragment implements RecyclerItemClickListener.OnItemClickListener, ListFragmentIntf {

    public RecyclerView recyclerView;

    static final String LIST_POSITION_RESTORE = "LIST_POSITION_RESTORE";
    /**
     * -1 means there is nothing to restore; any other value is a row index to scroll to after the
     * next load.
     */
    int listPosition = -1;

    public RecyclerItemClickListener onItemTouchListener() {
        return new RecyclerItemClickListener(getMyContext(), recyclerView, this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //clear and restore instance state here
        if (savedInstanceState != null) {
            // A missing key also gives -1, so a saved state without a list position restores
            // nothing.
            listPosition = savedInstanceState.getInt(LIST_POSITION_RESTORE, -1);
            logger(Log.VERBOSE, getMyTag(), "savedInstanceState listPosition:"+listPosition,null);
        } else {
            listPosition = -1;
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The list is looked up only when a view was returned; with a null view recyclerView
            // keeps its earlier value and no setup runs.
            recyclerView = (RecyclerView) view.findViewById(recyclerViewId());
            setRecyclerView();
        }

        return view;
    }

    /**
     * Apply setup methods to recyclerView
     */
    public void setRecyclerView() {
        recyclerView.setLayoutManager(setLayoutManagerImpl());
        RecyclerItemClickListener onItemTouchListener = onItemTouchListener();
        if (onItemTouchListener != null) {
            recyclerView.addOnItemTouchListener(onItemTouchListener);
        } else {
            logger(Log.VERBOSE, getMyTag(), "onItemTouchListener skipped",null);
        }
        // Decoration and scroll listener are optional: a null from either hook means nothing is
        // added.
        if (setItemDecorationImpl() != null) {
            recyclerView.addItemDecoration(setItemDecorationImpl());
        }
        // The adapter comes from getAdapter, which the cursor list subclasses fill in onCreate,
        // before this runs.
        recyclerView.setAdapter(getAdapter());
        if (setOnScrollListener() != null) recyclerView.addOnScrollListener(setOnScrollListener());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (recyclerView != null) {
                // Works only with a LinearLayoutManager or a subclass of it; another manager makes
                // the cast throw, which is logged and leaves no position saved. Example: if row 12
                // is the first one on screen, 12 is saved and scrolled to later.
                outState.putInt(LIST_POSITION_RESTORE, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            }
        } catch (Exception e) {
            logger(Log.ERROR, getMyTag(), "onSaveInstanceState LIST_POSITION_RESTORE problem", e);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean tabFragment() {
        return false;
    }
}
