/*
 * Subclass created in place of AddFavoriteFragment that binds its views and the geocoding bean.
 * onCreate registers it with a view notifier and sets the reverse geocoding task. onViewCreated
 * fires the notifier, and onViewChanged looks up the address and alias views and then calls
 * setLayout. onDestroyView clears the view references, and the nested builder creates this
 * subclass with the collected arguments.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.GoogleReverseGeocodingTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddFavoriteFragment_
    extends AddFavoriteFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around init_ and super.onCreate, so the
        // registration in init_ goes to it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, when no content view
        // is held.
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
        // The bound views are dropped with the content view, so the fragment keeps no references
        // to destroyed views.
        address = null;
        alias = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        googleReverseGeocodingTask = GoogleReverseGeocodingTask_.getInstance_(getActivity());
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
        address = ((TextView) hasViews.internalFindViewById(R.id.address));
        alias = ((EditText) hasViews.internalFindViewById(R.id.alias));
        // setLayout runs only after both views are bound, because it writes to address and alias.
        setLayout();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddFavoriteFragment>
    {


        @Override
        public AddFavoriteFragment build() {
            AddFavoriteFragment_ fragment_ = new AddFavoriteFragment_();
            // The arguments collected by the builder become the fragment arguments that setLayout
            // later reads.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
