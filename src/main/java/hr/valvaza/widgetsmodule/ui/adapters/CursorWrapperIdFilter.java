package hr.valvaza.widgetsmodule.ui.adapters;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/**
 * Use wrapped cursor for checking if same ID is different than previous ID (skip same)
 */
public class CursorWrapperIdFilter extends CursorWrapper {

    /**
     * When true, only the first row of each run of equal ids is exposed. Rows must be sorted by
     * the id column so that equal ids sit together.
     */
    private final boolean filterIds;
    /**
     * Underlying row of each exposed position, null when not filtering. Example: ids 5,5,7,7,7,9
     * give index [0,2,5] and count 3.
     */
    private int[] index;
    private int count = 0;
    /**
     * Exposed position. realPos is the offset of the current row inside that position's group.
     */
    private int pos = 0;
    private int realPos = 0;

    /**
     * Create {@link CursorWrapperIdFilter} without filtering by id (filterIds = false, idColumn = "_id")
     *
     * @param cursor Cursor
     */
    public CursorWrapperIdFilter(Cursor cursor) {
        super(cursor);
        this.filterIds = false;
        initFilter(null);
    }

    /**
     * Create {@link CursorWrapperIdFilter} optionally filtering by id (filterIds, idColumn = "_id")
     *
     * @param cursor    {@link Cursor}
     * @param filterIds Filter data
     */
    public CursorWrapperIdFilter(Cursor cursor, boolean filterIds) {
        super(cursor);
        this.filterIds = filterIds;
        initFilter(null);
    }

    /**
     * Create {@link CursorWrapperIdFilter} wrapping a cursor, always filtering by id
     *
     * @param cursor        {@link Cursor}
     * @param filterIds     Not used, data is always filtered
     * @param filterIdsSortedBy Id column name in sorted cursor
     */
    public CursorWrapperIdFilter(Cursor cursor, boolean filterIds, String filterIdsSortedBy) {
        super(cursor);
        this.filterIds = true;
        initFilter(filterIdsSortedBy);
    }

    /**
     * Scans every row once at construction. pos doubles as the write counter here, so it must be
     * reset before moving before the first row.
     */
    private void initFilter(String filterIdsSortedBy) {
        if (filterIds) {
            int colId = getColumnIndexOrThrow(TextUtils.isEmpty(filterIdsSortedBy) ? BaseColumns._ID : filterIdsSortedBy);
            long lastId = -1;
            int[] array = new int[super.getCount()];
            for (int i = 0; i < super.getCount(); i++) {
                super.moveToPosition(i);
                long id = getLong(colId);
                if (id != lastId) {
                    array[pos++] = i;
                    lastId = id;
                }
            }
            index = array;
            count = pos;
        } else {
            count = super.getCount();
        }
        pos = 0;
        this.moveToPosition(-1);
        Log.v(CursorWrapperIdFilter.class.getSimpleName(), "count:" + count + " array:" + Arrays.toString(index) + " cursorCount:" + super.getCount());
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Size of real cursor for single group position
     *
     * @return Number of items in cursor for single group
     */
    public int getCountInGroup() {
        // Rows in the current group. With index [0,2,5] over 6 rows, position 1 gives 5-2=3 and
        // the last position gives 6-5=1. With one or no group, all rows are returned.
        int cursorCount = super.getCount();
        int indexLength = index != null ? getCount() : 0;
        if (index != null) {
            if (indexLength <= 1) {
                return cursorCount;
            }
            int index_this = index[getPosition()];
            int count = -1;
            if (getPosition() < indexLength - 1) {
                int index_next = index[getPosition() + 1];
                count = index_next - index_this;
            } else {
                count = cursorCount - index_this;
            }
            return count;
        } else {
            return cursorCount;
        }
    }

    @Override
    public int getPosition() {
        return pos;
    }

    @Override
    public boolean move(int offset) {
        return this.moveToPosition(this.pos + offset);
    }

    @Override
    public boolean moveToNext() {
        return this.moveToPosition(this.pos + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return this.moveToPosition(this.pos - 1);
    }

    @Override
    public boolean moveToFirst() {
        return this.moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return this.moveToPosition(this.count - 1);
    }

    @Override
    public boolean moveToPosition(int position) {
        // Make sure position isn't past the end of the cursor
        final int count = this.count;
        if (position < 0) {
            super.moveToPosition(-1);
            this.pos = -1;
            this.realPos = 0;
            return false;
        }
        if (position >= count) {
            return false;
        }
        boolean move;
        if (filterIds) {
            move = super.moveToPosition(index[position]);
        } else {
            move = super.moveToPosition(position);
        }
        // pos changes only if the underlying move succeeded. Every group move resets realPos to
        // the group's first row.
        if (move) {
            this.pos = position;
            this.realPos = 0;
        }
        return move;
    }

    /**
     * Move position within group (skip by real position in group)
     *
     * @param position Inside group position
     * @return true if moved
     */
    public boolean moveToPositionInsideGroup(int position) {
        boolean move = false;
        if (index != null) {
            // The offset counts from the group's first row, and pos is unchanged. Without
            // filtering this always returns false.
            move = super.moveToPosition(index[pos] + position);
        }
        if (move) {
            this.realPos = position;
        }
        return move;
    }

    /**
     * Steps one underlying row past realPos inside the current group. Returns false when not
     * filtering.
     */
    public boolean moveToNextRealPosition() {
        boolean move = false;
        if (index != null && realPos + 1 < getCountInGroup()) {
            move = super.moveToPosition(index[pos] + realPos + 1);
        }
        if (move) {
            realPos++;
        }
        return move;
    }

    public boolean moveToPreviousRealPosition() {
        boolean move = false;
        if (index != null && realPos > 0) {
            move = super.moveToPosition(index[pos] + realPos - 1);
        }
        if (move) {
            realPos--;
        }
        return move;
    }

}
