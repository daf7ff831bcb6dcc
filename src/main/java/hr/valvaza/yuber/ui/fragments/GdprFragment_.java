/*
 * Subclass of GdprFragment that binds webView from the stored content view and starts the page
 * load. onCreate installs this fragment's notifier while init_ registers the fragment as its
 * listener and the parent's onCreate runs, then restores the previous notifier. After
 * onViewCreated, the notifier calls onViewChanged, which finds the WebView and then calls
 * loadData.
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

public final class GdprFragment_
    extends GdprFragment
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
        // webView is dropped along with the view. A new view gets a new lookup and a fresh
        // loadData call, so the page loads again each time the view is recreated.
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        // Called only after webView is assigned, because loadData reads the WebView settings
        // straight away.
        loadData();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GdprFragment_.FragmentBuilder_, GdprFragment>
    {


        @Override
        public GdprFragment build() {
            GdprFragment_ fragment_ = new GdprFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
