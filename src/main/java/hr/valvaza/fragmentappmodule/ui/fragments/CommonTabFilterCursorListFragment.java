/*
 * Loads a filterable list for a fragment used as a tab page, through a LoaderManager loader that
 * yields a CursorWrapperIdFilter shown by a CursorFilterRecyclerViewAdapter. The adapter is built
 * in onCreate. Loading starts on each resume and on each refresh while not paused. The loader is
 * destroyed on pause, and closeDbConn runs in onDestroy. Each finished load swaps the wrapper into
 * the adapter, applies a restored scroll position once and then calls the subclass hook.
 */
package hr.valvaza.fragmentappmodule.ui.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import hr.valvaza.fragmentappmodule.ui.interfaces.TabFragment;
import hr.valvaza.widgetsmodule.ui.adapters.CursorFilterRecyclerViewAdapter;
import hr.valvaza.widgetsmodule.ui.adapters.CursorWrapperIdFilter;

/**
 * Shared methods for tabs fragments that contain FILTER CursorRecyclerView (that use database Cursor)
 */
public abstract class CommonTabFilterCursorListFragment extends CommonTabListFragment implements LoaderManager.LoaderCallbacks<CursorWrapperIdFilter>, TabFragment {




    /**
     * Private, so subclasses and the list setup get it only through getAdapter.
     */
    private CursorFilterRecyclerViewAdapter adapter;

    /** implemented by subclasses */
    protected abstract int getLoaderId();
    protected abstract CursorFilterRecyclerViewAdapter setCursorAdapterImpl();
    protected abstract void closeDbConn();
    protected abstract void loadListDataFinished(Loader<CursorWrapperIdFilter> loader, CursorWrapperIdFilter data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists, so the list receives this adapter from getAdapter during
        // setup.
        adapter = setCursorAdapterImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadListData();
    }

    @Override
    public void refreshLayout(Bundle extras) {
        if (isPaused()) {
            // A paused fragment logs the refresh at verbose level and drops it; nothing is queued,
            // and onResume reloads anyway.
            logger(Log.VERBOSE, getMyTag(),"refreshLayout received base ignore, paused!",null);
        } else {
            loadListData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying the loader on pause means a fresh loader is created through initLoader on the
        // next resume.
        getLoaderManager().destroyLoader(getLoaderId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDbConn();
    }

    /**
     * Restarts the loader if it already exists, otherwise initializes it
     */
    @UiThread
    public void loadListData() {
        try {
            // An existing loader is restarted to reload, and a missing one is created with
            // initLoader. This fragment receives the callbacks, and exceptions are logged as
            // warnings and not rethrown.
            final Loader<CursorWrapperIdFilter> tsLoader = getLoaderManager().getLoader(getLoaderId());
            if (tsLoader != null) {
                logger(Log.VERBOSE, getMyTag(), "reloadListData restartLoader",null);
                getLoaderManager().restartLoader(getLoaderId(), null, this);
            } else {
                logger(Log.VERBOSE, getMyTag(), "reloadListData initLoader",null);
                getLoaderManager().initLoader(getLoaderId(), null, this);
            }
        } catch (Exception e) {
            logger(Log.WARN, getMyTag(), "loadListData ignored exception " + e.getMessage(), null);
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onLoadFinished(Loader<CursorWrapperIdFilter> loader, CursorWrapperIdFilter data) {
        adapter.changeCursor(data);
        // A restored position such as 7 makes the list scroll to row 7 on the first finished load;
        // it is then reset to -1 so later reloads do not scroll.
        if (listPosition != -1) {
            recyclerView.scrollToPosition(listPosition);
            listPosition = -1;
        }
        loadListDataFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<CursorWrapperIdFilter> loader) {
        logger(Log.VERBOSE, getMyTag(), "onLoaderReset",null);
        // Removes the cursor from the adapter when the loader resets, emptying the list until the
        // next load delivers data.
        adapter.changeCursor(null);
    }
}
