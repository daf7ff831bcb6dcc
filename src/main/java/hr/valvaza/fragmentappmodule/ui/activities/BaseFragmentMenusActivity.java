/*
 * Base activity that sets up a toolbar, a drawer toggle, a tab layout and a menu of item views
 * from ids the subclass supplies, and keeps one menu item shown as selected. onCreate looks up the
 * views, and setMenuLayout attaches the toggle and builds the menu, giving every item view one
 * shared click listener. A click maps the view id back to an item through mapToMenuItem and passes
 * it to menuItemClicked. Selection follows the fragments shown through showFragment or checked in
 * checkForRightMenuSelection. lastMenuItemClicked is saved across recreation as its id, and
 * toolbar navigation clicks go to the shown fragment before falling back to back handling.
 */
package hr.valvaza.fragmentappmodule.ui.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuItemInterface;

import java.util.Arrays;

/**
 * A is the type of the toolbar icons container handed to ActionBarInterface fragments; T is the
 * menu item type that mapToMenuItem produces and menuItemClicked receives.
 */
public abstract class BaseFragmentMenusActivity<A extends ViewGroup, T extends MenuItemInterface> extends BaseFragmentActivity {
    private final String tag = BaseFragmentMenusActivity.class.getSimpleName();

    public DrawerLayout            drawer;
    public Toolbar                 toolbar;
    /**
     * Stays null when getActionBarIconsContainerId returns -1, and then checkForRightMenuSelection
     * logs an error instead of passing it to ActionBarInterface fragments.
     */
    public A                       actionBarIconsContainer;
    public LinearLayout            listMenuItemsContainer;
    public ActionBarDrawerToggle   toggle;
    public NavigationView          navigationView;
    public TabLayout               tabLayout;

    /**
     * Bundle key under which the selected item's id is stored, so onCreate can map it back to an
     * item.
     */
    private static final String LAST_MENU_ITEM_CLICKED = "LAST_MENU_ITEM_CLICKED";
    /**
     * Item currently shown as selected, or null. handleMenuItemClickView replaces it only after
     * uncheckLastClickedItem has cleared the selected state of its old view.
     */
    private T lastMenuItemClicked;

    /**
     * Views are looked up after super.onCreate. setMenuLayout runs only after toolbar, drawer,
     * navigation view and container are assigned, because it reads all of them.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(toolbarId());
        // Cleared so no title shows until drawerSetupToggle sets one.
        toolbar.setTitle("");

        View toolbarView = toolbar.getRootView();
        // A value of -1 means no icon container, so the lookup is skipped and
        // actionBarIconsContainer stays null.
        if(toolbarView!=null && getActionBarIconsContainerId()!=-1) {
            actionBarIconsContainer = toolbarView.findViewById(getActionBarIconsContainerId());
        }

        drawer = findViewById(drawerLayoutId());
        navigationView = findViewById(navigationViewId());
        listMenuItemsContainer = findViewById(listMenuItemsContainerId());
        tabLayout = findViewById(tabLayoutId());

        setMenuLayout();

        // This runs after setMenuLayout so that the item views already exist to be marked
        // selected. The saved int is an item id, for example 5, which mapToMenuItem turns back
        // into a T.
        if(savedInstanceState != null && savedInstanceState.containsKey(LAST_MENU_ITEM_CLICKED)) {
            lastMenuItemClicked = mapToMenuItem(savedInstanceState.getInt(LAST_MENU_ITEM_CLICKED, -1));
            handleMenuItemClickView(lastMenuItemClicked);
        }
    }

    protected T getLastMenuItemClicked() {
        return lastMenuItemClicked;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a selected item is saved, as its id. With nothing selected the key is absent and
        // onCreate skips the restore.
        if(lastMenuItemClicked!=null) {
            if(outState == null) {
                outState = new Bundle();
            }
            outState.putInt(LAST_MENU_ITEM_CLICKED, lastMenuItemClicked.getId());
        }
    }

    //------------------------ tab layout
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * visibility is a View visibility constant such as View.GONE. The call does nothing if no tab
     * layout was found for tabLayoutId.
     */
    @UiThread
    public void setupTabLayout(int visibility) {
        if(tabLayout!=null) tabLayout.setVisibility(visibility);
    }
    //------------------------- menu layout

