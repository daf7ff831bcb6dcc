/*
 * Extends OrderFragment to bind its views, click handlers and three server task objects at fixed
 * points in the fragment lifecycle. onCreate makes this instance's notifier the current one while
 * init_ registers the fragment as a listener and fetches the task instances, then puts the
 * previous notifier back. onCreateView keeps the inflated root so internalFindViewById can search
 * it, and onViewCreated fires the notifier, which runs onViewChanged to look up the views, attach
 * listeners and call setLayout. onDestroyView drops the root and every view field, and
 * FragmentBuilder_ creates instances that carry an argument bundle.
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

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.CalculateDrivePriceTask_;
import hr.valvaza.yuber.servercom.GoogleRouteTask_;
import hr.valvaza.yuber.servercom.SubmitOrderTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderFragment_
    extends OrderFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by the superclass; it is null before onCreateView and after
     * onDestroyView, and while it is null every lookup returns null.
     */
    private View contentView_;
    /**
     * Belongs to this instance and receives only the listeners registered while it is the current
     * notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be restored once
        // registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the task fields are already assigned when the superclass onCreate
        // executes.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops registrations made later by other objects from
        // landing in this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when there is no view, which is why onViewChanged
        // checks each click target for null.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here, so a layout view of the wrong type only fails at the
        // caller's cast with a ClassCastException.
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
        // The superclass teardown runs first, then the root and all view references are cleared so
        // that nothing keeps a destroyed view hierarchy alive.
        contentView_ = null;
        dispatchSystemIcon = null;
        messageContainer = null;
        calculatedPriceLayout = null;
        calcPrice = null;
        btnCreditCardLayout = null;
        btnCreditCard = null;
        btnCash = null;
        btnInVehicle = null;
        btnCreditCardSelected = null;
        btnCreditCardSelectedImg = null;
        btnCreditCardSelectedTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses the activity, which is attached by the time onCreate runs; the same call shape is
        // repeated for the price and submit tasks.
        googleRouteTask = GoogleRouteTask_.getInstance_(getActivity());
        calculateDrivePriceTask = CalculateDrivePriceTask_.getInstance_(getActivity());
        submitOrderTask = SubmitOrderTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listeners registered in onCreate, including this fragment,
        // only after the superclass onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id that is missing from the layout yields null, and casting null succeeds, so
        // absent views leave null fields rather than failing.
        dispatchSystemIcon = ((ImageView) hasViews.internalFindViewById(R.id.dispatchSystemIcon));
        messageContainer = ((TextView) hasViews.internalFindViewById(R.id.messageContainer));
        calculatedPriceLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.calculatedPriceLayout));
        calcPrice = ((LinearLayout) hasViews.internalFindViewById(R.id.calcPrice));
        btnCreditCardLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.btnCreditCardLayout));
        btnCreditCard = ((LinearLayout) hasViews.internalFindViewById(R.id.btnCreditCard));
        btnCash = ((LinearLayout) hasViews.internalFindViewById(R.id.btnCash));
        btnInVehicle = ((LinearLayout) hasViews.internalFindViewById(R.id.btnInVehicle));
        btnCreditCardSelected = ((LinearLayout) hasViews.internalFindViewById(R.id.btnCreditCardSelected));
        btnCreditCardSelectedImg = ((ImageView) hasViews.internalFindViewById(R.id.btnCreditCardSelectedImg));
        btnCreditCardSelectedTv = ((TextView) hasViews.internalFindViewById(R.id.btnCreditCardSelectedTv));
        // These three views are kept only as locals because they need nothing beyond a click
        // listener.
        View view_fab_next = hasViews.internalFindViewById(R.id.fab_next);
        View view_btnLater = hasViews.internalFindViewById(R.id.btnLater);
        View view_removeTime = hasViews.internalFindViewById(R.id.removeTime);
        // Each listener is attached only when its view was found; otherwise that click handler is
        // never wired.
        if (view_fab_next!= null) {
            view_fab_next.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.fab_nextClicked();
                }

            }
            );
        }
        if (view_btnLater!= null) {
            view_btnLater.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.btnLaterClicked();
                }

            }
            );
        }
        // calcPrice serves both as a stored field and as a click target, so it is checked through
        // the field.
        if (calcPrice!= null) {
            calcPrice.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.calcPriceClicked();
                }

            }
            );
        }
        if (view_removeTime!= null) {
            view_removeTime.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.removeTimeClicked();
                }

            }
            );
        }
        if (btnCreditCard!= null) {
            btnCreditCard.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.btnCreditCardClicked();
                }

            }
            );
        }
        if (btnCash!= null) {
            btnCash.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.btnCashClicked();
                }

            }
            );
        }
        if (btnInVehicle!= null) {
            btnInVehicle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.btnInVehicleClicked();
                }

            }
            );
        }
        if (btnCreditCardSelected!= null) {
            btnCreditCardSelected.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderFragment_.this.btnCreditCardSelectedClicked();
                }

            }
            );
        }
        // Runs last, after every view field has been assigned and every listener attached, so
        // setLayout can use all of them.
        setLayout();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OrderFragment>
    {


        @Override
        public OrderFragment build() {
            OrderFragment_ fragment_ = new OrderFragment_();
            // args is the bundle collected by the FragmentBuilder base, and it becomes the
            // fragment's arguments before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
