/*
 * Shows orders from a database Cursor as cards, each built from an OrderDbObj read from the
 * current row. Each bind stores the cursor position as a tag on the card and on its button, and
 * makes this adapter their click listener. onClick sends the clicked view's id and that position
 * to the RecyclerViewClicked listener. getItem moves the shared cursor to the requested position,
 * so after it runs the cursor's current row has changed. Orders with a reservation time show its
 * date and clock time; all other orders show only the date they were placed.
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
import android.widget.RelativeLayout;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsTime;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.listeners.RecyclerViewClicked;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.model.OrderDbObj;

public class OrdersActiveAdapter extends CursorRecyclerViewAdapter<OrdersActiveAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Receives row clicks; it may be null, in which case clicks are only logged.
     */
    private RecyclerViewClicked recyclerViewClicked;


    public OrdersActiveAdapter(Cursor cursor, RecyclerViewClicked recyclerViewClicked) {
        super(cursor);
        this.recyclerViewClicked = recyclerViewClicked;
    }


    @Override
    public void onClick(View v) {
        Log.v(OrdersCanceledAdapter.class.getSimpleName(), "onClick id: " + v.getId());
        if (this.recyclerViewClicked != null) {
            // The tag is unboxed from the Integer set in onBindViewHolder, so only views bound
            // there should reach this method. The id lets the listener tell the card (R.id.cv)
            // from the button (R.id.btn), since both carry the same position.
            this.recyclerViewClicked.onRowItemClick(v.getId(), (Integer) v.getTag());
        }
    }

    @Override
    public OrderDbObj getItem(int position) {
       // A null cursor, or a position that moveToPosition rejects (for example -1 or a value at or
       // past the row count), gives null and a warning.
       if(getCursor() != null && getCursor().moveToPosition(position)){
           return OrderDbObj.fromCursor("_id", getCursor());
       }
        Log.w(OrdersActiveAdapter.class.getSimpleName(), "getItem position:"+position+" can't fetch!");
        return null;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_orders_list_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        OrderDbObj ldto = OrderDbObj.fromCursor("_id", cursor);
        holder.orderId.setText(String.valueOf(ldto.getOrderId()));

        AppUtils.setAddress(holder.pickupAddress, ldto.getSrcAddress());
        AppUtils.setAddress(holder.dropoffAddress, ldto.getDestAddress());

        // A reservation timestamp of zero or less means no reservation, and the order timestamp
        // supplies the date. The time container is set in both branches because holders are
        // reused, so a card that last showed a reserved order must hide it again.
        if (ldto.getReservation_timestamp() > 0) {
            holder.date.setText(AndroidUtilsTime.getDateString(ldto.getReservation_timestamp()
                    , "dd.MM.yyyy"));

            holder.scheduledTimeContainer.setVisibility(View.VISIBLE);
            holder.scheduledTime.setText(AndroidUtilsTime.getDateString(ldto.getReservation_timestamp()
                    , "HH:mm"));
        } else {
            holder.date.setText(AndroidUtilsTime.getDateString(ldto.getOrdered_timestamp()
                    , "dd.MM.yyyy"));

            holder.scheduledTimeContainer.setVisibility(View.GONE);
        }

        // The position is captured at bind time and travels with the click as the view tag.
        holder.btn.setTag(cursor.getPosition());
        holder.btn.setOnClickListener(this);

        holder.cardView.setTag(cursor.getPosition());
        holder.cardView.setOnClickListener(this);
    }

    /**
     * Looks up every child view once per inflated row, so later binds only set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TypefacedTextView orderId;
        final TypefacedTextView date;
        final TypefacedTextView pickupAddress;
        final TypefacedTextView dropoffAddress;
        final RelativeLayout scheduledTimeContainer;
        final TypefacedTextView scheduledTime;
        final CardView cardView;
        final Button btn;


        ViewHolder(View view) {
            super(view);
            orderId = view.findViewById(R.id.orderId);
            date = view.findViewById(R.id.date);
            pickupAddress = view.findViewById(R.id.pickupAddress);
            dropoffAddress = view.findViewById(R.id.dropoffAddress);
            scheduledTimeContainer = view.findViewById(R.id.scheduledTimeContainer);
            scheduledTime = view.findViewById(R.id.scheduledTime);
            cardView = view.findViewById(R.id.cv);
            btn = view.findViewById(R.id.btn);
        }
    }
}
