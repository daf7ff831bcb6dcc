package hr.valvaza.fragmentappmodule.ui.fragments;

import hr.valvaza.fragmentappmodule.ui.interfaces.TabFragment;

/**
 * Do not use directly, instead use {@link CommonTabListFragment}
 * use this only if you want just a fragment to be attached to tabs adapter and you do not
 * need RecyclerView implemented
 */
public abstract class CommonTabFragment extends BaseFragment implements TabFragment {

    @Override
    public boolean tabFragment() {
        // true makes BaseFragment skip action bar setup. The title and back flag below are
        // therefore not consulted there.
        return true;
    }

    @Override
    protected String actionBarTitle() {
        return null;
    }

    @Override
    public boolean enableDrawerIndicatorBack() {
        return false;
    }

    @Override
    public boolean onToolbarBackArrowAction() {
        // false: this fragment does not handle the toolbar back arrow itself.
        return false;
    }
}