    public void setMenuLayout() {
        // The toggle is created even when drawer is null, so later toggle calls still have an
        // object; only the drawer listener is skipped. The two android strings are passed as the
        // open and close descriptions.
        setSupportActionBar(toolbar);
        toggle = new ActionBarDrawerToggle(this,drawer,toolbar, android.R.string.ok,android.R.string.cancel);
        if(drawer!=null) {
            drawer.addDrawerListener(toggle);
        } else {
            logger(Log.ERROR, tag, "setLayout drawer is NULL!", null);
        }

        // The default implementation returns null; a subclass override puts its badge drawable in
        // place of the standard arrow.
        if(getHamburgerBadgeDrawable()!=null) {
            toggle.setDrawerArrowDrawable(getHamburgerBadgeDrawable());
        }
        // syncState aligns the indicator with the drawer's current open or closed state. The
        // navigation click listener is used by ActionBarDrawerToggle only while the drawer
        // indicator is disabled, which is arrow mode in drawerSetupToggle.
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(toolbarMenuListener);

        // A value of 0 keeps the toolbar's default title appearance.
        if(setTitleTextAppearance() != 0) {
            toolbar.setTitleTextAppearance(getContext(), setTitleTextAppearance());
        }

        setNavigationItems();
    }

    /**
     * @return drawer layout id, typically R.id.drawer_layout
     */
    @IdRes
    protected abstract int drawerLayoutId();

    /**
     * @return toolbar layout id, typically R.id.toolbar
     */
    @IdRes
    protected abstract int toolbarId();

    /**
     * @return -1 if no icons should be added to toolbar or icons_container id, typically R.id.icons_container
     */
    @IdRes
    protected abstract int getActionBarIconsContainerId();

    /**
     * @return navigation view layout id, typically R.id.nav_view
     */
    @IdRes
    protected abstract int navigationViewId();

    /**
     * @return toolbar title text appearance style, 0 to leave it unchanged
     */
    @StyleRes
    protected abstract int setTitleTextAppearance();

    /**
     * @return container containing all menu items, typically bottom_menu_layout_ids
     */
    @IdRes
    protected abstract int listMenuItemsContainerId();

    /**
     * @return tab layout id
     */
    protected abstract @IdRes int tabLayoutId();

    /**
     * Each byte becomes an int view id for mapToMenuItem and the inflated view, so ids lie in the
     * signed byte range -128..127. The array order sets the order in which views are added within
     * each section.
     */
    protected abstract @NonNull byte[] menuItemIds();

    /**
     * Called from handleMenuClick with the clicked view and its mapped item. It does not change
     * the selection itself; selection moves when a fragment is shown through showFragment or
     * checked by checkForRightMenuSelection.
     */
    protected abstract void menuItemClicked(@NonNull View buttonClicked, @NonNull T menuItem);

    /**
     * Maps a view id back to its item. Returning null makes addMenuBtn skip that id and makes
     * handleMenuClick only log.
     */
    protected abstract T mapToMenuItem(@IdRes int menuItem);

    @Override
    public Fragment showFragment(@NonNull String tag, Bundle extras, boolean addToTop) {
        Fragment fr = super.showFragment(tag, extras, addToTop);
        if(fr instanceof MenuConnectionInterface) {
            handleMenuItemClickView((T) ((MenuConnectionInterface)fr).menuConnection());
        } else {
            logger(Log.WARN, this.tag, "fragment is not instance of " + MenuConnectionInterface.class + " fragment: " + fr, null);
        }
        return fr;
    }
    //------------------------ drawer menu items

