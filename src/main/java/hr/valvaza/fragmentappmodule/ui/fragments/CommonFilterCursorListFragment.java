/*
 * Loads a filterable list through a LoaderManager loader that yields a CursorWrapperIdFilter and
 * shows it with a CursorFilterRecyclerViewAdapter in the RecyclerView that CommonListFragment sets
 * up. The adapter is built in onCreate. Loading starts on each resume and on each refresh while
 * not paused. The loader is destroyed on pause, and closeDbConn runs in onDestroy. Each finished
 * load swaps the wrapper into the adapter, applies a restored scroll position once and then calls
 * the subclass hook.
 */
package hr.valvaza.fragmentappmodule.ui.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import hr.valvaza.widgetsmodule.ui.adapters.CursorFilterRecyclerViewAdapter;
import hr.valvaza.widgetsmodule.ui.adapters.CursorWrapperIdFilter;

/**
 * Shared methods for fragments that contain FILTER CursorRecyclerView (that use database Cursor)
 */
public abstract class CommonFilterCursorListFragment extends CommonListFragment implements LoaderManager.LoaderCallbacks<CursorWrapperIdFilter> {




    /**
     * Private, so subclasses reach it only through getAdapter, which returns it as a plain
     * RecyclerView.Adapter.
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
        // Built before onCreateView, so setRecyclerView can attach it to the list through
        // getAdapter.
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
            // While paused the refresh is only logged at verbose level and dropped; onResume
            // starts a load anyway when the fragment returns.
            logger(Log.VERBOSE, getMyTag(),"refreshLayout received base ignore, paused!",null);
        } else {
            loadListData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the loader on pause makes the next onResume go through initLoader with a new
        // loader.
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
            // If a loader with this id exists, restartLoader reloads it; otherwise initLoader
            // creates it, and its callbacks come back to this fragment. Failures are logged as
            // warnings and swallowed.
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
        // A listPosition other than -1 is restored from saved state; it is used on the first
        // finished load only and then reset, so later reloads keep the current scroll.
        if (listPosition != -1) {
            recyclerView.scrollToPosition(listPosition);
            listPosition = -1;
        }
        loadListDataFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<CursorWrapperIdFilter> loader) {
        logger(Log.VERBOSE, getMyTag(), "onLoaderReset",null);
        // Drops the adapter's cursor when the loader resets, which empties the list until the next
        // load finishes.
        adapter.changeCursor(null);
    }
}
