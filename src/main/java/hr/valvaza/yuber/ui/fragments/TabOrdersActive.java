/*
 * Shows the active orders in a list, lets the user open a started order or confirm its
 * cancellation, and reports the server's reply to a cancel request. A background CursorLoader
 * opens the orders database on the fragment and queries the rows whose status falls in the active
 * group, newest first. Row clicks go through the adapter's listener: the card opens the order's
 * detail screen, and the button opens a two-button dialog. Confirming that dialog sends a cancel
 * request through cancelOrderTask, and resultReturned turns the CancelResObj reply into a toast.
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
import android.widget.Toast;

import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.dispatchsp.enums.OrderStatusTypeMapper;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.fragments.CommonTabCursorListFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.fragmentappmodule.ui.layout.WrapperLinearLayoutManager;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.widgetsmodule.ui.adapters.RecyclerItemClickListener;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.CancelOrderTask;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.adapters.OrdersActiveAdapter;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.model.OrderDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.CancelOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.CancelResObj;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class TabOrdersActive extends CommonTabCursorListFragment implements CommonFragmentInterface, RequestListener<Serializable> {

    /**
     * Set by the subclass in init_ before super.onCreate runs, so it is ready by the time a dialog
     * can be confirmed.
     */
    @Bean
    CancelOrderTask cancelOrderTask;

    /**
     * Null means closed. The loader opens it lazily and closeDbConn closes it, so a later load
     * reopens it.
     */
    private OrdersDbAdapter ordersDbAdapter;
    /**
     * Built once in setCursorAdapterImpl; the click lambda reads this field to find the clicked
     * row's OrderDbObj.
     */
    private OrdersActiveAdapter adapter;

    @NonNull
    @Override
    protected Class getFragmentClass() {
        // Returns the underscore subclass, which injects cancelOrderTask and tracks the content
        // view, rather than this class itself.
        return TabOrdersActive_.class;
    }

    @Override
    public void logger(int logLevel, @NonNull String tag, @NonNull String msg, Throwable throwable) {
        // Forwards to the context-taking overload, using this fragment's context.
        logger(getMyContext(), logLevel, tag, msg, throwable);
    }

    @Override
    protected int layoutId() {
        return R.layout.tab_orders_active;
    }

    @Override
    public int getFragmentTabText() {
        return R.string.orders_active;
    }

    @Override
    protected int getLoaderId() {
        // Loader id for this tab's cursor; the canceled tab uses 1020, so the two loaders stay
        // apart.
        return 1000;
    }

    @Override
    protected void loadListDataFinished(Loader<Cursor> loader, Cursor cursor) {
        Logf.v(getMyTag(), "loadListDataFinished", 0, getMyContext());
    }

    @Override
    protected CursorRecyclerViewAdapter setCursorAdapterImpl() {
        // Creates the adapter only on the first call; later calls return the same instance and its
        // listener.
        if (adapter == null) {
            final TabOrdersActive myFragment = this;
            adapter = new OrdersActiveAdapter(null, (itemId, position) -> {
                // Drops the click while MainActivity.clickNotAllowed() is true; otherwise it calls
                // setClicked() before handling, so a quick second tap on any row is ignored.
                if (MainActivity.clickNotAllowed()) {
                    Logf.w(myFragment.getMyTag(), "click wait timeOut!", 1, myFragment.getMyContext());
                    return;
                }
                MainActivity.setClicked();

                // The row's order is looked up by adapter position. Both handled branches stop on
                // null before reading it.
                OrderDbObj orderDbObj = adapter.getItem(position);
                switch (itemId) {
                    case R.id.btn:
                        Logf.d(myFragment.getMyTag(), "onRowItemClick btn orderDbObj: " + orderDbObj, 0, myFragment.getMyContext());
                        if (orderDbObj == null) {
                            Logf.e(myFragment.getMyTag(), "onItemClick null object!", 1, myFragment.getMyContext());
                            return;
                        }
                        // 3024 identifies the cancel trip dialog in dialogActionPerformed
                        final TwoButtonFragmentDialog dialog = new TwoButtonFragmentDialog();
                        // The OrderDbObj is passed as the dialog's data, so dialogActionPerformed
                        // gets the same order back when a button is pressed.
                        dialog.setMyArguments(new DialogData.Builder<Object, Object, Object>(3024, orderDbObj)
                                .setDialogText(myFragment.getString(R.string.dialog_cancel_trip_title) + "\n" + myFragment.getString(R.string.dialog_cancel_trip_text))
                                .setPositiveBtnText(myFragment.getString(R.string.dialog_cancel_trip_btn_positive))
                                .setNegativeBtnText(myFragment.getString(R.string.dialog_cancel_trip_btn_negative))
                                .build());
                        // The dialog is shown under its own tag, and its result comes back through
                        // dialogActionPerformed.
                        dialog.show(getFragmentManager(), dialog.getDialogTag());
                        break;

                    case R.id.cv:
                        Logf.d(myFragment.getMyTag(), "onRowItemClick cv orderDbObj: " + orderDbObj, 0, myFragment.getMyContext());
                        if (orderDbObj == null) {
                            Logf.e(myFragment.getMyTag(), "onItemClick null object!", 1, myFragment.getMyContext());
                            return;
                        }
                        // The detail fragment gets the order id and this tab's class name. The
                        // cast requires the host activity to be a BaseFragmentActivity.
                        final Bundle args = new Bundle();
                        args.putInt("ORDER_ID", orderDbObj.getOrderId());
                        args.putString("STARTED_FROM", TabOrdersActive_.class.getName());
                        ((BaseFragmentActivity) myFragment.getActivity()).showFragment(OrderStartedFragment_.class.getName(), args, true);
                        break;

                    default:
                        // Any other view id is only logged and has no effect.
                        Logf.w(myFragment.getMyTag(), "onRowItemClick not handled! orderDbObj: " + orderDbObj + " itemId: " + itemId, 0, myFragment.getMyContext());
                        return;
                }
            });
        }
        return adapter;
    }

    @Override
    public void closeDbConn() {
        // Safe to call more than once: the null check skips an already closed connection, and the
        // field is reset so openDbConn can create a new one.
        if (ordersDbAdapter != null) {
            ordersDbAdapter.close();
            ordersDbAdapter = null;
        }
    }

    private void openDbConn() {
        // Opens only when no connection is held, so repeated loads reuse one open adapter.
        if (ordersDbAdapter == null) {
            ordersDbAdapter = new OrdersDbAdapter(getMyContext());
            ordersDbAdapter.open();
        }
    }

    /**
     * Static with a weak reference, so a loader running in the background does not keep a strong
     * hold on the fragment.
     */
    private static class MyCursorLoader extends CursorLoader {
        private final WeakReference<TabOrdersActive> weakReference;

        MyCursorLoader(Context context, TabOrdersActive tabOrdersActive) {
            super(context);
            this.weakReference = new WeakReference<>(tabOrdersActive);
        }

        @Override
        public Cursor loadInBackground() {
            // The reference is final and set in the constructor, so this check only guards the
            // field itself, not the fragment it points to.
            if (weakReference == null) {
                return null;
            }

            final Cursor cursor;
            try {
                // Must come before the query, because ordersDbAdapter stays null until openDbConn
                // has run.
                weakReference.get().openDbConn();
                // The mapper turns the ALL_ACTIVE group into a status id list. For example, ids
                // 3,4 give the clause Status IN(3,4), and "_id DESC" puts the highest _id first.
                String statusVal = OrderStatusTypeMapper.getOrderStatusIds(OrderStatusTypeMapper.mapOrderTypeStatus(OrderStatusType.ALL_ACTIVE));
                cursor = weakReference.get().ordersDbAdapter.fetchCursor(false, null, "Status IN(" + statusVal + ")", null, null, "_id DESC", null);
            } catch (Exception e) {
                Log.e(TabOrdersActive.class.getSimpleName(), "MyCursorLoader loadInBackground problem:" + e.getMessage());
                return null;
            }

            return cursor;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logf.v(getMyTag(), "onCreateLoader > WeakReference", 0, getMyContext());
        // A new loader bound to this fragment is built for each create request, whatever id is
        // passed.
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
     * Left empty because row clicks are handled by the adapter listener in setCursorAdapterImpl.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * No touch listener, scroll listener or item decoration is supplied for this list.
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

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment fragment, int dialogId, int button, Object data) {
        // Only the cancel dialog is handled. It is dismissed whichever button was pressed.
        if (dialogId == 3024) {
            fragment.dismiss();

            // button 2 confirms the cancellation
            if (button == 2) {
                // The data is the OrderDbObj set on the dialog when it was built.
                OrderDbObj orderDbObj = (OrderDbObj) data;
                // The numeric order id is sent as a string, and the second request field is left
                // null.
                cancelOrderTask.executeTask(new CancelOrderReqObj(String.valueOf(orderDbObj.getOrderId()), null));
            }
        }
    }

    @Override
    public void resultReturned(Serializable awaitedResponse) {
        // Replies of any other type are ignored.
        if (awaitedResponse instanceof CancelResObj) {
            final CancelResObj cancelResObj = (CancelResObj) awaitedResponse;
            // The constant is the receiver of equals, so a null status falls into the error branch
            // and does not throw.
            if (ResponseStatus.OK.equals(cancelResObj.getStatus())) {
                Toast.makeText(getActivity(), getString(R.string.order_started_cancel_sent), Toast.LENGTH_SHORT).show();
            } else {
                // The message shown comes from the server reply, and it is logged before the
                // toast.
                final String errorMsg = AppUtils.getErrorMessageFromServerResponse(getActivity(), cancelResObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
