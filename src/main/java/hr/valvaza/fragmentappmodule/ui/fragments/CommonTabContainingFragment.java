/*
 * Hosts a ViewPager with a TabLayout. After BaseFragment inflates the layout, it finds both views
 * by subclass ids. The first time the pager has no adapter, it sets the adapter and page
 * transformer and links the tabs. It then opens the tab named by the OPEN_TAB argument. Refreshes
 * only tell the pager adapter that its data changed, and dialog results are passed on to the page
 * currently shown when that page implements DialogListener.
 */
package hr.valvaza.fragmentappmodule.ui.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.valvaza.fragmentappmodule.ui.adapters.FragmentPagerAdapterBase;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuItemInterface;

public abstract class CommonTabContainingFragment extends BaseFragment implements MenuConnectionInterface<MenuItemInterface> {

    /**
     * Argument key that holds a tab identifier, not a page index; setTabs maps it to a position
     * through the adapter's getPositionOfTab.
     */
    public static final String OPEN_TAB = "OPEN_TAB";
    /**
     * Set only in the branch of setTabs that installs a new pager adapter; the OPEN_TAB lookup
     * uses this field.
     */
    private FragmentPagerAdapterBase adapter;

    /*
    ViewPager with Tabs - swipe
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            viewPager = (ViewPager) view.findViewById(viewPagerId());
            tabLayout = (TabLayout) view.findViewById(tabLayoutId());
            setTabs();
        }
        return view;
    }

    /**
     * Set tabs adapter and resume ViewPager from correct position
     */
    public void setTabs() {
        // Setup runs only while the pager has no adapter. When one is already set, its pages are
        // only notified, and the transformer and tab links are left as they are.
        if (viewPager.getAdapter() == null) {
            adapter = setAdapterImpl();
            logger(Log.VERBOSE, getMyTag(), "setTabs adapter",null);
            viewPager.setAdapter(adapter);
            viewPager.setPageTransformer(true, setPageTransformerImpl());
            tabLayout.setupWithViewPager(viewPager);
        } else {
            logger(Log.VERBOSE, getMyTag(), "setTabs adapter already set",null);
            viewPager.getAdapter().notifyDataSetChanged();
        }

        if (getArguments() != null) {
            // Example: OPEN_TAB 3 whose tab sits at position 1 selects page 1. A missing key, or
            // -1 from getPositionOfTab for an unknown tab, leaves the current page.
            int getTabToOpen = getArguments().getInt(OPEN_TAB, -1);
            logger(Log.VERBOSE, getMyTag(), "tabToOpen:"+getTabToOpen,null);
            if (getTabToOpen != -1) {
                int tabindex = adapter.getPositionOfTab(getTabToOpen);
                if (tabindex != -1) {
                    viewPager.setCurrentItem(tabindex);
                }
            }
        }
    }

    @Override
    public boolean tabFragment() {
        return false;
    }

    protected abstract @IdRes int viewPagerId();

    protected abstract @IdRes int tabLayoutId();

    protected abstract FragmentPagerAdapterBase setAdapterImpl();

    protected abstract ViewPager.PageTransformer setPageTransformerImpl();

    /**
     * Any exception, for example when the pager view has not been created yet, is logged instead
     * of thrown.
     */
    protected void refreshLayoutData(Bundle extras) {
        try {
            logger(Log.VERBOSE, getMyTag(), "refreshLayoutData received itemShown:" + viewPager.getCurrentItem()+" extras:"+extras,null);
            viewPager.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            logger(Log.ERROR, getMyTag(), "refreshLayout problem", e);
        }
    }

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int action, int whichBu, Object extraData) {
        try {
            logger(Log.VERBOSE, getMyTag(), "dialogActionPerformed received itemShown:" + viewPager.getCurrentItem(),null);
            // Asks the pager adapter for the fragment at the current position. If the adapter
            // returns something other than a Fragment, the cast throws and the catch below logs
            // it.
            Fragment fragment = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()));
            if (fragment instanceof DialogListener) {
                ((DialogListener) fragment).dialogActionPerformed(dialog, action, whichBu, extraData);
            } else {
                logger(Log.WARN, getMyTag(), "dialogActionPerformed not possible if not implementing " + DialogListener.class.getSimpleName(),null);
            }
        } catch (Exception e) {
            logger(Log.ERROR, getMyTag(), "dialogActionPerformed problem", e);
        }
    }
}
