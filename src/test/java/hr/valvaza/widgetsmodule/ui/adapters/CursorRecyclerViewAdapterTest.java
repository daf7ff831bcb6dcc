/*
 * Tests the cursor-backed RecyclerView adapters with MatrixCursor rows of (_id, name). bind builds
 * a holder and calls the position overload of onBindViewHolder. The asserts show that this
 * overload moves the cursor to the row before it calls the cursor overload. The filter adapter's
 * item count and bind results show that rows are grouped by equal _id.
 */
package hr.valvaza.widgetsmodule.ui.adapters;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerViewAdapterTest {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }

    static class NamesAdapter extends CursorRecyclerViewAdapter<Holder> {
        NamesAdapter(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(RuntimeEnvironment.getApplication()));
        }

        @Override
        public void onBindViewHolder(Holder holder, Cursor cursor) {
            // Column 1 is name; column 0 is _id.
            holder.text.setText(cursor.getString(1));
        }

        @Override
        public String getItem(int position) {
            // Returns null past the last row, because moveToPosition then fails.
            return getCursor().moveToPosition(position) ? getCursor().getString(1) : null;
        }
    }

    static class GroupsAdapter extends CursorFilterRecyclerViewAdapter<Holder> {
        GroupsAdapter(CursorWrapperIdFilter cursor) {
            super(cursor);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(RuntimeEnvironment.getApplication()));
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public void onBindViewHolder(Holder holder, CursorWrapperIdFilter cursor) {
            // getCountInGroup gives the number of rows that share the current id.
            holder.text.setText(cursor.getString(1) + " x" + cursor.getCountInGroup());
        }
    }

    private static MatrixCursor rows(Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static String bind(RecyclerView.Adapter<Holder> adapter, int position) {
        // parent may be null here because these onCreateViewHolder overrides never read it.
        Holder holder = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.text.getText().toString();
    }

    @Test
    public void itemsFollowTheCursorRows() {
        // A null cursor is accepted and counts as zero items.
        NamesAdapter adapter = new NamesAdapter(null);
        assertEquals(0, adapter.getItemCount());

        MatrixCursor first = rows(new Object[]{1, "Home"}, new Object[]{2, "Work"});
        adapter.changeCursor(first);
        assertEquals(2, adapter.getItemCount());
        // Binding position 1 before position 0 checks that each bind moves the cursor itself
        // instead of relying on its current position.
        assertEquals("Work", bind(adapter, 1));
        assertEquals("Home", bind(adapter, 0));

        adapter.changeCursor(rows(new Object[]{3, "Gym"}));
        // changeCursor closes the cursor it replaces, so the caller must not reuse it.
        assertTrue("the replaced cursor is closed", first.isClosed());
        assertEquals(1, adapter.getItemCount());
        assertEquals("Gym", bind(adapter, 0));

        adapter.changeCursor(null);
        // Changing to null empties the adapter again.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void filteredItemsAreGroupsOfEqualIds() {
        GroupsAdapter adapter = new GroupsAdapter(null);
        adapter.changeCursor(new CursorWrapperIdFilter(rows(new Object[]{5, "a"}, new Object[]{5, "a"},
                new Object[]{7, "b"}, new Object[]{7, "b"}, new Object[]{7, "b"}, new Object[]{9, "c"}), true));
        assertEquals(3, adapter.getItemCount());
        assertEquals("b x3", bind(adapter, 1));
        assertEquals("c x1", bind(adapter, 2));
    }
}
