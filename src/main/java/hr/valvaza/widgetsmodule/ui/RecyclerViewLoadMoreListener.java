package hr.valvaza.widgetsmodule.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener that sets onTouchListener for {@link android.support.v7.widget.RecyclerView} and, while the user drags,
 * evaluates if we reached visibleThreshold at the top or bottom and need to load more data.
 */
public class RecyclerViewLoadMoreListener implements View.OnTouchListener {

    /**
     * Zero means no direction yet. checkRecyclerViewState does nothing while this is set, so a
     * gesture that has not moved never loads.
     */
    private static final int SCROLL_DIRECTION_NOT_SET = 0;
    /**
     * Scroll direction UP
     */
    public static final int SCROLL_DIRECTION_UP = 1;
    /**
     * Scroll direction DOWN
     */
    public static final int SCROLL_DIRECTION_DOWN = 2;
    /**
     * Load from top
     */
    public static final int LOAD_FROM_TOP = 0;
    /**
     * Load from bottom
     */
    public static final int LOAD_FROM_BOTTOM = 1;
    /**
     * Load from both directions
     */
    public static final int LOAD_FORM_BOTH_DIRECTIONS = 2;
    private int scrollDirection = SCROLL_DIRECTION_NOT_SET;
    private int visibleThreshold;
    /**
     * RecyclerView
     */
    private final RecyclerView recyclerView;
    /**
     * One of LOAD_FROM_TOP, LOAD_FROM_BOTTOM or LOAD_FORM_BOTH_DIRECTIONS. Any other value matches
     * neither load branch.
     */
    private int loadPosition;
    /**
     * LoadMore callback (load data)
     */
    private final LoadMore loadMore;
    /**
     * Y of the first MOVE in a gesture. 0 means not yet recorded, so a MOVE at exactly Y 0 is
     * taken as a first MOVE again.
     */
    private float lastYVal = 0;
    /**
     * Allows one state check per gesture. It is cleared when the check runs and set again only by
     * DOWN or UP.
     */
    private boolean canTriggerCheckAgain = true;

    /**
     * Default setting for RecyclerViewLoadMoreListener
     * @param recyclerView view
     * @param visibleThreshold threshold
     * @param loadPosition load position
     * @param loadMore callback
     */
    public RecyclerViewLoadMoreListener(RecyclerView recyclerView, int visibleThreshold, int loadPosition, LoadMore loadMore) {
        this.recyclerView = recyclerView;
        this.visibleThreshold = visibleThreshold;
        this.loadPosition = loadPosition;
        this.loadMore = loadMore;
        // The listener registers itself here, replacing any touch listener already set on the
        // view.
        this.recyclerView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and UP bound a gesture, so state is cleared here and the next drag measures from
        // its own start.
        if (MotionEvent.ACTION_UP == event.getAction() || event.getAction() == MotionEvent.ACTION_DOWN) {
            scrollDirection = SCROLL_DIRECTION_NOT_SET;
            lastYVal = 0;
            canTriggerCheckAgain = true;
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (lastYVal == 0) {
                lastYVal = event.getY();
                return false;
            }
            // Y growing means the finger moves down the screen, which shows earlier items, so it
            // counts as UP.
            if (lastYVal < event.getY()) {
                scrollDirection = SCROLL_DIRECTION_UP;
            } else if (lastYVal > event.getY()) {
                scrollDirection = SCROLL_DIRECTION_DOWN;
            }
            // Only the first MOVE after the baseline is checked, so one gesture loads at most
            // once. If that MOVE has the same Y, direction stays unset and nothing loads for the
            // rest of the drag.
            if (canTriggerCheckAgain) {
                canTriggerCheckAgain = false;
                checkRecyclerViewState(recyclerView);
            }
        }
        // Returning false leaves the event to the RecyclerView, so scrolling still works.
        return false;
    }

    // Check RecyclerView Scroll state and call load more
    private void checkRecyclerViewState(RecyclerView recyclerView) {
        if (scrollDirection == SCROLL_DIRECTION_NOT_SET) {
            return;
        }
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        // Both stay 0 for other layout managers. Completely visible lookups give -1 when no item
        // fits fully, and -1 still passes the top test.
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        }
        // Top example: threshold 3 and first visible 2 trigger a load. Bottom example: 50 items,
        // last visible 46 and threshold 3 give 50 <= 46 + 1 + 3, so it loads.
        if ((loadPosition == LOAD_FROM_TOP || loadPosition == LOAD_FORM_BOTH_DIRECTIONS)
                && firstVisibleItem <= visibleThreshold
                && scrollDirection == SCROLL_DIRECTION_UP) {
            if (loadMore != null) {
                loadMore.loadMore(LOAD_FROM_TOP, firstVisibleItem, lastVisibleItem, visibleThreshold);
            }
        } else if ((loadPosition == LOAD_FROM_BOTTOM || loadPosition == LOAD_FORM_BOTH_DIRECTIONS)
                && totalItemCount <= lastVisibleItem + 1 + visibleThreshold
                && scrollDirection == SCROLL_DIRECTION_DOWN) {
            if (loadMore != null) {
                loadMore.loadMore(LOAD_FROM_BOTTOM, firstVisibleItem, lastVisibleItem, visibleThreshold);
            }
        }
    }

    /**
     * Get load position
     * @return position
     */
    public int getLoadPosition() {
        return loadPosition;
    }

    /**
     * Set load position
     * @param loadPosition position
     */
    public void setLoadPosition(int loadPosition) {
        this.loadPosition = loadPosition;
    }

    /**
     * Get visibleThreshold value
     * @return visibleThreshold
     */
    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    /**
     * Set visibleThreshold value
     * @param visibleThreshold threshold
     */
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Load more callback
     */
    public interface LoadMore {
        /**
         * Call for load more
         * @param loadFrom position (top or bottom)
         * @param mFirstVisibleItem first visible
         * @param mLastVisibleItem last visible
         * @param mVisibleThreshold threshold
         */
        void loadMore(int loadFrom, int mFirstVisibleItem, int mLastVisibleItem, int mVisibleThreshold);
    }
}
