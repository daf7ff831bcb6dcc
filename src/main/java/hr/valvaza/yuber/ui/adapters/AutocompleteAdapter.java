/*
 * Renders a mixed list of autocomplete suggestions through an ArrayAdapter. Each item may be an
 * AutocompleteAdapterObj, a PlaceObject or a FavoritesDbObj, and getView picks text, typeface and
 * icon visibility by its type. Points of interest are set in bold and other places in regular
 * weight. Favorites show their alias with the image container visible, while the other two types
 * hide it. A click on any row hands the raw item to the listener given at construction, so the
 * listener must check the item's type itself.
 */
package hr.valvaza.yuber.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.yuber.R;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.ui.adapters.obj.AutocompleteAdapterObj;

import java.util.List;

public class AutocompleteAdapter extends ArrayAdapter<Object> {
    private static final String tag = AutocompleteAdapter.class.getSimpleName();
    private Typeface typeBold;
    private Typeface typeThin;
    /**
     * May be null; a row click then only logs a warning.
     */
    private AutocompleteAdapterOnClickRowListener autocompleteAdapterOnClickRowListener;
    private int resourceId;

    static class ViewHolder {
        LinearLayout img;
        TextView text;
    }

    public AutocompleteAdapter(Context context, int resourceId, List<Object> placesList, AutocompleteAdapterOnClickRowListener autocompleteAdapterOnClickRowListener) {
        super(context, resourceId, placesList);
        this.resourceId = resourceId;
        this.autocompleteAdapterOnClickRowListener = autocompleteAdapterOnClickRowListener;
        // Both fonts are loaded from assets once per adapter and shared by every row.
        typeBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        typeThin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated only when no recycled view is offered; otherwise its cached holder is
        // reused from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img = (LinearLayout) convertView.findViewById(R.id.imgContainer);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Object item = getItem(position);

        if (item instanceof AutocompleteAdapterObj) {
            AutocompleteAdapterObj placeAutoc = (AutocompleteAdapterObj) item;
            if (placeAutoc.isPOI())
                viewHolder.text.setTypeface(typeBold);
            else
                viewHolder.text.setTypeface(typeThin);

            // name, followed by city when one is present
            if (Utils.checkString(placeAutoc.city)) {
                // For example, name "Central Station" with city "Split" shows "Central Station,
                // Split"; with no usable city only the name is shown.
                String str = placeAutoc.name + ", " + placeAutoc.city;
                viewHolder.text.setText(str);
            } else
                viewHolder.text.setText(placeAutoc.name);
            viewHolder.img.setVisibility(View.GONE);
        }
        else if (item instanceof PlaceObject) {
            PlaceObject myObj = (PlaceObject) item;
            // A poi id of -1 marks a plain address; any other id is treated as a point of interest
            // and shown in bold.
            if (myObj.getPoiId() != -1) {
                viewHolder.text.setTypeface(typeBold);
            } else {
                viewHolder.text.setTypeface(typeThin);
            }

            // Only the first entry of the cities map is used. If it holds a usable string, the
            // text is street plus ", " plus city, or the city alone when street is null. Otherwise
            // only the street is shown.
            if (Utils.checkString(myObj.getCities().entrySet().iterator().next().getValue())) {
                String str = (myObj.getStreet() != null) ? myObj.getStreet() + ", " + myObj.getCities().entrySet().iterator().next().getValue() : myObj.getCities().entrySet().iterator().next().getValue();
                viewHolder.text.setText(str);
            } else
                viewHolder.text.setText(myObj.getStreet());
            viewHolder.img.setVisibility(View.GONE);
        }
        else if (item instanceof FavoritesDbObj) {
            FavoritesDbObj fav = (FavoritesDbObj) item;
            viewHolder.text.setText(fav.getAlias());
            viewHolder.img.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind and captures this position's item, so a recycled
        // row reports the item it currently shows.
        convertView.setOnClickListener(v -> {
            if(autocompleteAdapterOnClickRowListener != null ) {
                autocompleteAdapterOnClickRowListener.clickedData(item);
            } else {
                Log.w(tag, "NO LISTENER ON CLICK SET");
            }
        });

        return convertView;
    }

    /**
     * Receives the clicked row's item as a plain Object.
     */
    public interface AutocompleteAdapterOnClickRowListener {
        public void clickedData(Object data);
    }
}
