/*
 * Supplies the three order tabs (active, finished, canceled) to a fragment pager. The constructor
 * passes the tab ids, in display order, to FragmentPagerAdapterBase as a byte array.
 * getFragmentsOptionsMapping pairs each id with a new tab fragment. Errors reported by the base
 * class are logged through Logf together with a long toast.
 */
package hr.valvaza.yuber.ui.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.widget.Toast;

import hr.valvaza.fragmentappmodule.ui.adapters.FragmentPagerAdapterBase;
import hr.valvaza.fragmentappmodule.ui.fragments.CommonTabFragment;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.fragments.TabOrdersActive_;
import hr.valvaza.yuber.ui.fragments.TabOrdersCanceled_;
import hr.valvaza.yuber.ui.fragments.TabOrdersFinished_;

public class OrdersTabAdapter extends FragmentPagerAdapterBase{

    /**
     * These values serve both as entries in the constructor's byte array and as keys in the
     * fragment mapping, so the two must stay in sync. They have to fit in a byte.
     */
    public static final int ACTIVE_ORDER_TAB = 0;
    public static final int FINISHED_ORDER_TAB = 1;
    public static final int CANCELED_ORDER_TAB = 2;


    @Override
    protected String getTag(){
        return OrdersTabAdapter.class.getSimpleName();
    }

    public OrdersTabAdapter(FragmentManager fm, Context context){
        super(fm, context, new byte[]{ACTIVE_ORDER_TAB, FINISHED_ORDER_TAB, CANCELED_ORDER_TAB});
    }

    @Override
    @NonNull
    protected SparseArray<CommonTabFragment> getFragmentsOptionsMapping() {

        // Each call builds new fragment instances; the id keys match the ones given to the
        // constructor.
        SparseArray<CommonTabFragment> fragmentsOptionsMapping = new SparseArray<>();
        fragmentsOptionsMapping.put(ACTIVE_ORDER_TAB, new TabOrdersActive_());
        fragmentsOptionsMapping.put(FINISHED_ORDER_TAB, new TabOrdersFinished_());
        fragmentsOptionsMapping.put(CANCELED_ORDER_TAB, new TabOrdersCanceled_());

        return fragmentsOptionsMapping;
    }

    @Override
    protected void error(String message) {
        // getContext is supplied by the base class, which received the context in the constructor.
        Logf.e(getTag(), message, Toast.LENGTH_LONG, getContext());
    }


}
