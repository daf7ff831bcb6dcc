/*
 * Base for the screen fragments in this module. It logs lifecycle steps under the subclass's tag,
 * sets up the host activity's action bar, inflates the subclass layout and tracks whether the
 * fragment is paused. Subclasses supply the layout, title, back-indicator choice, tab flag and the
 * refreshLayout step. A refresh request runs refreshLayout at once when the fragment is added.
 * Otherwise the bundle and a pending flag are kept until setUserVisibleHint reports the fragment
 * visible.
 */
package hr.valvaza.fragmentappmodule.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentMenusActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.Logging;
import hr.valvaza.fragmentappmodule.ui.interfaces.RefreshableContent;

public abstract class BaseFragment extends Fragment implements RefreshableContent, DialogListener, DialogInterface, Logging {

    /**
     * Prefix added to every log message, so a log line shows both the subclass tag from getMyTag
     * and the base class name.
     */
    private final static String tag = BaseFragment.class.getSimpleName();

    /**
     * Bundle kept from a refreshContent call made while the fragment was not added; it is cleared
     * when refreshContent can run the refresh at once.
     */
    private Bundle refreshContent;
    /**
     * Set only when a refresh had to be postponed; setUserVisibleHint checks it and clears it
     * after running the refresh.
     */
    private boolean needToRefreshContent = false;

    /**
     * Comes from the subclass's getFragmentClass, so each concrete fragment logs under its own
     * simple class name rather than BaseFragment.
     */
    @NonNull
    public String getMyTag() {
        return getFragmentClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger(Log.VERBOSE, getMyTag(), tag + " onCreate",null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logger(Log.VERBOSE, getMyTag(), tag + " onCreateView",null);

        // Tab fragments skip this step, so only a fragment that is not a tab page sets the drawer
        // toggle and title when its view is built.
        if (!tabFragment()) {
            setActionBar(enableDrawerIndicatorBack(), actionBarTitle());
        }

        // A non-null view from super is returned as it is, so layoutId is inflated only when super
        // gives none; attachToRoot is false because the framework attaches the returned view to
        // the container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //if it has already content in it - return that
        if(view != null) return view;

        return inflater.inflate(layoutId(), container, false);
    }

    protected void setActionBar(boolean enableBack, String title) {
        try {
            // The toggle and menu-selection calls need the host to be a BaseFragmentMenusActivity;
            // any other host, or a null activity, logs an error and leaves the action bar
            // untouched.
            if (!(getMyContext() instanceof BaseFragmentMenusActivity)) {
                logger(Log.ERROR, getMyTag(), tag+" setActionBar unable > activity must be instance of " + BaseFragmentMenusActivity.class.getSimpleName(),null);
                return;
            }
            ((BaseFragmentMenusActivity) getMyContext()).drawerSetupToggle(enableBack, title);
            ((BaseFragmentMenusActivity) getMyContext()).checkForRightMenuSelection(this);
        } catch (Exception e) {
            // Any exception from the activity calls is logged, not thrown, so view creation
            // carries on without the action bar setup.
            logger(Log.ERROR, getMyTag(), tag+" setActionBar Exception",e);
        }
    }

    protected abstract boolean enableDrawerIndicatorBack();

    /**
     * title for this fragment
     */
    protected abstract String actionBarTitle();

    protected abstract boolean tabFragment();

    public abstract boolean onToolbarBackArrowAction();

    @NonNull
    protected abstract Class getFragmentClass();

    protected abstract @LayoutRes
    int layoutId();

    protected abstract void refreshLayout(Bundle extras);

    /**
     * True between onPause and onResume; the list subclasses read it through isPaused to skip
     * reloads while paused.
     */
    private boolean isPaused;

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void onPause() {
        super.onPause();
        logger(Log.VERBOSE, getMyTag(), tag+" onPause()",null);
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        logger(Log.VERBOSE, getMyTag(), tag+" onResume()",null);
        isPaused = false;
    }

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    public Context getMyContext() {
        return getActivity();
    }

    @Override
    public void refreshContent(Bundle refreshContent) {
        logger(Log.VERBOSE, getMyTag(), tag+" refreshContent()", null);
        // When added, the refresh runs now and any postponed request is dropped. Otherwise the new
        // bundle replaces an earlier pending one, so only the latest request is kept.
        if (isAdded()) {
            refreshLayout(refreshContent);
            needToRefreshContent = false;
            this.refreshContent = null;
        } else {
            logger(Log.WARN, getMyTag(), tag+" refreshContent not possible when not added!", null);
            needToRefreshContent = true;
            this.refreshContent = refreshContent;
        }
    }

    //a refresh requested while not added is applied once the fragment becomes visible to the user
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            logger(Log.VERBOSE, getMyTag(), tag+" fragment isVisibleToUser", null);
            if (needToRefreshContent) {
                refreshLayout(refreshContent);
                needToRefreshContent = false;
            }
        } else {
            logger(Log.VERBOSE, getMyTag(), tag+" fragment NOT isVisibleToUser", null);
        }
    }
}