    private void setNavigationItems() {
        if(navigationView ==null) {
            logger(Log.ERROR, tag, "setNavigationItems unable to set NULL!", null);
            return;
        }

        LayoutInflater inf = LayoutInflater.from(this);

        byte[] menuItems = menuItemIds();
        logger(Log.VERBOSE, tag, "add mainMenu:" + Arrays.toString(menuItems), null);

        // Each byte is widened to an int id, so byte 5 becomes view id 5. Items that fail to map
        // or inflate are logged and skipped, and the loop goes on.
        for(byte idl : menuItems) {
            View mainMenuBtn = addMenuBtn(inf,listMenuItemsContainer,idl);
            if(mainMenuBtn!=null) {
                mainMenuBtn.setOnClickListener(menuItemClickListener);
            } else {
                logger(Log.ERROR, tag, "problem adding view! i:" + idl, null);
            }
        }
    }

    /**
     * Inflates a menu item view into its section container and binds its icon and text
     * @return added view or null if it could not be added
     */
    private View addMenuBtn(@NonNull LayoutInflater linInf, LinearLayout parent, @IdRes int btnId) {
        View view = null;
        try {
            MenuItemInterface menuItem = mapToMenuItem(btnId);
            if(menuItem==null) {
                logger(Log.WARN, tag, "menuItem is null for id: " + btnId, null);
                return null;
            }

            // The section layout is looked up inside parent by the item's own section id, so items
            // can be spread across several sections. A null parent throws here and is caught
            // below.
            LinearLayout menuItemsContainer = parent.findViewById(menuItem.menuSectionLinearLayoutLayoutId());
            if(menuItemsContainer==null) {
                logger(Log.WARN, tag, "menuItemsContainer is null for id: " + btnId, null);
                return null;
            }

            // Inflated without attaching so the icon and text are bound first; addView then
            // attaches the view explicitly.
            view = linInf.inflate(menuItem.itemLayoutId(),menuItemsContainer,false);
            // Setting btnId as the view id lets handleMenuClick map clicks back to items, and lets
            // the selection loops match children by getId.
            view.setId(btnId);

            ImageView img = view.findViewById(menuItem.menuItemImgId());
            if(img!=null) img.setImageResource(menuItem.getMenuIcon()); else logger(Log.WARN, tag, "addMenuBtn imageView is null for " + menuItem, null);

            TextView tv = view.findViewById(menuItem.menuItemTextId());
            if(tv!=null) tv.setText(menuItem.getStringRes()); else logger(Log.WARN, tag, "addMenuBtn textView is null for " + menuItem, null);

            menuItemsContainer.addView(view);

            logger(Log.VERBOSE, tag, "addMenuBtn: " + menuItem, null);
        } catch (Exception e) {
            logger(Log.ERROR, tag, "add menu item", e);
        }

        return view;
    }

