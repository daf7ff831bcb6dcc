/*
 * Shows canceled orders from a Cursor as cards built from OrderDbObj rows and forwards clicks to a
 * RecyclerViewClicked listener. Each bind tags the card and its button with the cursor position
 * and registers the adapter as their listener. onClick forwards the view id and that position.
 * getItem repositions the shared cursor in order to build the requested order. Unlike the active
 * list, these rows show only a date, never a separate time.
 */
package hr.valvaza.yuber.ui.adapters;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsTime;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.listeners.RecyclerViewClicked;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.model.OrderDbObj;

public class OrdersCanceledAdapter extends CursorRecyclerViewAdapter<OrdersCanceledAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * This may be null; clicks are then logged and ignored.
     */
    private RecyclerViewClicked recyclerViewClicked;

    public OrdersCanceledAdapter(Cursor cursor, RecyclerViewClicked recyclerViewClicked) {
        super(cursor);
        this.recyclerViewClicked = recyclerViewClicked;
    }

    @Override
    public void onClick(View v) {
        Log.v(OrdersCanceledAdapter.class.getSimpleName(), "onClick id: " + v.getId());
        if (this.recyclerViewClicked != null) {
            // The Integer tag comes from onBindViewHolder, and the view id tells whether the card
            // or the button was pressed.
            this.recyclerViewClicked.onRowItemClick(v.getId(), (Integer) v.getTag());
        }
    }

    @Override
    public OrderDbObj getItem(int position) {
        // A null cursor or an out-of-range position returns null and logs a warning instead of
        // throwing.
        if(getCursor() != null && getCursor().moveToPosition(position)){
            return OrderDbObj.fromCursor("_id", getCursor());
        }
        Log.w(OrdersCanceledAdapter.class.getSimpleName(), "getItem position:"+position+" can't fetch!");
        return null;
    }

    @Override
    @NonNull
    public OrdersCanceledAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.canceled_orders_list_row, parent, false);

        return new OrdersCanceledAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersCanceledAdapter.ViewHolder holder, Cursor cursor) {

            OrderDbObj ldto = OrderDbObj.fromCursor("_id", cursor);

            holder.orderId.setText(String.valueOf(ldto.getOrderId()));

            AppUtils.setAddress(holder.pickupAddress, ldto.getSrcAddress());
            AppUtils.setAddress(holder.dropoffAddress, ldto.getDestAddress());

            // A positive reservation timestamp takes priority over the order timestamp. Both are
            // formatted as day.month.year with no time.
            if (ldto.getReservation_timestamp() > 0) {
                holder.date.setText(AndroidUtilsTime.getDateString(ldto.getReservation_timestamp()
                        , "dd.MM.yyyy"));

            } else {
                holder.date.setText(AndroidUtilsTime.getDateString(ldto.getOrdered_timestamp()
                        , "dd.MM.yyyy"));
            }

            // Both click targets get the same cursor position, so one order maps to one index
            // whichever of them is tapped.
            holder.btn.setTag(cursor.getPosition());
            holder.btn.setOnClickListener(this);

            holder.cardView.setTag(cursor.getPosition());
            holder.cardView.setOnClickListener(this);
    }

    /**
     * Holds the row's views, which are looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TypefacedTextView orderId;
        final TypefacedTextView date;
        final TypefacedTextView pickupAddress;
        final TypefacedTextView dropoffAddress;
        final CardView cardView;
        final Button btn;


        ViewHolder(View view) {
            super(view);
            orderId = view.findViewById(R.id.orderId);
            date = view.findViewById(R.id.date);
            pickupAddress = view.findViewById(R.id.pickupAddress);
            dropoffAddress = view.findViewById(R.id.dropoffAddress);
            cardView = view.findViewById(R.id.cv);
            btn = view.findViewById(R.id.btn);
        }
    }
}
