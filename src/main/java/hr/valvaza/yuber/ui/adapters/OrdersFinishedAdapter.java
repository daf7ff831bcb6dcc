/*
 * Shows finished orders from a Cursor as expandable cards, each with distance, price, currency,
 * payment type and rating. Expansion state lives in openedRows, keyed by adapter position.
 * setItemClicked toggles an entry and asks for a rebind, and onBindViewHolder reads the set to
 * show or hide the details. The card, its button and its rating bar are each tagged with the
 * cursor position and send clicks through onClick to the RecyclerViewClicked listener. Payment
 * type names are looked up by id in PaymentTypeDbStore for each bind.
 */
package hr.valvaza.yuber.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsTime;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.widgetsmodule.widget.CustomRatingBar;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.listeners.RecyclerViewClicked;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.imdb.PaymentTypeDbStore;
import hr.valvaza.yubercore.db.model.OrderDbObj;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OrdersFinishedAdapter extends CursorRecyclerViewAdapter<OrdersFinishedAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Keeps at most one decimal and rounds toward negative infinity. For example, 12345 metres
     * becomes 12.345 and shows as "12.3", and 999 metres becomes 0.999 and shows as "0.9".
     */
    private DecimalFormat distanceFormat;
    /**
     * Supplies string resources and the PaymentTypeDbStore instance during binding.
     */
    private Context context;
    /**
     * Acts as a set of expanded positions; only the presence of a key matters, and the stored
     * string is just a marker. Because keys are positions, an open state follows the index, not
     * the order, if the cursor's rows change.
     */
    private SparseArray<String> openedRows = new SparseArray<>();
    private RecyclerViewClicked recyclerViewClicked;

    public OrdersFinishedAdapter(Context context, Cursor cursor, RecyclerViewClicked recyclerViewClicked) {
        super(cursor);
        this.context = context;
        this.distanceFormat = new DecimalFormat("#.#");
        this.distanceFormat.setRoundingMode(RoundingMode.FLOOR);
        this.recyclerViewClicked = recyclerViewClicked;
    }

    @Override
    public void onClick(View v) {
        Log.v(OrdersCanceledAdapter.class.getSimpleName(), "onClick id: " + v.getId()+" position: "+v.getTag());//View holder position
        if (this.recyclerViewClicked != null) {
            this.recyclerViewClicked.onRowItemClick(v.getId(), (Integer) v.getTag());
        }
    }

    @Override
    public OrderDbObj getItem(int position) {
        if(getCursor() != null && getCursor().moveToPosition(position)){
            return OrderDbObj.fromCursor("_id", getCursor());
        }
        Log.w(OrdersActiveAdapter.class.getSimpleName(), "getItem position:"+position+" can't fetch!");
        return null;
    }

    /**
     * Toggles one position: calling it twice on 3 opens row 3 and then closes it again.
     * notifyItemChanged forces a rebind, and that rebind is what actually shows or hides the
     * details.
     */
    public void setItemClicked(int position){
        if (this.openedRows.get(position) != null) {
            //This one was open, so we 'close it'
            this.openedRows.remove(position);
        } else{
            //open it !!!
            this.openedRows.put(position, "OPENED");
        }
        notifyItemChanged(position);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.finished_orders_list_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        OrderDbObj ldto = OrderDbObj.fromCursor("_id", cursor);
        holder.orderId.setText(String.valueOf(ldto.getOrderId()));

        AppUtils.setAddress(holder.pickupAddress, ldto.getSrcAddress());
        AppUtils.setAddress(holder.dropoffAddress, ldto.getDestAddress());

        if(ldto.getReservation_timestamp() > 0){
            holder.date.setText(AndroidUtilsTime.getDateString(ldto.getReservation_timestamp()
                    , "dd.MM.yyyy"));
        } else{
            holder.date.setText(AndroidUtilsTime.getDateString(ldto.getOrdered_timestamp()
                    , "dd.MM.yyyy"));
        }

        // Both branches set the visibility and the arrow because holders are reused, so a recycled
        // row must not keep the state of the order it showed before.
        if(this.openedRows.get(cursor.getPosition()) != null){
            //Row is opened, show its details
            holder.orderInfoContainer.setVisibility(View.VISIBLE);
            holder.imgOrderDetails.setImageResource(R.drawable.ic_arrow_up);
        } else{
            holder.orderInfoContainer.setVisibility(View.GONE);
            holder.imgOrderDetails.setImageResource(R.drawable.ic_arrow_down);
        }

        // The stored distance is a numeric string divided by 1000 for the km label, so "2500"
        // gives 2.5. A null or unparsable value leaves 0, and any value that is not positive shows
        // "N/A".
        double distance = 0D;
        try {
            if(ldto.getDistance() != null){
                distance = Double.valueOf(ldto.getDistance()) / 1000d;
            }
        } catch (Exception e){
            Log.e(OrdersFinishedAdapter.class.getSimpleName(), "distance Exception:"+e);
        }
        String distanceFormatted = distance > 0 ? this.distanceFormat.format(distance) : "N/A";
        holder.distance.setText(this.context.getString(R.string.order_distance_km, distanceFormatted));

        // Null, empty and exactly "0" give a blank price; any other text, such as "0.00", is shown
        // as it is.
        if(!TextUtils.isEmpty(ldto.getPrice()) && !"0".equals(ldto.getPrice())){
            holder.price.setText(ldto.getPrice());
        } else{
            holder.price.setText("");
        }

        holder.currency.setText(ldto.getCurrency());
        // A null or zero payment type id, or an id the store does not know, leaves the label
        // empty.
        if(ldto.getPaymentTypeId() != null && ldto.getPaymentTypeId() != 0){
            PaymentTypeObj paymentTypeObj = PaymentTypeDbStore
                    .getInstance(this.context).getPaymentTypeByPaymentTypeId(ldto.getPaymentTypeId());
            holder.paymentType.setText(paymentTypeObj != null ? paymentTypeObj.getName() : "");
        } else{
            holder.paymentType.setText("");
        }

        // A rating of zero or less resets the bar to zero.
        if(ldto.driverRatedRating > 0){
            // The rating is set in both branches so a reused bar never keeps the previous order's
            // stars.
            holder.ratingBar.setRating(ldto.driverRatedRating);
        } else{
            holder.ratingBar.setRating(0);
        }

        // The three click targets share one position, so the listener uses the view id to tell a
        // button press, a card tap and a rating tap apart.
        holder.btn.setTag(cursor.getPosition());
        holder.btn.setOnClickListener(this);

        holder.cardView.setTag(cursor.getPosition());
        holder.cardView.setOnClickListener(this);

        holder.ratingBar.setTag(cursor.getPosition());
        holder.ratingBar.setOnClickListener(this);
    }

    /**
     * Caches every view that the row binds, including the collapsible info container and its arrow
     * image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TypefacedTextView orderId;
        final TypefacedTextView date;
        final TypefacedTextView pickupAddress;
        final TypefacedTextView dropoffAddress;
        final ImageView imgOrderDetails;
        final CardView cardView;
        final Button btn;
        final RelativeLayout orderInfoContainer;
        final TypefacedTextView distance;
        final TypefacedTextView price;
        final TypefacedTextView currency;
        final TypefacedTextView paymentType;
        final CustomRatingBar ratingBar;

        ViewHolder(final View view) {
            super(view);
            this.orderId = view.findViewById(R.id.orderId);
            this.date = view.findViewById(R.id.date);
            this.pickupAddress = view.findViewById(R.id.pickupAddress);
            this.dropoffAddress = view.findViewById(R.id.dropoffAddress);
            this.imgOrderDetails = view.findViewById(R.id.imgOrderDetails);
            this.cardView = view.findViewById(R.id.cv);
            this.btn = view.findViewById(R.id.btn);
            this.orderInfoContainer = view.findViewById(R.id.orderInfoContainer);
            this.distance = view.findViewById(R.id.distance);
            this.price = view.findViewById(R.id.price);
            this.currency = view.findViewById(R.id.currency);
            this.paymentType = view.findViewById(R.id.paymentType);
            this.ratingBar = view.findViewById(R.id.ratingBar);
        }
    }
}
