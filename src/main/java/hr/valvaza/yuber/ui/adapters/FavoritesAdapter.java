/*
 * Binds saved favorite places from a database Cursor into RecyclerView cards, each showing the
 * favorite's alias and formatted address. Cursor ownership and row positioning come from
 * CursorRecyclerViewAdapter. Both onBindViewHolder and getItem rebuild a FavoritesDbObj from the
 * cursor's current row, using "_id" as the id column name.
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
import android.widget.ImageView;
import android.widget.TextView;

import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;

public class FavoritesAdapter extends CursorRecyclerViewAdapter<FavoritesAdapter.ViewHolder> {

    public FavoritesAdapter(Cursor mCursor) {
        super(mCursor);
    }

    @Override
    @NonNull
    public FavoritesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_item_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Cursor cursor) {
        // The object is built from the adapter's cursor at whatever row it currently points to.
        FavoritesDbObj myFav = FavoritesDbObj.fromCursor("_id", getCursor());
        viewHolder.favName.setText(myFav.getAlias());
        // Formatting of the address is delegated to AppUtils, using the place object stored with
        // the favorite.
        viewHolder.address.setText(AppUtils.getAddressFormatted(myFav.getPlaceObj()));
    }

    @Override
    public FavoritesDbObj getItem(int position) {
        // moveToPosition returns false for a position outside the cursor, so getItem returns null
        // instead of throwing; it also returns null when there is no cursor. A successful call
        // leaves the shared cursor moved to that row.
        if(getCursor()!=null && getCursor().moveToPosition(position))
            return FavoritesDbObj.fromCursor("_id", getCursor());
        else {
            Log.w(FavoritesAdapter.class.getSimpleName(), "getItem position:" + position + " can't fetch!");
            return null;
        }
    }

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView favName;
        TextView address;
        ImageView goTo;


        ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            favName = (TextView) itemView.findViewById(R.id.favName);
            address = (TextView) itemView.findViewById(R.id.address);
            goTo = (ImageView) itemView.findViewById(R.id.goTo);
        }
    }
}
