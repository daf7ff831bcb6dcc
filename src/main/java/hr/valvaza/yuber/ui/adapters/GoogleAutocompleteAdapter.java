/*
 * Supplies Google Places autocomplete predictions to an autocomplete text field. Filtering does
 * not return results itself. performFiltering sends the typed text to Places.GeoDataApi with
 * world-wide bounds and no place-type restriction. The prediction buffer later reaches a shared
 * callback, which replaces the adapter's items with PlaceAutocomplete objects. setGoogleApiClient
 * must be given a connected client before typing, or requests are skipped and an error is logged.
 * getView shows each item's full text in a single TextView.
 */
package hr.valvaza.yuber.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.obj.PlaceAutocomplete;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for adding data and also handle filter methods.
 */
public class GoogleAutocompleteAdapter extends ArrayAdapter<PlaceAutocomplete> implements Filterable {

    private final String tag = GoogleAutocompleteAdapter.class.getSimpleName();


    /**
     * Handles autocomplete requests.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * TYPE_FILTER_NONE places no restriction on the kind of place returned.
     */
    private AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE).build();

    /**
     * Built once in the constructor and reused for every request, so every response goes through
     * the same replace-the-list logic.
     */
    private ResultCallback<AutocompletePredictionBuffer> mToUpdatePlaceDetailsCallback;

    /**
     * The bounds used for Places Geo Data Autocomplete API requests.
     */
    private static final LatLngBounds BOUNDS = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));

    public GoogleAutocompleteAdapter(@NonNull Context context, int resource, @NonNull List<PlaceAutocomplete> objects) {
        super(context, resource, objects);
        mToUpdatePlaceDetailsCallback = autocompletePredictions -> {
            if (autocompletePredictions.getStatus().isSuccess()) {
                Log.v(tag, "res isSuccess");

                // Old items are removed first, so the list holds only the latest successful
                // response. A failed response leaves the previous items in place.
                GoogleAutocompleteAdapter.this.clear();
                for (AutocompletePrediction prediction : autocompletePredictions) {
                    // The "" + prefix turns each CharSequence into a String. Passing null as the
                    // style returns the text without highlighting of the matched part.
                    GoogleAutocompleteAdapter.this.add(new PlaceAutocomplete("" + prediction.getPlaceId(), "" + prediction.getFullText(null), "" + prediction.getPrimaryText(null), "" + prediction.getSecondaryText(null), prediction.getPlaceTypes()));
                }
            } else {
                Log.w(tag,"res failed status: " + autocompletePredictions.getStatus());
            }

            // The buffer holds native result data and is released on both the success and the
            // failure path, after all predictions have been copied out.
            autocompletePredictions.release();
        };
    }

    public void setAppCompatAutoCompleteTextView(AppCompatAutoCompleteTextView autoCompleteTextView) {
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Caches the row's TextView, stored in the view tag for reuse.
     */
    public class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView content;

        PlaceViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.text);
        }
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        PlaceViewHolder placeViewHolder;

        // A row is inflated only when no recycled view is offered; otherwise the holder is taken
        // from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.autocomplete_row, parent, false);
            placeViewHolder = new PlaceViewHolder(convertView);
            convertView.setTag(placeViewHolder);
        } else {
            placeViewHolder = (PlaceViewHolder) convertView.getTag();
        }

        PlaceAutocomplete model = getItem(position);
        // A null item gives an empty row rather than leftover text from a recycled view.
        if (model != null) {
            placeViewHolder.content.setText(model.getFullText());
        } else {
            placeViewHolder.content.setText("");
        }
        return convertView;
    }

    /**
     * Must be called before filtering starts; performFiltering checks both for null and for a live
     * connection.
     */
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        Log.v(tag, "getFilter");

        return new Filter() {

            /**
             * Requests autocomplete predictions for the typed text; results arrive
             * asynchronously through the prediction callback.
             *
             * @param charSequence query: address what user type
             */
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this method on a worker thread; the request is only sent when a
                // client is set and connected, and a null query sends nothing.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

                    if (charSequence != null) {
                        PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, charSequence.toString(), BOUNDS, filter);
                        // The callback gets the predictions, or a failure status, within 30
                        // seconds.
                        results.setResultCallback(mToUpdatePlaceDetailsCallback, 30, TimeUnit.SECONDS);
                    }

                } else {
                    Log.e(tag, "mGoogleApiClient Not connected");
                }

                // No FilterResults are built here; the item list is filled later by the prediction
                // callback.
                return null;
            }


            /**
             * Refreshes the list when there are results, otherwise clears it.
             *
             * @param charSequence query: address what user type
             * @param filterResults   result of performFiltering
             */
            @Override protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                Log.v(tag, "publishResults for constraint: " + charSequence);

                if (filterResults == null || filterResults.count == 0) {
                    GoogleAutocompleteAdapter.this.clear();
                } else {
                    notifyDataSetChanged();
                }
            }
        };
    }
}
