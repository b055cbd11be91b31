/*
 * Exercises the portal login screen against the loopback server and the settings screen, both
 * opened from RootActivity's drawer. The login test checks that submit stays disabled until both
 * fields have text, that a rejected password shows an error and leaves the portal store
 * unauthenticated, and that logging in and out flips both the screen and the drawer entry's label.
 * The settings test resets the dialog preferences and confirms log out, which clears the session
 * user and returns to the player.
 */
package com.briredor.choirplayer.fragment;

import static com.briredor.choirplayer.fragment.ScreenTests.idle;
import static com.briredor.choirplayer.fragment.ScreenTests.openMenu;
import static com.briredor.choirplayer.fragment.ScreenTests.shown;
import static com.briredor.choirplayer.fragment.ScreenTests.startRoot;
import static com.briredor.choirplayer.fragment.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.fragment.player.PlayerFragment;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.presentation.PortalStateStore;
import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayers.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The portal login and logout, and the settings screen, driven through RootActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class LoginSettingsScreensTest {
    @BeforeClass
    public static void server() {
        ScreenTests.startServer();
    }

    /**
     * Builds each drawer row through the adapter and reads its title, returning null when no entry
     * has the id; used to watch entry 8 switch between its login and log-out labels.
     */
    private static String drawerLabel(RootActivity activity, int menuId) {
        ListView menu = activity.findViewById(R.id.menuListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row, so the label reflects its
            // current state.
            View row = menu.getAdapter().getView(i, null, menu);
            if (((com.briredor.choirplayer.adapter.MenuAdapter.MenuItem) menu.getAdapter().getItem(i)).getMenuID() == menuId) {
                return ((TextView) row.findViewById(R.id.menuItemTitleTextView)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void portalLoginRejectsAWrongPasswordThenLogsInAndOut() {
        // Starts unauthenticated so the screen and the drawer entry begin in their login state.
        PortalStateStore.getInstance().clear();
        RootActivity activity = startRoot();
        // Entry 8 opens PortalLoginFragment; shown casts to whatever type the assignment asks for.
        openMenu(activity, 8);
        PortalLoginFragment login = shown(activity);
        View view = login.getView();
        EditText username = view.findViewById(R.id.username);
        EditText password = view.findViewById(R.id.password);
        View submit = view.findViewById(R.id.submit);
        TextView message = view.findViewById(R.id.message);

        username.setText("alice@example.org");
        // One filled field is not enough to enable submit.
        assertFalse(submit.isEnabled());
        password.setText("soprano");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The reply arrives from the server off the main thread; the error message turning visible
        // marks its arrival.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Error logging in", message.getText().toString());
        assertFalse(PortalStateStore.getInstance().isAuthenticated());

        // The second attempt keeps the same username and changes only the password.
        password.setText("alto-2024");
        submit.performClick();
        // The drawer label switching to log out signals that the login has been applied, and the
        // checks below rely on that.
        waitFor(() -> activity.getString(R.string.log_out).equals(drawerLabel(activity, 8)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.loggedInViews).getVisibility());
        assertEquals("alice@example.org", ((TextView) view.findViewById(R.id.loggedInUsername)).getText().toString());
        assertTrue(PortalStateStore.getInstance().isAuthenticated());

        view.findViewById(R.id.logout).performClick();
        // As with login, the drawer label switching back is the signal that logout has finished.
        waitFor(() -> activity.getString(R.string.login).equals(drawerLabel(activity, 8)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.loginForm).getVisibility());
        assertFalse(PortalStateStore.getInstance().isAuthenticated());
    }

    @Test
    public void settingsResetDialogsAndLogOut() {
        // A suppressed sync prompt and a logged-in user are set up so both actions below make an
        // observable change.
        AppPreferences.getInstance().setNeverShowSync(true);
        UserSession.getInstance().setLoggedInUser("Alice");
        RootActivity activity = startRoot();
        // Entry 4 opens SettingsFragment.
        openMenu(activity, 4);
        SettingsFragment settings = shown(activity);

        RecyclerView list = settings.getListView();
        // The preference list has no child rows until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View reset = null;
        // Looks for the row titled with the reset-dialogs string; the last match wins, and reset
        // stays null if no such row is laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && activity.getString(R.string.pref_reset_dialogs_title).contentEquals(title.getText())) {
                reset = list.getChildAt(i);
            }
        }
        reset.performClick();
        idle();
        // Reset turned the never-show-sync flag back off.
        assertFalse(AppPreferences.getInstance().isNeverShowSync());

        // The log-out entry is hidden on the screen; its click runs the confirmation.
        settings.findPreference(activity.getString(R.string.pref_log_out_key)).performClick();
        idle();
        // The confirmation is a DialogFragment tagged "logout" whose dialog is a platform
        // AlertDialog, so getButton gives its confirm button.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(UserSession.getInstance().getLoggedInUser());
        // After logging out, the main container shows the player.
        assertTrue(shown(activity) instanceof PlayerFragment);
    }
}
