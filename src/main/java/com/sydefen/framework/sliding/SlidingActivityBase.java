/*
 * Declares what a sliding-menu activity offers: setting the view behind the content (by layout id
 * or View, optionally with layout params), getting the SlidingMenu, and showing or toggling
 * content and menus.
 */
package com.sydefen.framework.sliding;

import android.view.View;
import android.view.ViewGroup;
import it.com.sylalix.ui.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {
    public void setBehindContentView(int id);

    public void setBehindContentView(View v);

    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);
}
