/*
 * Shared helpers for screen tests that run RootActivity under Robolectric: start the loopback
 * server, launch the activity, tap drawer entries, read the fragment in the main container, and
 * find rows in RecyclerViews by laying them out at a fixed size. Almost every step ends by
 * draining the main looper, so clicks and fragment transactions take effect before a test checks
 * the screen. waitFor covers work that finishes later on background threads.
 */
package com.briredor.choirplayer.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.adapter.MenuAdapter;
import com.briredor.choirplayers.R;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens inside RootActivity, with the replacement server on loopback. The test
 * classes run on AppHarness.TestApp, which starts each test with fresh singletons.
 */
public final class ScreenTests {
    /**
     * Holds static helpers only.
     */
    private ScreenTests() {
    }

    /** Starts the replacement server once per JVM (the player tests' harness) and points the app at it. */
    public static void startServer() {
        try {
            AppHarness.startServer();
        } catch (IOException e) {
            // Wraps the checked exception so callers need no throws clause; a failed start fails
            // the whole class.
            throw new IllegalStateException(e);
        }
    }

    public static RootActivity startRoot() {
        // setup takes the activity from create through resume; idle then drains what those steps
        // posted before a test touches the screen.
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the drawer entry with the given menu id, as the user does. */
    public static void openMenu(RootActivity activity, int menuId) {
        ListView menu = activity.findViewById(R.id.menuListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuAdapter.MenuItem) menu.getAdapter().getItem(i)).getMenuID() == menuId) {
                // Passes a null view, with the index as both position and id; idle then lets the
                // fragment swap complete.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A missing entry fails the test instead of being a silent no-op.
        throw new AssertionError("no menu entry " + menuId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(RootActivity activity) {
        // Pending transactions are drained first, so the result is the fragment just navigated to;
        // the cast is unchecked, so a wrong type shows up as a ClassCastException at the caller's
        // assignment.
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Lays the list out on a tall screen and returns the row showing the title (its itemMainTitle). */
    public static View row(RecyclerView list, String title) {
        // A RecyclerView creates child rows only after measure and layout; the fixed 1080 by 4000
        // size binds every row of a short list at once, and rows that don't fit are not children
        // and can't be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.itemMainTitle);
            if (text == null) {
                // Rows without itemMainTitle are matched by their setListName text instead.
                text = list.getChildAt(i).findViewById(R.id.setListName);
            }
            // contentEquals compares characters only, so spans in the text do not affect the
            // match.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the laid-out rows in adapter order; header rows as "#" + letter. */
    public static List<String> rows(RecyclerView list) {
        // Called only for its measure-and-layout side effect; the result is ignored.
        row(list, "");
        // Sized to the adapter count, so positions that are not laid out stay null in the returned
        // list.
        String[] texts = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row being removed is still a child but has adapter position NO_POSITION (-1),
            // which cannot index the array.
            if (list.getChildAdapterPosition(child) == RecyclerView.NO_POSITION) {
                continue; // a removed row still animating out
            }
            TextView title = child.findViewById(R.id.itemMainTitle);
            TextView header = child.findViewById(R.id.headerTextView);
            // A row counts as a header when it has a headerTextView; every other row must have
            // itemMainTitle, or getText throws NullPointerException.
            texts[list.getChildAdapterPosition(child)] = header != null ? "#" + header.getText() : title.getText().toString();
        }
        return Arrays.asList(texts);
    }

    /** The action button that a screen puts in RootActivity's toolbar. */
    public static void tapToolbarAction(RootActivity activity) {
        // On every screen the action is found by the lyricsButton id.
        activity.findViewById(R.id.lyricsButton).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (database, network) posts back to it. */
    public static void waitFor(BooleanSupplier condition) {
        AppHarness.waitFor("the screen", condition);
    }
}
