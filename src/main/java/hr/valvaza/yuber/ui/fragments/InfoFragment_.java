/*
 * Hooks view binding into the info fragment's lifecycle. onCreate registers this instance with its
 * own notifier, onViewCreated fires that notifier, and onViewChanged then looks up the WebView and
 * calls loadData. The inflated root is kept in contentView_ so lookups work until onDestroyView
 * clears it. builder() creates new instances with their arguments attached.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hr.valvaza.yuber.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoFragment_ extends InfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: the listener registered during onCreate goes here and is told once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one so the registration in init_ goes
        // to it, then puts the previous notifier back after super.onCreate.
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
        super.onDestroyView();
        contentView_ = null;
        // Drops the view references so the WebView is not held after its view hierarchy is gone.
        termsAndConditionsView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoFragment_.FragmentBuilder_ builder() {
        return new InfoFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView instead of searching a view that
        // isn't there.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        termsAndConditionsView = ((WebView) hasViews.internalFindViewById(R.id.termsAndConditionsView));
        // loadData is called only after the WebView field is assigned, because it writes to that
        // view.
        loadData();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InfoFragment_.FragmentBuilder_, InfoFragment>
    {


        @Override
        public InfoFragment build() {
            InfoFragment_ fragment_ = new InfoFragment_();
            // args is the bundle filled through the FragmentBuilder argument methods before build
            // is called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
