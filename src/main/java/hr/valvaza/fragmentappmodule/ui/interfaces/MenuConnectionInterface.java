/*
 * Gives access to the menu item description tied to the implementer.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

public interface MenuConnectionInterface<T extends MenuItemInterface> {

	T menuConnection();
}