    @UiThread
    public void setMenuBadgeValue(T menuItem, int value) {
        try {
            View itemSectionContainer = listMenuItemsContainer.findViewById(menuItem.menuSectionLinearLayoutLayoutId());
            if(itemSectionContainer==null) {
                logger(Log.ERROR, tag, "listMenuItemsContainer not containing layout id set in menu item! setBadgeForItem:" + menuItem +" value:" + value, null);
                return;
            }

            View itemView = itemSectionContainer.findViewById(menuItem.getId());
            if(itemView==null) {
                logger(Log.ERROR, tag, "View not set for setBadgeForItem:" + menuItem +" value:" + value, null);
                return;
            }

            TextView tv = itemView.findViewById(menuItem.menuItemBadgeId());
            if(tv!=null) {
                //show badge only for positive values
                if(value>0) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(String.valueOf(value));
                } else {
                    tv.setVisibility(View.INVISIBLE);
                }
            } else {
                logger(Log.ERROR, tag, "View not visible to set badge for setBadgeForItem:" + menuItem +" value:" + value, null);
            }

        } catch (Exception e) {
            logger(Log.ERROR, tag, "setQuickMenuBadgeValue problem", e);
        }
    }

    /**
     * Turns a click into an item through the view id set in addMenuBtn. Any exception from the
     * subclass callback is logged instead of propagating out of onClick.
     */
    private void handleMenuClick(View buttonClicked) {
        try {
            T menuItem = mapToMenuItem(buttonClicked.getId());

            if(menuItem!=null) {
                logger(Log.VERBOSE, tag, "handleMenuClick: " + menuItem, null);

                menuItemClicked(buttonClicked, menuItem);

            } else {
                logger(Log.WARN, tag, "handleMenuClick id:" + buttonClicked.getId() + " buttonClicked null!", null);
            }
        } catch (Exception e) {
            logger(Log.ERROR, tag, "handleMenuClick problem", e);
        }
    }

    /**
     * The previous item is unchecked first, so moving from an item in one section to an item in
     * another leaves no stale selection. lastMenuItemClicked is set before the null check, so a
     * null item clears the stored selection.
     */
    private void handleMenuItemClickView(T menuItem) {
        try {
            uncheckLastClickedItem();

            lastMenuItemClicked = menuItem;

            if(menuItem==null) { //by default show menu as nothing is selected
                logger(Log.WARN, tag, "show menu item as selected: NULL > skip", null);
                return;
            }

            logger(Log.VERBOSE, tag, "show menu item as selected: " + menuItem, null);

            LinearLayout menuItemsContainer = listMenuItemsContainer.findViewById(menuItem.menuSectionLinearLayoutLayoutId());
            if(menuItemsContainer==null) {
                logger(Log.ERROR, tag, "listMenuItemsContainer not containing layout id set in menu item! clicked:" + menuItem, null);
                return;
            }


            // Only children of the new item's section are visited. The child whose id equals the
            // item id is selected and every sibling is deselected.
            for(int i=0;i<menuItemsContainer.getChildCount();i++) {
                View item = menuItemsContainer.getChildAt(i);
                if(item.getId()==menuItem.getId()) item.setSelected(true); else item.setSelected(false);
            }

        } catch (Exception e) {
            logger(Log.ERROR, tag, "handleMenuItemClickView problem", e);
        }
    }

    /**
     * Searches only the old item's section and only deselects the matching child, so other views
     * keep their state.
     */
    private void uncheckLastClickedItem() {
        try {
            if(lastMenuItemClicked==null) return;
            logger(Log.VERBOSE, tag, "uncheckItem: " + lastMenuItemClicked, null);

            LinearLayout menuItemsContainer = listMenuItemsContainer.findViewById(lastMenuItemClicked.menuSectionLinearLayoutLayoutId());
            if(menuItemsContainer==null) {
                logger(Log.ERROR, tag, "listMenuItemsContainer not containing layout id set in menu item! clicked:" + lastMenuItemClicked, null);
                return;
            }

            for(int i=0;i<menuItemsContainer.getChildCount();i++) {
                View item = menuItemsContainer.getChildAt(i);
                if(item.getId()==lastMenuItemClicked.getId()) item.setSelected(false);
            }
        } catch (Exception e) {
            logger(Log.ERROR, tag, "uncheckItem problem", e);
        }
    }

    //------------------------- end of drawer menu

    /**
     * Drawer toolbar - menu item to show back arrow or hamburger
     *
     * @param showArrow - true > show back arrow button | false > show navigation drawer menu button
     * @param title - main title to set
     */
    public void drawerSetupToggle(boolean showArrow, String title) {

        if(showArrow) { //show back arrow
            logger(Log.VERBOSE, tag, "show drawer back icon", null);
            toggle.setDrawerIndicatorEnabled(false);
            if(getSupportActionBar()!=null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else { //show as default - show drawer menu icon
            logger(Log.VERBOSE, tag, "show hamburger menu", null);
            if(getSupportActionBar()!=null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            toggle.setDrawerIndicatorEnabled(true);
        }
        toolbar.setTitle(title);
    }

    /**
     * provide hamburger badge drawable.
     *
     * A provided BadgeDrawerArrowDrawable is set to the drawer toggle in
     * setMenuLayout() method
     * @return badge drawable or null if none is used
     */
    public BadgeDrawerArrowDrawable getHamburgerBadgeDrawable() {
        return null;
    }

    /**
     * Set hamburger badge value, nothing will happen if BadgeDrawerArrowDrawable is not provided
     */
    public void setHamburgerBadgeValue(final String value) {
        BadgeDrawerArrowDrawable badgeDrawable = getHamburgerBadgeDrawable();

        if(badgeDrawable!=null) {
            if(badgeDrawable.isEnabled()) {
                badgeDrawable.setText(value);
            } else {
                badgeDrawable.setEnabled(true);
                badgeDrawable.setText(value);
            }
        } else {
            logger(Log.ERROR, tag, "setBadgeValue unable if BadgeDrawerArrowDrawable not set, see getHamburgerBadgeDrawable()", null);
        }
    }

    /**
     * Disables hamburger badge, nothing will happen if BadgeDrawerArrowDrawable is not provided
     */
    public void disableHamburgerBadge() {
        BadgeDrawerArrowDrawable badgeDrawable = getHamburgerBadgeDrawable();

        if(badgeDrawable!=null) {
            if(badgeDrawable.isEnabled()) {
                badgeDrawable.setEnabled(false);
            } else {
                logger(Log.WARN, tag, "disableBadge > already disabled", null);
            }
        } else {
            logger(Log.ERROR, tag, "disableBadge unable if BadgeDrawerArrowDrawable not set, see getHamburgerBadgeDrawable()", null);
        }
    }

    /**
     * Two independent checks. The selection is corrected when nothing is selected or the
     * fragment's item id differs from the selected one, and the id is re-mapped through
     * mapToMenuItem to get a T. ActionBarInterface fragments then receive the icon container.
     */
    public void checkForRightMenuSelection(Fragment fragment) {
        if(fragment instanceof MenuConnectionInterface) {
            MenuItemInterface menuItem = ((MenuConnectionInterface)fragment).menuConnection();

            if(menuItem==null) {
                logger(Log.WARN, tag, "menuConnection of your fragment set null! do you need it on: " + fragment, null);
            } else if(lastMenuItemClicked==null || lastMenuItemClicked.getId()!=menuItem.getId()) {
                logger(Log.WARN, tag, "checkForRightMenuSelection perform correction ", null);
                handleMenuItemClickView(mapToMenuItem(menuItem.getId()));
            }
        }

        if(fragment instanceof ActionBarInterface) {
            if(actionBarIconsContainer!=null) {
                ((ActionBarInterface)fragment).setActionBarItems(actionBarIconsContainer);
            } else {
                logger(Log.ERROR, tag, "ActionBarInterface interface but no provided actionBarIconsContainer", null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(closeDrawer()) {
            logger(Log.VERBOSE, tag, "drawer closed", null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Checks only the start-side drawer. Returns true only when it was open and closing was
     * requested, and false when drawer is null.
     */
    protected boolean closeDrawer() {
        if (drawer!=null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * One shared listener for every inflated menu item view; the view's id tells which item was
     * clicked.
     */
    private final View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleMenuClick(view);
        }
    };

    /**
     * Toolbar navigation click: lets the shown fragment handle it, otherwise goes back
     */
    private final View.OnClickListener toolbarMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logger(Log.VERBOSE, tag, "toggle onClick:" + v.getId() + " android.R.id.home:" + android.R.id.home, null);
            try {
                // The shown fragment handles the click when onToolbarBackArrowAction returns true.
                // If it is not a BaseFragment or is null, the resulting exception is caught and
                // onBackPressed runs instead, just as it does when the fragment returns false.
                if (((BaseFragment)getShownFragment()).onToolbarBackArrowAction()) {
                    logger(Log.VERBOSE, tag, "toggle onClick overridden method", null);
                } else {
                    logger(Log.VERBOSE, tag, "toggle onClick not overridden method, do onBackPressed()", null);
                    onBackPressed();
                }
            } catch (Exception e) {
                logger(Log.ERROR, tag, "toolbarMenuListener problem", e);
                onBackPressed();
            }
        }
    };
}
