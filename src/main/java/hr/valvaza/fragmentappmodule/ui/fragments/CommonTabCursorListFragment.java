/*
 * Loads a cursor-backed list for a fragment used as a page in a tab container, through a
 * LoaderManager loader. The adapter is built in onCreate. A load starts on each resume and on each
 * refresh while not paused, and the loader is destroyed on pause so a new one is created on
 * return. A finished load swaps the cursor into the adapter, even a null one after a warning,
 * applies a restored scroll position once and then calls the subclass hook. closeDbConn runs in
 * onDestroy.
 */
package hr.valvaza.fragmentappmodule.ui.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import hr.valvaza.fragmentappmodule.ui.interfaces.TabFragment;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;

/**
 * Shared methods for tabs fragments that contain CursorRecyclerView (that use database Cursor)
 */
public abstract class CommonTabCursorListFragment extends CommonTabListFragment implements LoaderManager.LoaderCallbacks<Cursor>, TabFragment {




    /**
     * Protected so subclasses can reach the concrete cursor adapter directly; getAdapter returns
     * the same object as a plain RecyclerView.Adapter.
     */
    protected CursorRecyclerViewAdapter adapter;

    /** implemented by subclasses */
    protected abstract int getLoaderId();
    protected abstract CursorRecyclerViewAdapter setCursorAdapterImpl();
    protected abstract void closeDbConn();
    protected abstract void loadListDataFinished(Loader<Cursor> loader, Cursor data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before the list view is set up and before any load can
        // finish.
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
            // Refreshes that arrive while paused are logged and ignored; the reload in onResume
            // covers them when the fragment returns.
            logger(Log.WARN, getMyTag(),"CommonTabCursorListFragment refreshLayout received ignore, paused!",null);
        } else {
            loadListData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without a loader for this id, the next loadListData call takes the initLoader branch.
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
            // Example: the first resume finds no loader and calls initLoader; a later refresh
            // finds it and calls restartLoader. Exceptions are logged as warnings only.
            final Loader<Cursor> tsLoader = getLoaderManager().getLoader(getLoaderId());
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
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is still passed to the adapter, which clears the list; the warning only
        // points out that the loader should return a cursor or loadListData should be called
        // again.
        if (data == null) {
            logger(Log.WARN, getMyTag(),"onLoadFinished cursor is null! Make sure that you return cursor or call loadListData when that happens",null);
        }
        adapter.changeCursor(data);
        // The inherited listPosition is used once, on the first finished load, then set back to -1
        // so later loads keep the current scroll.
        if (listPosition != -1) {
            recyclerView.scrollToPosition(listPosition);
            listPosition = -1;
        }
        loadListDataFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        logger(Log.VERBOSE, getMyTag(), "onLoaderReset",null);
        // Clears the adapter's cursor on reset, so the list stops reading from the released
        // cursor.
        adapter.changeCursor(null);
    }
}
