/*
 * Concrete subclass that fills in RatingFragment's view fields, its rate task and its button
 * clicks; getFragmentClass reports this class and builder creates it. onCreate registers this
 * instance with its own notifier and injects rateDriverTask, and onCreateView keeps the root view.
 * onViewCreated then fires the notifier, whose onViewChanged callback looks up each view, attaches
 * the skip and rate clicks and finally calls setLayout. onDestroyView drops the root and every
 * bound view, so none of them outlives the view hierarchy.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hr.valvaza.widgetsmodule.widget.CustomRatingBar;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.RateDriverTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RatingFragment_ extends RatingFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance, so that view-change listeners registered during onCreate
     * reach only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_, so registerOnViewChangedListener lands
        // on onViewChangedNotifier_. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept so internalFindViewById can search it.
        return contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling every view field lets the destroyed views be released while the fragment
        // instance itself lives on.
        contentView_ = null;
        tripPriceLayout = null;
        tripPriceTv = null;
        tripCurrencyTv = null;
        distanceValTv = null;
        paymentTypeImg = null;
        paymentTypeVal = null;
        driverImg = null;
        driverName = null;
        averageRatingContainer = null;
        averageRating = null;
        vehicleInfo = null;
        inputMessageEdit = null;
        ratingBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The rate task is fetched for the hosting activity.
        rateDriverTask = RateDriverTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged for this fragment once the view exists, which is where binding and
        // setLayout happen.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tripPriceLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.tripPriceLayout);
        tripPriceTv = (TextView) hasViews.internalFindViewById(R.id.tripPriceTv);
        tripCurrencyTv = (TextView) hasViews.internalFindViewById(R.id.tripCurrencyTv);
        distanceValTv = (TextView) hasViews.internalFindViewById(R.id.distanceValTv);
        paymentTypeImg = (ImageView) hasViews.internalFindViewById(R.id.paymentTypeImg);
        paymentTypeVal = (TextView) hasViews.internalFindViewById(R.id.paymentTypeVal);
        driverImg = (ImageView) hasViews.internalFindViewById(R.id.driverImg);
        driverName = (TextView) hasViews.internalFindViewById(R.id.driverName);
        averageRatingContainer = (LinearLayout) hasViews.internalFindViewById(R.id.averageRatingContainer);
        averageRating = (TextView) hasViews.internalFindViewById(R.id.averageRating);
        vehicleInfo = (TextView) hasViews.internalFindViewById(R.id.vehicleInfo);
        inputMessageEdit = (EditText) hasViews.internalFindViewById(R.id.inputMessageEdit);
        ratingBar = (CustomRatingBar) hasViews.internalFindViewById(R.id.ratingBar);
        // The buttons are looked up only to attach their clicks, so they get no fields. A layout
        // without one of them simply gets no listener for it.
        View view_btnSkip = hasViews.internalFindViewById(R.id.btnSkip);
        View view_btnRate = hasViews.internalFindViewById(R.id.btnRate);

        if (view_btnSkip != null) {
            view_btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSkipClicked();
                }
            });
        }
        if (view_btnRate != null) {
            view_btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnRateClicked();
                }
            });
        }
        // setLayout runs last, after every view field that it and setOrderValues use has been
        // bound.
        setLayout();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RatingFragment> {

        @Override
        public RatingFragment build() {
            RatingFragment_ fragment_ = new RatingFragment_();
            // The arguments collected by the builder become this fragment's arguments, which
            // setLayout reads.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
