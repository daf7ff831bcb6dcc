package hr.valvaza.fragmentappmodule.ui.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.fragmentappmodule.ui.fragments.CommonTabFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.RefreshableContent;

import java.util.Arrays;

/**
 * Pager adapter whose pages are looked up by tab identifier: position i shows the fragment mapped
 * to tabs[i] in the subclass mapping.
 */
public abstract class FragmentPagerAdapterBase extends FragmentPagerAdapter {
    private final Context context;
    private final byte[] tabs;
    private SparseArray<CommonTabFragment> map;

    protected FragmentPagerAdapterBase(FragmentManager fm, Context context, byte[] tabs) {
        super(fm);
        this.context = context;
        // Called before tabs is assigned and before subclass fields are initialised, so the
        // mapping must not depend on either.
        this.map = getFragmentsOptionsMapping();
        this.tabs = tabs;
    }

    /**
     * Current context passed if needed.
     *
     * @return current context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Return the count of shown fragments from @value byte[] tabs.
     *
     * @return count of shown fragments
     */
    @Override
    public int getCount() {
        if (tabs != null) {
            return tabs.length;
        }
        return 0;
    }

    /**
     * Return the fragment that will be shown for @param position of fragment.
     *
     * @param position of fragment that will be shown
     * @return fragment at @param position
     */
    @Override
    public Fragment getItem(int position) {
        // SparseArray.get returns null for an unmapped key without throwing, so only an
        // out-of-range position or a null map or array reaches the fallback.
        try {
            return map.get(tabs[position]);
        } catch (Exception e) {
            error("Exception getItem position:" + position + " tabs:" + Arrays.toString(tabs));
        }

        // Only reached after an exception; falls back to the first tab, and returns null when even
        // that fails.
        error("problem getItem position:" + position + " tabs:" + Arrays.toString(tabs) + " will cause null pointer because of configuration!");
        try {
            return map.get(tabs[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Request update when refreshing different tabs definitions if object instance is trough {@link RefreshableContent}.
     *
     * @param object implementation of {@link RefreshableContent} for refresh
     * @return position as returned by the superclass
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every position query refreshes a refreshable fragment in place; the superclass answer
        // keeps the existing page rather than recreating it.
        if (object instanceof RefreshableContent) {
            Log.v(getTag(), "getItemPosition:" + object + " > refreshContent");
            ((RefreshableContent) object).refreshContent(null);
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        Log.d(getTag(), "notifyDataSetChanged!");
        super.notifyDataSetChanged();
    }

    protected abstract String getTag();

    /**
     * Return the title of fragment that can be shown for sub headings.
     *
     * @param position of fragment
     * @return title for fragment at specified @param position
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // An unmapped tab gives a null fragment, so the exception path also covers it and the
        // title becomes null.
        try {
            return context.getString(map.get(tabs[position]).getFragmentTabText());
        } catch (Exception e) {
            error("Exception getPageTitle position:" + position + " tabs:" + Arrays.toString(tabs));
        }
        return null;
    }

    /**
     * Info on exception thrown or fragment at specified position not found.
     *
     * @param errorMessage message to show of problem that occurred
     */
    protected abstract void error(String errorMessage);

    /**
     * Initiate map of all fragments. Each key is reflecting hard-coded integer identifier which is specified in each fragment.
     */
    @NonNull
    protected abstract SparseArray<CommonTabFragment> getFragmentsOptionsMapping();


    /**
     * Position of the given tab identifier.
     *
     * @return position of tab, or -1 if it is not shown
     */
    public int getPositionOfTab(int tab) {
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tab == tabs[i]) {
                    return i;
                }
            }
        }
        return -1;
    }
}
