/*
 * Checks that a BaseNavFragment added to RootActivity can set the shared toolbar title and turn on
 * the up arrow through showPage.
 */
package com.briredor.choirplayer.fragment;

import static com.briredor.choirplayer.fragment.ScreenTests.startRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayers.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The toolbar title and back arrow that a page asks RootActivity for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class BaseNavFragmentTest {
    /**
     * The server is started once for the class, before any RootActivity is launched.
     */
    @BeforeClass
    public static void server() {
        ScreenTests.startServer();
    }

    @Test
    public void aPageWithoutArgumentsGetsTheBackArrowItAsksFor() {
        RootActivity activity = startRoot();
        BaseNavFragment page = new BaseNavFragment();
        // commitNow attaches the page at once, so showPage can reach its activity on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        // Title, back-arrow flag and toolbar icon are passed directly; the last argument is null.
        page.showPage("Edit", true, R.drawable.ic_save, null);
        assertEquals("Edit", ((TextView) activity.findViewById(R.id.toolBarTextView)).getText().toString());
        // DISPLAY_HOME_AS_UP is one bit of the display options; masking and checking for non-zero
        // means the up arrow is on.
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
