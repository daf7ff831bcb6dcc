/*
 * Describes a menu entry through resource ids: icon, text, item layout, and the image, section,
 * text and badge views inside it, plus a byte id.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;

public interface MenuItemInterface {
	@DrawableRes
	int getMenuIcon();

	@StringRes
	int getStringRes();

	@LayoutRes
	int itemLayoutId();

	@IdRes
	int menuItemImgId();

	@IdRes
	int menuSectionLinearLayoutLayoutId();

	@IdRes
	int menuItemTextId();

	@IdRes
	int menuItemBadgeId();

	byte getId();

}
