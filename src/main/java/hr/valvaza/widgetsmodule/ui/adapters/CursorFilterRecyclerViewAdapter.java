package hr.valvaza.widgetsmodule.ui.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a CursorWrapperIdFilter: one item per group of rows. Before
 * onBindViewHolder(VH, CursorWrapperIdFilter) runs the wrapper is moved to the bound group; the
 * group's rows are read with getCountInGroup and moveToPositionInsideGroup.
 */
public abstract class CursorFilterRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private CursorWrapperIdFilter mCursor;

    public CursorFilterRecyclerViewAdapter(CursorWrapperIdFilter cursor) {
        mCursor = cursor;
    }

    public CursorWrapperIdFilter getCursor() {
        return mCursor;
    }

    public abstract void onBindViewHolder(VH holder, CursorWrapperIdFilter cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!isValid(mCursor) || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    @Override
    public int getItemCount() {
        return isValid(mCursor) ? mCursor.getCount() : 0;
    }

    /**
     * Shows the new cursor and closes the old one.
     */
    public void changeCursor(CursorWrapperIdFilter cursor) {
        if (cursor == mCursor) {
            return;
        }
        CursorWrapperIdFilter old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }

    private static boolean isValid(CursorWrapperIdFilter cursor) {
        return cursor != null && !cursor.isClosed();
    }
}
