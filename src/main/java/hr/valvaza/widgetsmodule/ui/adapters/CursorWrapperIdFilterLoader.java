package hr.valvaza.widgetsmodule.ui.adapters;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Static library version of {@link android.content.CursorLoader} but using the
 * {@link CursorWrapperIdFilter} instead of {@link Cursor}.
 */
public class CursorWrapperIdFilterLoader extends AsyncTaskLoader<CursorWrapperIdFilter> {
    /**
     * Registered on each loaded cursor so that content changes trigger a fresh load.
     */
    final Loader<CursorWrapperIdFilter>.ForceLoadContentObserver mObserver;
    final boolean filterIds;
    final String filterIdsSortedBy;
    /**
     * Last delivered cursor
     */
    CursorWrapperIdFilter mCursor;
    Uri mUri;
    String[] mProjection;
    String mSelection;
    String[] mSelectionArgs;
    String mSortOrder;

    /**
     * Non-null only while a query runs. It is guarded by this loader's monitor, so
     * cancelLoadInBackground sees either a live signal or null.
     */
    CancellationSignal mCancellationSignal;

    @Override
    public CursorWrapperIdFilter loadInBackground() {
        // Cancellation is checked and the signal is created under the lock, so a cancel that
        // arrives meanwhile is not lost.
        synchronized (CursorWrapperIdFilterLoader.this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                mCancellationSignal = new CancellationSignal();
            }
        }
        try {
            Cursor cursor = null;
            // The query runs only on JELLY_BEAN and later. Below that, cursor stays null and the
            // wrapper is built around null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                cursor = getContext().getContentResolver().query(mUri, mProjection, mSelection,
                        mSelectionArgs, mSortOrder, mCancellationSignal);
            }
            // getCount fills the window on this background thread rather than on the UI thread. If
            // that or the observer registration throws, the cursor is closed before the rethrow so
            // it does not leak.
            if (cursor != null) {
                try {
                    // Ensure the cursor window is filled
                    cursor.getCount();
                    cursor.registerContentObserver(mObserver);
                } catch (RuntimeException ex) {
                    cursor.close();
                    throw ex;
                }
            }
            // This three-argument constructor filters by id whatever filterIds holds.
            // filterIdsSortedBy picks the id column, or _id when empty.
            return new CursorWrapperIdFilter(cursor, filterIds, filterIdsSortedBy);
        } finally {
            // Cleared in finally so a later cancel never signals a finished query.
            synchronized (CursorWrapperIdFilterLoader.this) {
                mCancellationSignal = null;
            }
        }
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (CursorWrapperIdFilterLoader.this) {
            if (mCancellationSignal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(CursorWrapperIdFilter cursor) {
        // A result that arrives after reset has no receiver, so it is closed here.
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        CursorWrapperIdFilter oldCursor = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // The old cursor is closed only after the new one is delivered, so the receiver never
        // holds a closed cursor. The same instance delivered again is left open.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    /**
     * Creates an empty CursorWrapperIdFilterLoader
     */
    public CursorWrapperIdFilterLoader(Context context, boolean filterIds, String filterIdsSortedBy) {
        super(context);
        this.filterIdsSortedBy = filterIdsSortedBy;
        this.filterIds = filterIds;
        // One observer per loader, registered on every cursor it loads.
        mObserver = new ForceLoadContentObserver();
    }

    /**
     * Creates a fully-specified CursorWrapperIdFilterLoader.  See
     * {@link android.content.ContentResolver#query(Uri, String[], String, String[], String)
     * ContentResolver.query()} for documentation on the meaning of the
     * parameters.  CursorWrapperIdFilterLoader will take care of automatically closing
     * the cursor after the load completes.
     *
     * @param context       The context to use for the query.
     * @param uri           The URI, using the content:// scheme, for the content to
     *                      retrieve.
     * @param projection    A list of which columns to return.  Passing null will
     *                      return all columns, which is inefficient.
     * @param selection     A filter describing the rows to return.  Passing null
     *                      will return all rows, which is inefficient.
     * @param selectionArgs You may include ?s in selection, which will be
     *                      replaced by
     *                      the values from selectionArgs, in order that they appear
     *                      in the
     *                      selection. The values will be bound as Strings.
     * @param sortOrder     How to order the rows, formatted as an SQL
     *                      ORDER BY
     *                      clause (excluding the ORDER BY itself). Passing null will
     *                      use the
     *                      default sort order, which may be unordered.
     * @param filterIds     Filter data to contain only items with unique id
     * @param filterIdsSortedBy Column of uri data sorted by
     */
    public CursorWrapperIdFilterLoader(Context context, boolean filterIds, String filterIdsSortedBy, Uri uri, String[] projection,
                                       String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        this.filterIdsSortedBy = filterIdsSortedBy;
        this.filterIds = filterIds;
        mObserver = new ForceLoadContentObserver();
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    /**
     * Starts an asynchronous load of the data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once. A new load starts only if content changed while
        // stopped or nothing has loaded yet.
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(CursorWrapperIdFilter cursor) {
        // A canceled load's result is never delivered, so it is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        // Any running load is cancelled before the cached cursor is closed and dropped, so the
        // next start loads from scratch.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    /**
     * @return data URI
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * Sets data URI to load
     *
     * @param uri data URI
     */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * @return query projection
     */
    public String[] getProjection() {
        return mProjection;
    }

    /**
     * Sets query projection
     *
     * @param projection query projection
     */
    public void setProjection(String[] projection) {
        mProjection = projection;
    }

    /**
     * @return query selection
     */
    public String getSelection() {
        return mSelection;
    }

    /**
     * Sets query selection
     *
     * @param selection query selection
     */
    public void setSelection(String selection) {
        mSelection = selection;
    }

    /**
     * @return query selection arguments
     */
    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    /**
     * Sets query selection arguments
     *
     * @param selectionArgs query selection arguments
     */
    public void setSelectionArgs(String[] selectionArgs) {
        mSelectionArgs = selectionArgs;
    }

    /**
     * @return Query sort order
     */
    public String getSortOrder() {
        return mSortOrder;
    }

    /**
     * Sets Query sort order
     *
     * @param sortOrder Query sort order
     */
    public void setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.print(prefix);
        writer.print("mUri=");
        writer.println(mUri);
        writer.print(prefix);
        writer.print("mProjection=");
        writer.println(Arrays.toString(mProjection));
        writer.print(prefix);
        writer.print("mSelection=");
        writer.println(mSelection);
        writer.print(prefix);
        writer.print("mSelectionArgs=");
        writer.println(Arrays.toString(mSelectionArgs));
        writer.print(prefix);
        writer.print("mSortOrder=");
        writer.println(mSortOrder);
        writer.print(prefix);
        writer.print("mCursor=");
        writer.println(mCursor);
    }
}
