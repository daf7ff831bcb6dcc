/*
 * Enumerates the navigation drawer items, mapping each to a byte id, an action kind, a label
 * string, an icon and the tag of the screen it opens. Declaration order is display order, and
 * every item sits in section R.id.section1. The item layout and its image, badge and text view ids
 * are the same for every item. valueOf(int) turns a stored id back into an item.
 */
package hr.valvaza.yuber.enums;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import hr.valvaza.fragmentappmodule.ui.interfaces.MenuItemInterface;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.fragments.CreditCardsFragment_;
import hr.valvaza.yuber.ui.fragments.FavoritesFragment_;
import hr.valvaza.yuber.ui.fragments.GdprFragment_;
import hr.valvaza.yuber.ui.fragments.InfoFragment_;
import hr.valvaza.yuber.ui.fragments.MainMapFragment_;
import hr.valvaza.yuber.ui.fragments.MessagesFragment_;
import hr.valvaza.yuber.ui.fragments.OrdersFragment_;
import hr.valvaza.yuber.ui.fragments.ProfileFragment_;

/** Defines what should be displayed or done for each menu item r nav drawer
 * Needs to have difrent id -> byte
 */
public enum MenuButtonOptions implements MenuItemInterface {
    //define MENU ITEM, order them as they are supposed to be shown
    HOME((byte) 1,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1),
    ORDERS((byte) 2,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1),
    NOTIFICATIONS((byte) 3,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1),
    FAVORITES((byte) 4,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1),
    PROFILE((byte) 5,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1),
    PAYMENT_OPTIONS((byte) 6,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1),
    INFO((byte) 7,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1),
    /**
     * The only item that opens a dialog rather than a fragment, so its fragment tag is the literal
     * "LogoutTag" instead of a class name.
     */
    LOGOUT((byte) 8,
            MenuButtonOptions.ACTION_OPEN_DIALOG,
            R.id.section1),
    GDPR_WEB_VIEW((byte) 9,
            MenuButtonOptions.ACTION_OPEN_FRAGMENT,
            R.id.section1);


    /**
     * Referenced above through the type name because they are declared after the constants; as
     * compile-time constants their values are inlined there.
     */
    public static final int ACTION_OPEN_FRAGMENT = 1;
    public static final int ACTION_OPEN_DIALOG = 2;
    public static final int ACTION_TRIGGER = 3;
    public static final int ACTION_OPEN_ACTIVITY = 4;

    /**
     * Must be unique across items, since valueOf returns the first match in declaration order.
     */
    private final byte id;

    private final int action;

    /**
     * Layout id of the drawer section that holds the item.
     */
    private final int menuSectionId;

    MenuButtonOptions(byte id, int action, int menuSectionId) {
        this.id = id;
        this.action = action;
        this.menuSectionId = menuSectionId;
    }

    @Override
    public byte getId() {
        return id;
    }

    public int getAction() {
        return action;
    }

    @Override
    public int menuSectionLinearLayoutLayoutId() {
        return menuSectionId;
    }

    /**
     * Compares after narrowing the argument to byte, so only its low eight bits count:
     * valueOf(257) narrows to 1 and returns HOME, while valueOf(0) matches nothing and returns
     * null.
     */
    public static MenuButtonOptions valueOf(int id) {
        // This function tries to translate 'int' to a MenuButtonOptions Enum type. Calling
        // it with an id that matches no item returns null.
        for (MenuButtonOptions itemOption : values()) {
            // Using 'byte' since that's the data type we have decided to be the identifier
            // for the value.
            if (itemOption.getId() == (byte) id) {
                return itemOption;
            }
        }
        return null;
    }

    @Override
    @StringRes
    public int getStringRes() {
        switch (this) {
            case HOME:
                return R.string.nav_home;
            case ORDERS:
                return R.string.nav_orders;
            case NOTIFICATIONS:
                return R.string.nav_msgs;
            case FAVORITES:
                return R.string.nav_fav;
            case PROFILE:
                return R.string.nav_profile;
            case PAYMENT_OPTIONS:
                return R.string.nav_credit_cards;
            case INFO:
                return R.string.nav_info;
            case LOGOUT:
                return R.string.nav_logout;
            case GDPR_WEB_VIEW:
                return R.string.nav_gdpr;

        }
        // Reached only if a constant lacks a case above; each of the nine current constants has
        // one.
        return android.R.string.untitled;
    }

    @Override
    @DrawableRes
    public int getMenuIcon() {
        switch (this) {
            case HOME:
                return R.drawable.ic_drawer_order_selector;
            case ORDERS:
                return R.drawable.ic_drawer_orders_selector;
            case NOTIFICATIONS:
                return R.drawable.ic_drawer_msg_selector;
            case FAVORITES:
                return R.drawable.ic_drawer_fav_selector;
            case PROFILE:
                return R.drawable.ic_drawer_profile_selector;
            case PAYMENT_OPTIONS:
                return R.drawable.ic_drawer_cc_selector;
            case INFO:
                return R.drawable.ic_drawer_info_selector;
            case LOGOUT:
                return R.drawable.ic_drawer_logout_selector;
            case GDPR_WEB_VIEW:
                return R.drawable.ic_drawer_gdpr_selector;

        }
        // Fallback icon, the same as HOME's, for a constant with no case.
        return R.drawable.ic_drawer_order_selector;
    }

    /**
     * Fragment items return their fragment's fully qualified class name; "nothing" is only
     * returned for a constant without a case.
     */
    @NonNull
    public String getFragmentTag() {
        switch (this) {
            case HOME:
                return MainMapFragment_.class.getName();
            case ORDERS:
                return OrdersFragment_.class.getName();
            case NOTIFICATIONS:
                return MessagesFragment_.class.getName();
            case FAVORITES:
                return FavoritesFragment_.class.getName();
            case PROFILE:
                return ProfileFragment_.class.getName();
            case PAYMENT_OPTIONS:
                return CreditCardsFragment_.class.getName();
            case INFO:
                return InfoFragment_.class.getName();
            case LOGOUT:
                return "LogoutTag";
            case GDPR_WEB_VIEW:
                return GdprFragment_.class.getName();
            default:
                return "nothing";
        }
    }


    @Override
    public int itemLayoutId() {
        // Same layout for every item, just as the image, badge and text ids below are shared by
        // all items.
        return R.layout.nav_menu_item;
    }

    @Override
    public int menuItemImgId() {
        return R.id.menuImg;
    }

    @Override
    public int menuItemBadgeId() {
        return R.id.badgeValue;
    }

    @Override
    public int menuItemTextId() {
        return R.id.textValue;
    }
}
