/*
 * Extends OrderStartedFragment to bind its driver, vehicle, address and schedule views, two click
 * handlers and two server task objects to the fragment lifecycle. During onCreate this instance's
 * notifier is made current while init_ registers the listener and fetches the route and cancel
 * tasks, and the previous notifier is restored afterwards. The root from onCreateView backs
 * internalFindViewById, and onViewCreated fires the notifier so onViewChanged fills the fields,
 * wires the call and cancel buttons and calls setLayout. onDestroyView clears the root and all the
 * view fields.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.widgetsmodule.widget.CircleImageView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.CancelOrderTask_;
import hr.valvaza.yuber.servercom.GoogleRouteTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderStartedFragment_
    extends OrderStartedFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Null outside the span from onCreateView to onDestroyView, which makes internalFindViewById
     * return null during that time.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever registers while this notifier is current, including the superclass onCreate,
        // will be notified from onViewCreated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations made elsewhere do
        // not reach this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a type mismatch only shows up at the caller's cast.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field assigned in onViewChanged is nulled here, so reads after the view is
        // destroyed see null instead of stale views.
        contentView_ = null;
        messageContainer = null;
        driverName = null;
        averageRating = null;
        vehicleNumber = null;
        vehicleModel = null;
        pickupAddress = null;
        dropoffAddress = null;
        btnCallDriver = null;
        btnCancel = null;
        driverContainer = null;
        averageRatingContainer = null;
        driverImg = null;
        scheduledTimeContainer = null;
        scheduledTime = null;
        dispatchSystemIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        googleRouteTask = GoogleRouteTask_.getInstance_(getActivity());
        // Both tasks are fetched with the activity in onCreate, before any view exists.
        cancelOrderTask = CancelOrderTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up only after the superclass onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageContainer = ((TextView) hasViews.internalFindViewById(R.id.messageContainer));
        driverName = ((TextView) hasViews.internalFindViewById(R.id.driverName));
        averageRating = ((TextView) hasViews.internalFindViewById(R.id.averageRating));
        vehicleNumber = ((TextView) hasViews.internalFindViewById(R.id.vehicleNumber));
        vehicleModel = ((TextView) hasViews.internalFindViewById(R.id.vehicleModel));
        pickupAddress = ((TextView) hasViews.internalFindViewById(R.id.pickupAddress));
        dropoffAddress = ((TextView) hasViews.internalFindViewById(R.id.dropoffAddress));
        btnCallDriver = ((LinearLayout) hasViews.internalFindViewById(R.id.btnCallDriver));
        btnCancel = ((LinearLayout) hasViews.internalFindViewById(R.id.btnCancel));
        driverContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.driverContainer));
        averageRatingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.averageRatingContainer));
        // driverImg and scheduledTime use widget types from the widgets module, so the layout must
        // declare those exact classes or the cast throws.
        driverImg = ((CircleImageView) hasViews.internalFindViewById(R.id.driverImg));
        scheduledTimeContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.scheduledTimeContainer));
        scheduledTime = ((TypefacedTextView) hasViews.internalFindViewById(R.id.scheduledTime));
        dispatchSystemIcon = ((ImageView) hasViews.internalFindViewById(R.id.dispatchSystemIcon));
        // Only the call and cancel buttons get click handlers, and each is attached only if its
        // view was found.
        if (btnCallDriver!= null) {
            btnCallDriver.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderStartedFragment_.this.btnCallDriverClicked();
                }

            }
            );
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderStartedFragment_.this.btnCancelClicked();
                }

            }
            );
        }
        // Called after every field is set and both listeners are attached, so setLayout can fill
        // the views safely in order.
        setLayout();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OrderStartedFragment>
    {


        @Override
        public OrderStartedFragment build() {
            // Creates the subclass, so the lifecycle bindings above apply, while the method is
            // declared to return the base type.
            OrderStartedFragment_ fragment_ = new OrderStartedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
