/*
 * Loads a list from a database cursor through a LoaderManager loader and shows it in the
 * RecyclerView that CommonListFragment sets up. The adapter is created in onCreate. A load starts
 * on each resume and on each refresh while not paused. The loader is destroyed on pause, so a
 * cursor is held only while the fragment is resumed. Each finished load hands the cursor to the
 * adapter, scrolls once to a restored position and then calls the subclass hook; closeDbConn runs
 * in onDestroy.
 */
package hr.valvaza.fragmentappmodule.ui.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;

/**
 * Shared methods for fragments that contain CursorRecyclerView (that use database Cursor)
 */
public abstract class CommonCursorListFragment extends CommonListFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    protected CursorRecyclerViewAdapter adapter;

    /** implemented by subclasses */
    protected abstract int getLoaderId();
    protected abstract CursorRecyclerViewAdapter setCursorAdapterImpl();
    protected abstract void closeDbConn();
    protected abstract void loadListDataFinished(Loader<Cursor> loader, Cursor data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onCreateView, so getAdapter already returns it
        // when setRecyclerView attaches it to the list.
        adapter = setCursorAdapterImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadListData();
    }

    @Override
    public void refreshLayout(Bundle extras) {
        // A refresh while paused is logged and dropped rather than queued; onResume reloads anyway
        // when the fragment comes back.
        if (isPaused()) {
            logger(Log.WARN, getMyTag(),"CommonTabCursorListFragment refreshLayout received ignore, paused!",null);
        } else {
            loadListData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying the loader here means the next onResume finds no loader and takes the
        // initLoader branch.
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
            // Example: on the first resume getLoader returns null and initLoader starts a load; a
            // refresh while resumed finds the loader, and restartLoader reloads it. Exceptions are
            // logged as warnings and not rethrown.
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
        adapter.changeCursor(data);
        // The restored listPosition is applied only on the first finished load and then reset to
        // -1, so later reloads do not scroll the list.
        if (listPosition != -1) {
            recyclerView.scrollToPosition(listPosition);
            listPosition = -1;
        }
        loadListDataFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        logger(Log.VERBOSE, getMyTag(), "onLoaderReset",null);
        // Clears the adapter's cursor when the loader resets, so the list no longer reads from a
        // cursor the loader is releasing.
        adapter.changeCursor(null);
    }
}
