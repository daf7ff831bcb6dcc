package hr.valvaza.fragmentappmodule.ui.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * RecyclerView may come into an inconsistent state when the adapter data
 * changes during layout. This layout manager catches and logs the resulting
 * {@link IndexOutOfBoundsException} thrown from
 * {@link RecyclerView.LayoutManager#onLayoutChildren}.
 */
public class WrapperLinearLayoutManager extends LinearLayoutManager {
	/**
	 * These constructors only forward to LinearLayoutManager, so this class passes the
	 * CommonTabListFragment cast.
	 */
	public WrapperLinearLayoutManager(Context context) {
		super(context);
	}

	public WrapperLinearLayoutManager(Context context, int orientation,
			boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public WrapperLinearLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			String TAG = WrapperLinearLayoutManager.class.getSimpleName();
			Log.e(TAG, "IndexOutOfBoundsException in RecyclerView");
		}
	}
}
