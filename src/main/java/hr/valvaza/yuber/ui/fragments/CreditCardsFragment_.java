/*
 * Subclass of CreditCardsFragment that binds the card container view and supplies the five payment
 * server task instances. onCreate swaps in this fragment's own OnViewChangedNotifier while init_
 * runs, so registerOnViewChangedListener attaches this fragment to that notifier; afterwards the
 * previous notifier is restored. init_ also fills each task field from that task's getInstance_
 * with the host activity, before the parent's onCreate runs. After the view is created,
 * notifyViewChanged calls onViewChanged, which looks up cardContainer in the stored content view.
 * onDestroyView clears both references again.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.DeleteCustomerPaymentTypeTask_;
import hr.valvaza.yuber.servercom.GetCustomerPaymentTypeListTask_;
import hr.valvaza.yuber.servercom.PingPaymentStatusTask_;
import hr.valvaza.yuber.servercom.RegisterCustomerPaymentTypeTask_;
import hr.valvaza.yuber.servercom.SetDefaultCustomerPaymentTypeTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditCardsFragment_
    extends CreditCardsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a view and after onDestroyView has cleared
        // it, so a lookup only succeeds while the view exists.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // cardContainer is dropped along with the view so the fragment does not hold a detached
        // layout. onViewChanged sets it again when the next view is created.
        cardContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getCustomerPaymentTypeListTask = GetCustomerPaymentTypeListTask_.getInstance_(getActivity());
        registerCustomerPaymentTypeTask = RegisterCustomerPaymentTypeTask_.getInstance_(getActivity());
        deleteCustomerPaymentTypeTask = DeleteCustomerPaymentTypeTask_.getInstance_(getActivity());
        setDefaultCustomerPaymentTypeTask = SetDefaultCustomerPaymentTypeTask_.getInstance_(getActivity());
        pingPaymentStatusTask = PingPaymentStatusTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.cardContainer));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreditCardsFragment_.FragmentBuilder_, CreditCardsFragment>
    {


        @Override
        public CreditCardsFragment build() {
            CreditCardsFragment_ fragment_ = new CreditCardsFragment_();
            // args is the bundle collected by the FragmentBuilder setters. Building this subclass
            // rather than CreditCardsFragment keeps the task and view wiring above in place.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
