package hr.valvaza.widgetsmodule.ui.adapters;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a CursorWrapperIdFilter: one item per group of rows. Before
 * onBindViewHolder(VH, CursorWrapperIdFilter) runs the wrapper is moved to the bound group; the
 * group's rows are read with getCountInGroup and moveToPositionInsideGroup.
 */
public abstract class CursorFilterRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends CursorRecyclerViewAdapter<VH> {

    public CursorFilterRecyclerViewAdapter(CursorWrapperIdFilter cursor) {
        super(cursor);
    }

    public abstract void onBindViewHolder(VH holder, CursorWrapperIdFilter cursor);

    @Override
    public void onBindViewHolder(VH holder, Cursor cursor) {
        onBindViewHolder(holder, (CursorWrapperIdFilter) cursor);
    }
}
