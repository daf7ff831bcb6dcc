/*
 * Adds view binding, click wiring and task setup to the map fragment, tied to its lifecycle.
 * onCreate registers this instance on its own notifier and gets the reverse-geocoding,
 * zone-vehicle and closest-vehicle task instances. onViewCreated then triggers onViewChanged,
 * which looks up seven view fields plus the my-location view, attaches click handlers to the six
 * clickable ones and finally calls setLayout. onDestroyView nulls every bound field and the stored
 * root. builder() creates new instances with their arguments set.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.GetClosestVehicleTask_;
import hr.valvaza.yuber.servercom.GetVehiclesInDsZonesTask_;
import hr.valvaza.yuber.servercom.GoogleReverseGeocodingTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMapFragment_ extends MainMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: the listener registered in init_ is kept here and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one while init_ runs, so the registration lands
        // here, then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base class tears down first, then every bound view field is nulled, so code that
        // runs later must handle null views.
        super.onDestroyView();
        contentView_ = null;
        fab_next = null;
        pickupAddressView = null;
        dropOffAddressView = null;
        dropoffAddressClear = null;
        centerMarker = null;
        dispatchSystemIcon = null;
        messageContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The tasks are fetched before super.onCreate runs, so the base class's onCreate can
        // already use these fields.
        googleReverseGeocodingTask = GoogleReverseGeocodingTask_.getInstance_(getActivity());
        getVehiclesInDsZonesTask = GetVehiclesInDsZonesTask_.getInstance_(getActivity());
        getClosestVehicleTask = GetClosestVehicleTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainMapFragment_.FragmentBuilder_ builder() {
        return new MainMapFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view is held, that is, before onCreateView or after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id, and each click listener below is
        // attached only when its view was found.
        fab_next = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab_next));
        pickupAddressView = ((TextView) hasViews.internalFindViewById(R.id.pickupAddress));
        dropOffAddressView = ((TextView) hasViews.internalFindViewById(R.id.dropoffAddress));
        dropoffAddressClear = ((ImageView) hasViews.internalFindViewById(R.id.dropoffAddressClear));
        centerMarker = ((ImageView) hasViews.internalFindViewById(R.id.centerMarker));
        dispatchSystemIcon = ((ImageView) hasViews.internalFindViewById(R.id.dispatchSystemIcon));
        messageContainer = ((TextView) hasViews.internalFindViewById(R.id.messageContainer));
        // The my-location view is kept in a local variable because it only needs a click handler
        // and no field.
        View view_myLocation = hasViews.internalFindViewById(R.id.myLocation);
        if (fab_next!= null) {
            {
                fab_next.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    	MainMapFragment_.this.fab_nextClicked();
                    }

                });
            }
        }
        if (dispatchSystemIcon!= null) {
            {
                dispatchSystemIcon.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    	MainMapFragment_.this.dispatchSystemIconClicked();
                    }

                });
            }
        }
        if (pickupAddressView!= null) {
            {
                pickupAddressView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    	MainMapFragment_.this.pickupAddressClicked();
                    }

                });
            }
        }
        if (dropOffAddressView!= null) {
            {
                dropOffAddressView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    	MainMapFragment_.this.dropoffAddressClicked();
                    }

                });
            }
        }
        if (dropoffAddressClear!= null) {
            {
                dropoffAddressClear.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    	MainMapFragment_.this.dropoffAddressClearClicked();
                    }

                });
            }
        }
        if (view_myLocation!= null) {
            {
                view_myLocation.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                    	MainMapFragment_.this.myLocationClicked();
                    }

                });
            }
        }
        // setLayout runs last, after every field is assigned and every listener attached, so it
        // sees the fully bound views.
        setLayout();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MainMapFragment_.FragmentBuilder_, MainMapFragment>
    {


        @Override
        public MainMapFragment build() {
            // The subclass is created so that view binding and task setup happen, and the
            // builder's arguments go on it before it is returned.
            MainMapFragment_ fragment_ = new MainMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
