/*
 * Builds the fixed list of side-menu entries used by MenuAdapter: nine titled rows with their ids,
 * then two trailing rows with id -1 for the about block and the version text. Each entry names a
 * row layout and the id of the text view inside it. The last argument is true for the nine
 * numbered rows and false for the two trailing ones. The only outside state read is the portal
 * login flag, which picks the label of entry 8.
 */
package com.briredor.choirplayer.logging;

import android.content.Context;

import com.briredor.choirplayer.adapter.MenuAdapter;
import com.briredor.choirplayer.model.MenuItem;
import com.briredor.choirplayer.presentation.PortalStateStore;
import com.briredor.choirplayers.R;

import java.util.ArrayList;

public class MenuBuilder {
    /**
     * Entries appear in the order added. Their numbers match RootActivity.onMenuItemSelected; the
     * track library (6) and set lists (7) follow the store (3), and About (5) follows settings (4).
     */
    public static ArrayList<MenuAdapter.MenuItem> buildMenuItems(Context ctx) {
        // A new list is built on each call, so the login label reflects the state at build time
        // and changes only when the list is built again.
        ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<MenuAdapter.MenuItem>();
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
        menuItems.add(new MenuItem(
                6,
                ctx.getString(R.string.menu_track_library),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        menuItems.add(new MenuItem(
                7,
                ctx.getString(R.string.setlists),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        // Read once here; logged in shows the log-out label, otherwise the login label.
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
        menuItems.add(new MenuItem(
                5,
                ctx.getString(R.string.about),
                R.layout.menu_title_row,
                R.id.menuItemTitleTextView,
                true));
        // About row: it has an empty title and passes -1 instead of a text view id.
        menuItems.add(new MenuItem(
         -1,
         "",
         R.layout.menu_about_row,
         -1,
         false
        ));
        // The version text is a literal in the code, passed as the argument of the menu_version
        // format string.
        menuItems.add(new MenuItem(
                -1,
                ctx.getString(R.string.menu_version, "1.7.6"),
                R.layout.menu_version,
                R.id.menuItemTitleTextView,
                false
        ));
        return menuItems;
    }
}
