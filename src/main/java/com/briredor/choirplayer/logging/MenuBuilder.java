package com.briredor.choirplayer.logging;

import android.content.Context;

import com.briredor.choirplayer.adapter.menu.MenuListItem;
import com.briredor.choirplayer.model.MenuItem;
import com.briredor.choirplayer.model.MenuItemAbout;
import com.briredor.choirplayer.model.MenuItemVersion;
import com.briredor.choirplayer.presentation.PortalStateStore;
import com.briredor.choirplayers.R;

import java.util.ArrayList;

public class MenuBuilder {
    /**
     * Entries appear in the order added. The login entry, numbered 8, is placed between those
     * numbered 3 and 4.
     */
    public static ArrayList<MenuListItem> buildMenuItems(Context ctx) {
        ArrayList<MenuListItem> menuItems = new ArrayList<MenuListItem>();
        menuItems.add(new MenuItem(
                0,
                ctx.getString(R.string.menu_player),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        menuItems.add(new MenuItem(
                1,
                ctx.getString(R.string.menu_tracks),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        menuItems.add(new MenuItem(
                2,
                ctx.getString(R.string.menu_performances),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        menuItems.add(new MenuItem(
                3,
                ctx.getString(R.string.menu_get_tracks),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        // The label is chosen once here. A menu built before logging in or out keeps the old text
        // until it is rebuilt.
        boolean isLoggedIn = PortalStateStore.getInstance().isAuthenticated();
        menuItems.add(new MenuItem(
                8,
                ctx.getString(isLoggedIn ? R.string.log_out : R.string.login),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        menuItems.add(new MenuItem(
                4,
                ctx.getString(R.string.menu_settings),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        // The about row has an empty title and passes -1 for both its number and its title view.
        menuItems.add(new MenuItemAbout(
         -1,
         "",
         R.layout.menu_about_row,
         -1,
         false
        ));
        menuItems.add(new MenuItemVersion(
                -1,
                ctx.getString(R.string.menu_version, "1.7.6"),
                R.layout.menu_version,
                R.id.menuItemTitleTextView,
                false
        ));
        return menuItems;
    }
}
