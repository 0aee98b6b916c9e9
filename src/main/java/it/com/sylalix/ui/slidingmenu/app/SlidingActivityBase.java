package it.com.sylalix.ui.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.ui.slidingmenu.SlidingMenu;

/**
 * Implemented by activities that host a SlidingMenu. The setBehindContentView overloads fill the
 * menu (behind) view. toggle, showMenu, showSecondaryMenu and showContent switch between the menu
 * and the above (content) view. getSlidingMenu gives access to further settings.
 */
public interface SlidingActivityBase {

	/**
	 * @param id
	 *            The desired layout resourceIdentifier, as returned by
	 *            R.layout.something
	 * 
	 *            Set the behind view (menu) content from a layout resource.
	 *            Behind the scenes, this inflates the resource and calls
	 *            {@link #setBehindContentView(android.view.View)}
	 */
	public void setBehindContentView(int id);

	/**
	 * @param view
	 *            The desired content to display, without layout parameters.
	 * 
	 *            Set the behind view (menu) content to an explicit view. This
	 *            view is placed directly into the behind view container. It
	 *            should be fine that the view consumes the screen space, but
	 *            this is up to you, as it is entirely app-dependent.
	 */
	public void setBehindContentView(View view);

	/**
	 * @param view
	 *            The desired content to display.
	 * @param layoutParams
	 *            Layout parameters for the view.
	 * 
	 *            Set the behind view (menu) content to a given view, with layout
	 *            parameters.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * @return The SlidingMenu in order to configure it.
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Slides the menu or content, depending on which is currently out.
	 */
	public void toggle();

	/**
	 * Opens the menu and shows the menu view.
	 */
	public void showMenu();

	/**
	 * Opens the menu and shows the secondary (right) menu view. Will default to
	 * the regular menu if there is only one.
	 */
	public void showSecondaryMenu();

	/**
	 * Closes the menu and shows the above view.
	 */
	public void showContent();

	/**
	 * Set whether the ActionBar should slide along with the content
	 */
	public void setSlidingActionBarEnabled(boolean b);
}
