package com.lantetro.explorer.gui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/**
 * Keeps the action bar title in step with the drawer: one override sets originalTitle, the other
 * bookmarksTitle, each followed by a menu rebuild.
 */
final class ExplorerDrawerToggle extends android.support.v4.app.a {
    final LanteTroExplorer explorer;

    ExplorerDrawerToggle(final LanteTroExplorer explorer, final Activity activity, final DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        this.explorer = explorer;
    }

    @Override
    public void d() {
        this.explorer.getActionBar().setTitle(this.explorer.originalTitle);
        this.explorer.invalidateOptionsMenu(); // calls onPrepareOptionsMenu ()
    }

    @Override
    public void c() {
        this.explorer.getActionBar().setTitle(this.explorer.bookmarksTitle);
        this.explorer.invalidateOptionsMenu(); // calls onPrepareOptionsMenu ()
    }
}
