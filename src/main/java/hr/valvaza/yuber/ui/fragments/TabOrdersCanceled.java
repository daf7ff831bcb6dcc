/*
 * Shows canceled orders in a list and lets the user start a new order prefilled from a canceled
 * one. A background CursorLoader opens the orders database on the fragment and queries rows whose
 * status is in the canceled group, newest first. Through the adapter's listener, the row button
 * opens the order screen with the old dispatch system, pickup, drop-off and driver note. A card
 * click is only logged, and no dialogs are handled.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.dispatchsp.enums.OrderStatusTypeMapper;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.fragments.CommonTabCursorListFragment;
import hr.valvaza.fragmentappmodule.ui.layout.WrapperLinearLayoutManager;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.widgetsmodule.ui.adapters.RecyclerItemClickListener;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.adapters.OrdersCanceledAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.model.OrderDbObj;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EFragment;

@EFragment
public class TabOrdersCanceled extends CommonTabCursorListFragment implements CommonFragmentInterface {

    /**
     * Null means closed. The loader opens it lazily and closeDbConn closes it, so a later load
     * reopens it.
     */
    private OrdersDbAdapter ordersDbAdapter;
    /**
     * Built once in setCursorAdapterImpl; the click lambda reads this field to find the clicked
     * row's OrderDbObj.
     */
    private OrdersCanceledAdapter adapter;

    @NonNull
    @Override
    protected Class getFragmentClass() {
        // Returns the underscore subclass rather than this class itself.
        return TabOrdersCanceled_.class;
    }

    @Override
    public void logger(int logLevel, @NonNull String tag, @NonNull String msg, Throwable throwable) {
        // Forwards to the context-taking overload, using this fragment's context.
        logger(getMyContext(), logLevel, tag, msg, throwable);
    }

    @Override
    protected int layoutId() {
        return R.layout.tab_orders_canceled;
    }

    @Override
    public int getFragmentTabText() {
        return R.string.orders_canceled;
    }

    @Override
    protected int getLoaderId() {
        // Loader id for this tab; it differs from the active tab's 1000, so the two cursors stay
        // apart.
        return 1020;
    }

    @Override
    protected void loadListDataFinished(Loader<Cursor> loader, Cursor cursor) {
        Logf.v(getMyTag(), "loadListDataFinished", 0, getMyContext());
    }

    @Override
    protected CursorRecyclerViewAdapter setCursorAdapterImpl() {
        // Creates the adapter only on the first call; later calls return the same instance and
        // listener.
        if (adapter == null) {
            final TabOrdersCanceled myFragment = this;
            adapter = new OrdersCanceledAdapter(null, (itemId, position) -> {
                // Ignores the tap while MainActivity.clickNotAllowed() is true; otherwise it calls
                // setClicked() before handling.
                if (MainActivity.clickNotAllowed()) {
                    Logf.w(myFragment.getMyTag(), "click wait timeOut!", 1, myFragment.getMyContext());
                    return;
                }
                MainActivity.setClicked();

                OrderDbObj orderDbObj = adapter.getItem(position);
                switch (itemId) {
                    case R.id.btn:
                        Logf.d(myFragment.getMyTag(), "onRowItemClick btn orderDbObj: " + orderDbObj, 0, myFragment.getMyContext());
                        // Without a dispatch system id the order screen cannot be given its system
                        // argument, so the click stops here.
                        if (orderDbObj.getDispSysId() == null) {
                            Logf.e(myFragment.getMyTag(), "NO DISPATCH SYS ID!", 1, myFragment.getMyContext());
                            return;
                        }
                        //open order fragment and create new order with existing data!
                        final Bundle args = new Bundle();
                        // Each value is copied from the canceled row, so the new order starts with
                        // the same system, addresses and driver note.
                        args.putInt("BUNDLE_DATA_SELECTED_DISP_SYSTEM", Integer.valueOf(orderDbObj.getDispSysId()));
                        args.putSerializable("BUNDLE_DATA_PICKUP_PLACE_OBJECT", orderDbObj.getSrcAddress());
                        args.putSerializable("BUNDLE_DATA_DROP_OFF_PLACE_OBJECT", orderDbObj.getDestAddress());
                        args.putString("BUNDLE_DATA_DRIVER_NOTE", orderDbObj.getNoticeSend());
                        ((BaseFragmentActivity) myFragment.getActivity()).showFragment(OrderFragment_.class.getName(), args, true);
                        break;

                    // A card click only logs the order and opens nothing.
                    case R.id.cv:
                        Logf.d(myFragment.getMyTag(), "onRowItemClick cv orderDbObj: " + orderDbObj, 0, myFragment.getMyContext());
                        break;

                    default:
                        // Any other view id is only logged.
                        Logf.w(myFragment.getMyTag(), "onRowItemClick not handled! orderDbObj: " + orderDbObj + " itemId: " + itemId, 0, myFragment.getMyContext());
                        return;
                }
            });
        }
        return adapter;
    }

    @Override
    public void closeDbConn() {
        // Safe to call more than once; resetting the field lets openDbConn open a new connection
        // later.
        if (ordersDbAdapter != null) {
            ordersDbAdapter.close();
            ordersDbAdapter = null;
        }
    }

    private void openDbConn() {
        // Opens only when no connection is held, so repeated loads reuse it.
        if (ordersDbAdapter == null) {
            ordersDbAdapter = new OrdersDbAdapter(getMyContext());
            ordersDbAdapter.open();
        }
    }

    /**
     * Static with a weak reference, so a background load does not keep a strong hold on the
     * fragment.
     */
    private static class MyCursorLoader extends CursorLoader {
        private final WeakReference<TabOrdersCanceled> weakReference;

        MyCursorLoader(Context context, TabOrdersCanceled tabOrdersCanceled) {
            super(context);
            this.weakReference = new WeakReference<>(tabOrdersCanceled);
        }

        @Override
        public Cursor loadInBackground() {
            if (weakReference == null) {
                return null;
            }

            final Cursor cursor;
            try {
                // Must come before the query, because ordersDbAdapter is null until openDbConn has
                // run.
                weakReference.get().openDbConn();
                // The ORDERS_CANCELED group is turned into a status id list. For example, ids 5,6
                // give Status IN(5,6), and rows are ordered by _id, highest first.
                String statusVal = OrderStatusTypeMapper.getOrderStatusIds(OrderStatusTypeMapper.mapOrderTypeStatus(OrderStatusType.ORDERS_CANCELED));
                cursor = weakReference.get().ordersDbAdapter.fetchCursor(false, null, "Status IN(" + statusVal + ")", null, null, "_id DESC", null);
            } catch (Exception e) {
                Log.e(TabOrdersCanceled.class.getSimpleName(), "MyCursorLoader loadInBackground problem:" + e.getMessage());
                return null;
            }

            return cursor;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logf.v(getMyTag(), "onCreateLoader > WeakReference", 0, getMyContext());
        // A new loader bound to this fragment is built for each create request.
        return new MyCursorLoader(getMyContext(), this);
    }

    @Override
    public RecyclerView.LayoutManager setLayoutManagerImpl() {
        return new WrapperLinearLayoutManager(getMyContext());
    }

    @Override
    public int recyclerViewId() {
        return R.id.listRecyclerView;
    }

    /**
     * Empty because row clicks are handled by the adapter listener instead.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * No touch listener, scroll listener or item decoration is supplied.
     */
    @Override
    public RecyclerItemClickListener onItemTouchListener() {
        return null;
    }

    @Override
    public RecyclerView.OnScrollListener setOnScrollListener() {
        return null;
    }

    @Override
    public RecyclerView.ItemDecoration setItemDecorationImpl() {
        return null;
    }

    /**
     * Empty because this tab opens no dialogs whose results it needs.
     */
    @Override
    public void dialogActionPerformed(@NonNull DialogFragment fragment, int dialogId, int button, Object data) {
    }


}
