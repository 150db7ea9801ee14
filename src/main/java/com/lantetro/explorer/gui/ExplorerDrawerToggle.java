/*
 * Ties the navigation drawer to the action bar. While the drawer is open the title shows
 * bookmarksTitle, after it closes originalTitle returns, and every open or close also invalidates
 * the options menu.
 */
package com.lantetro.explorer.gui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lantetro.explorer.R;

final class ExplorerDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {
    final LanteTroExplorer explorer;

    ExplorerDrawerToggle(final LanteTroExplorer explorer, final Activity activity, final DrawerLayout drawerLayout) {
        // jump_white is the drawer indicator icon. The two string resources are the accessibility
        // descriptions for opening and closing the drawer.
        super(activity, drawerLayout, R.drawable.jump_white, R.string.bookmarks, R.string.cancel);
        this.explorer = explorer;
    }

    @Override
    public void onDrawerClosed(View view) {
        this.explorer.getActionBar().setTitle(this.explorer.originalTitle);
        this.explorer.invalidateOptionsMenu(); // calls onPrepareOptionsMenu ()
    }

    @Override
    public void onDrawerOpened(View view) {
        this.explorer.getActionBar().setTitle(this.explorer.bookmarksTitle);
        this.explorer.invalidateOptionsMenu(); // calls onPrepareOptionsMenu ()
    }
}
