/*
 * Shows orders in a tabbed ViewPager by giving its tab base class the layout, tab and pager ids, a
 * tab adapter that is created once, and a zoom-out page transformer. It empties the action bar
 * menu and reports ORDERS as its menu entry. refreshLayout passes a bundle on to refreshLayoutData
 * only when it holds one of two keys, and resultReturned forwards results to the tab currently
 * shown if that tab implements RequestListener.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import hr.valvaza.fragmentappmodule.ui.adapters.FragmentPagerAdapterBase;
import hr.valvaza.fragmentappmodule.ui.fragments.CommonTabContainingFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.ui.adapters.OrdersTabAdapter;
import hr.valvaza.yubercore.utils.ZoomOutPageTransformer;

import java.io.Serializable;

import org.androidannotations.annotations.EFragment;

/**
 * A {@link Fragment} subclass for showing the list of orders split into tabs.
 */
@EFragment
public class OrdersFragment extends CommonTabContainingFragment implements CommonFragmentInterface, ActionBarInterface, RequestListener<Serializable> {
    /** Adapter holding the tabs Fragments. */
    private OrdersTabAdapter adapter;

    /**
     * Required empty public constructor.
     */
    public OrdersFragment() {
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_orders;
    }

    @Override
    protected int tabLayoutId() {
        return R.id.tabLayout;
    }

    @Override
    protected int viewPagerId() {
        return R.id.viewPager;
    }

    @NonNull
    @Override
    public Class getFragmentClass() {
        // Returns the subclass that binds the view lifecycle, not this class.
        return OrdersFragment_.class;
    }

    @Override
    public MenuButtonOptions menuConnection() {
        return MenuButtonOptions.ORDERS;
    }

    @Override
    public String actionBarTitle() {
        return getString(R.string.orders_title);
    }

    @Override
    public void setActionBarItems(@NonNull ViewGroup actionbarMenu) {
        Log.v(getMyTag(), "setActionBarItems > removeAllViews");
        // Removes every child of the menu, so this screen shows no action bar items.
        actionbarMenu.removeAllViews();
    }

    @Override
    public FragmentPagerAdapterBase setAdapterImpl() {
        // The adapter is created on the first call and the same instance is returned on every
        // later call.
        if (adapter == null) {
            // From API 17 the child fragment manager is used so the tab fragments are nested under
            // this fragment; android.app.Fragment lacks that method before API 17, so the outer
            // manager is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                adapter = new OrdersTabAdapter(getChildFragmentManager(), getMyContext());
            else
                adapter = new OrdersTabAdapter(getFragmentManager(), getMyContext());
        }
        return adapter;
    }

    @Override
    public ViewPager.PageTransformer setPageTransformerImpl() {
        return new ZoomOutPageTransformer();
    }

    @Override
    public void refreshLayout(Bundle data) {
        // A null bundle, or one with neither REFRESH_FRAGMENT nor PING_ORDER_RES, triggers no
        // refresh.
        if (data != null && (data.containsKey("REFRESH_FRAGMENT") || (data.containsKey("PING_ORDER_RES")))) {
            Logf.w(getMyTag(), "refreshLayout REFRESH_FRAGMENT", Toast.LENGTH_LONG, getMyContext());
            refreshLayoutData(data);
        }
    }

    @Override
    public void resultReturned(Serializable resultObject) {
        try {
            // Asks the adapter for the page fragment at the currently selected index and casts it
            // to the platform Fragment type.
            Fragment currFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if (currFragment instanceof RequestListener) {
                ((RequestListener) currFragment).resultReturned(resultObject);
            } else {
                Logf.w(getMyTag(), "resultReturned not possible if not implementing " + RequestListener.class.getSimpleName(), Toast.LENGTH_LONG, getMyContext());
            }
        } catch (Exception e) {
            // Any failure here, such as a missing adapter or a failed cast, is logged and not
            // rethrown.
            Logf.e(getMyTag(), "resultReturned Exception", e, Toast.LENGTH_LONG, getMyContext());
        }
    }

    @Override
    public void logger(int logType, @NonNull String logSubTag, @NonNull String message, Throwable exception) {
        // Forwards to the logger overload that also takes the context.
        logger(getMyContext(), logType, logSubTag, message, exception);
    }

    @Override
    public boolean enableDrawerIndicatorBack() {
        // Returning false keeps the drawer indicator rather than a back arrow, and the toolbar
        // back arrow action below reports that it did nothing.
        return false;
    }

    @Override
    public boolean onToolbarBackArrowAction() {
        return false;
    }

}
