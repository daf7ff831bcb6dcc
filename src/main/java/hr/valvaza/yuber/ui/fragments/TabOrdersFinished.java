/*
 * Shows finished orders as a tab list backed by a database cursor, and turns taps on parts of a
 * row into navigation. MyCursorLoader runs the query on a background thread. It opens the
 * fragment's OrdersDbAdapter on demand and selects rows whose Status is among the ids mapped for
 * ORDERS_FINISHED, highest _id first. The OrdersFinishedAdapter is built once. Its click callback
 * is gated by MainActivity's click check and then opens the order screen, opens the rating screen,
 * or marks the row as clicked. ordersDbAdapter is shared state: the loader opens it, and
 * closeDbConn closes and clears it.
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
import hr.valvaza.yuber.ui.adapters.OrdersFinishedAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.model.OrderDbObj;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EFragment;

@SuppressWarnings("unused")
@EFragment
public class TabOrdersFinished extends CommonTabCursorListFragment implements CommonFragmentInterface {

    /**
     * Opened lazily by openDbConn from the loader's background thread and released by closeDbConn.
     * It is null before the first open and after each close.
     */
    private OrdersDbAdapter ordersDbAdapter;
    /**
     * Built on the first setCursorAdapterImpl call and returned again on later calls. The click
     * callback reads rows from this same instance by position.
     */
    private OrdersFinishedAdapter ordersFinishedAdapter;





    /**
     * Returns the TabOrdersFinished_ subclass, which is the type FragmentBuilder_ instantiates,
     * rather than this class.
     */
    @NonNull
    @Override
    protected Class getFragmentClass() {
        return TabOrdersFinished_.class;
    }



    /**
     * Forwards to the overload that also takes this fragment's context.
     */
    @Override
    public void logger(int type, @NonNull String tag, @NonNull String message, Throwable tr) {
        logger(getMyContext(), type, tag, message, tr);
    }



    @Override
    public int recyclerViewId() {
        return R.id.listRecyclerView;
    }



    @Override
    protected int layoutId() {
        return R.layout.tab_orders_finished;
    }



    /**
     * Identifies this fragment's loader, so it must not collide with the id of another loader run
     * by the same LoaderManager.
     */
    @Override
    protected int getLoaderId() {
        return 1010;
    }



    @Override
    public RecyclerView.LayoutManager setLayoutManagerImpl() {
        return new WrapperLinearLayoutManager(getMyContext());
    }



    @Override
    public RecyclerView.ItemDecoration setItemDecorationImpl() {
        return null;
    }



    /**
     * Builds the adapter with no cursor yet. It installs one click callback that receives the id
     * of the tapped child view and the row position.
     */
    @Override
    protected CursorRecyclerViewAdapter setCursorAdapterImpl() {
        if (ordersFinishedAdapter == null) {
            ordersFinishedAdapter = new OrdersFinishedAdapter(
                    getMyContext(),
                    null,
                    (itemId, position) -> {
                        // Taps are dropped while MainActivity.clickNotAllowed reports true. An
                        // accepted tap calls setClicked, so following taps are checked against it.
                        if (MainActivity.clickNotAllowed()) {
                            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
                            return;
                        }
                        MainActivity.setClicked();

                        // The row is fetched by adapter position before the switch, so every
                        // branch, including the logging default, sees the same order.
                        OrderDbObj orderDbObj = ordersFinishedAdapter.getItem(position);

                        switch (itemId) {
                            case R.id.btn: {
                                Logf.d(this.getMyTag(), "onRowItemClick btn orderDbObj: " + orderDbObj, 0, getMyContext());
                                // Opens OrderFragment_ with this order's dispatch system id as an
                                // int, its pickup and drop-off addresses as serializables, and its
                                // sent note as the driver note.
                                Bundle pickUpPlaceBundle = new Bundle();
                                pickUpPlaceBundle.putInt("BUNDLE_DATA_SELECTED_DISP_SYSTEM", Integer.valueOf(orderDbObj.getDispSysId()));
                                pickUpPlaceBundle.putSerializable("BUNDLE_DATA_PICKUP_PLACE_OBJECT", orderDbObj.getSrcAddress());
                                pickUpPlaceBundle.putSerializable("BUNDLE_DATA_DROP_OFF_PLACE_OBJECT", orderDbObj.getDestAddress());
                                pickUpPlaceBundle.putString("BUNDLE_DATA_DRIVER_NOTE", orderDbObj.getNoticeSend());

                                ((BaseFragmentActivity) getActivity()).showFragment(OrderFragment_.class.getName(), pickUpPlaceBundle, true);
                                break;
                            }

                            case R.id.ratingBar: {
                                Logf.d(this.getMyTag(), "onRowItemClick ratingBar orderDbObj: " + orderDbObj, 0, getMyContext());

                                // Opens RatingFragment_ for this order id. STARTED_FROM carries
                                // OrdersFragment_'s class name, not this tab's.
                                Bundle ratingsBundle = new Bundle();
                                ratingsBundle.putInt("ORDER_ID", orderDbObj.getOrderId());
                                ratingsBundle.putString("STARTED_FROM", OrdersFragment_.class.getName());

                                ((BaseFragmentActivity) getActivity()).showFragment(RatingFragment_.class.getName(), ratingsBundle, true);
                                break;
                            }

                            case R.id.cv:
                                Logf.d(this.getMyTag(), "onRowItemClick cv orderDbObj: " + orderDbObj, 0, getMyContext());
                                // A tap on the row body only updates the adapter's clicked
                                // position and opens no other screen.
                                ordersFinishedAdapter.setItemClicked(position);
                                break;

                            default:
                                Logf.w(this.getMyTag(), "onRowItemClick not handled! orderDbObj: " + orderDbObj + " itemId: " + itemId, 0, getMyContext());
                                break;
                        }
                    });

        }
        return ordersFinishedAdapter;
    }



    @Override
    public RecyclerView.OnScrollListener setOnScrollListener() {
        return null;
    }



    @Override
    public RecyclerItemClickListener onItemTouchListener() {
        return null;
    }



    @Override
    public void onItemClick(@NonNull View view, int position) {

    }


    @Override
    public void onItemLongClick(@NonNull View view, int position) {

    }



    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int mode, int which, Object o) {

    }



    /**
     * Closes the connection opened by openDbConn and clears the field, so a later load opens a new
     * one. It does nothing when no connection is open.
     */
    @Override
    public void closeDbConn() {
        if (ordersDbAdapter != null) {
            ordersDbAdapter.close();
            ordersDbAdapter = null;
        }
    }



    /**
     * Opens at most one connection; calls made while one is open reuse it. It is called from
     * MyCursorLoader on the loader's background thread.
     */
    private void openDbConn() {
        if (ordersDbAdapter == null) {
            ordersDbAdapter = new OrdersDbAdapter(getMyContext());
            ordersDbAdapter.open();
        }
    }



    /**
     * Each call gives a new MyCursorLoader a weak reference to this fragment. The id and args
     * parameters are not used.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logf.v(getMyTag(), "onCreateLoader > WeakReference", 0, getMyContext());
        return new MyCursorLoader(getMyContext(), TabOrdersFinished.this);
    }



    @Override
    protected void loadListDataFinished(Loader<Cursor> loader, Cursor listCursor) {

    }



    @Override
    public int getFragmentTabText() {
        return R.string.orders_finished;
    }



    /**
     * Static, so it holds no implicit reference to the fragment. The fragment is reached only
     * through a WeakReference, which does not keep it from being garbage collected.
     */
    static private class MyCursorLoader extends CursorLoader {

        @SuppressWarnings("FieldCanBeLocal")
        private final WeakReference<TabOrdersFinished> weakReference;



        MyCursorLoader(Context context, TabOrdersFinished aThis) {
            super(context);
            weakReference = new WeakReference<>(aThis);
        }



        /**
         * This function is called on a background thread and should generate a
         * new set of data to be delivered back to the client.
         */
        @Override
        public Cursor loadInBackground() {

            if (weakReference == null) {
                return null;
            }

            try {

                // The fragment's connection is opened here, on the loader thread, before its
                // adapter is queried.
                weakReference.get().openDbConn();

                // The status id list the mapper returns for finished orders is placed verbatim
                // inside the IN clause.
                String inputParams = OrderStatusTypeMapper.getOrderStatusIds(
                        OrderStatusTypeMapper.mapOrderTypeStatus(OrderStatusType.ORDERS_FINISHED));
                StringBuilder sb = new StringBuilder();

                sb.append("Status")
                        .append(" ")
                        .append("IN(")
                        .append(inputParams)
                        .append(")");

                // Only the built selection and the "_id DESC" ordering are passed; the other
                // arguments are false or null.
                return weakReference.get().ordersDbAdapter.fetchCursor(
                        false,
                        null,
                        sb.toString(),
                        null,
                        null,
                        "_id DESC",
                        null
                );

            } catch (Exception e) {
                // Any exception, including the one raised when the weak reference no longer yields
                // the fragment, is logged under the fragment's class name and turned into a null
                // cursor.
                String errorMsg = "MyCursorLoader loadInBackground problem:" + e.getMessage();
                Log.e(TabOrdersFinished.class.getSimpleName(), errorMsg);
                return null;
            }
        }
    }

}
