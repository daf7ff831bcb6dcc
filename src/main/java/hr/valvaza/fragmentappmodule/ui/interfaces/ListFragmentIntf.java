/*
 * Supplies what CommonTabListFragment needs: the list's view id, a layout manager, an optional
 * decoration and scroll listener, and the adapter.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;

public interface ListFragmentIntf {
	@IdRes
	int recyclerViewId();

	RecyclerView.LayoutManager setLayoutManagerImpl();

	RecyclerView.ItemDecoration setItemDecorationImpl();

	RecyclerView.OnScrollListener setOnScrollListener();

	RecyclerView.Adapter getAdapter();
}
