/*
 * ShowcaseView Target that points at a toolbar menu item. getPoint finds the item view by id on
 * each call, so it follows the item's current position.
 */
package hr.valvaza.yubercore.utils;

import android.graphics.Point;
import android.support.annotation.IdRes;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ToolbarActionItemTarget implements Target {

	private final ViewGroup toolbar;
	private final int menuItemId;

	public ToolbarActionItemTarget(ViewGroup toolbar, @IdRes int menuItemId) {
		this.toolbar = toolbar;
		this.menuItemId = menuItemId;
	}

	@Override
	public Point getPoint() {

		// Hands the position calculation to the library's ViewTarget.
		ViewTarget target = new ViewTarget(toolbar.findViewById(menuItemId));
		return target.getPoint();
	}

}
