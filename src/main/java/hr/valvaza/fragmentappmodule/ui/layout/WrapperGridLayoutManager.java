package hr.valvaza.fragmentappmodule.ui.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * RecyclerView may come into an inconsistent state when the adapter data
 * changes during layout. This layout manager catches and logs the resulting
 * {@link IndexOutOfBoundsException} thrown from
 * {@link RecyclerView.LayoutManager#onLayoutChildren}.
 */
public class WrapperGridLayoutManager extends GridLayoutManager {
	/**
	 * These constructors only forward to GridLayoutManager, which extends LinearLayoutManager and
	 * so passes the CommonTabListFragment cast.
	 */
	public WrapperGridLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public WrapperGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public WrapperGridLayoutManager(Context context, int spanCount,
			int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			String TAG = WrapperGridLayoutManager.class.getSimpleName();
			Log.e(TAG, "IndexOutOfBoundsException in RecyclerView");
		}
	}
}
