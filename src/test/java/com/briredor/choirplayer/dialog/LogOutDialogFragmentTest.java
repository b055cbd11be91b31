/*
 * Checks the log-out confirmation: the positive button clears the session user and calls the
 * listener once, while the neutral button leaves both alone.
 */
package com.briredor.choirplayer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.briredor.choirplayer.presentation.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogOutDialogFragmentTest {

    /**
     * Counts listener calls; JUnit makes a new instance for each test, so this starts at zero
     * every time.
     */
    private int logOuts;

    /**
     * A user is stored first so the tests can see whether confirming clears it.
     */
    private AlertDialog show() {
        UserSession.getInstance().setLoggedInUser("alice");
        LogOutDialogFragment fragment = LogOutDialogFragment.newInstance();
        fragment.setListener(() -> logOuts++);
        return (AlertDialog) DialogHost.show(fragment).getDialog();
    }

    @Test
    public void confirmLogsOutAndTellsTheListener() {
        show().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogHost.idle();
        assertNull(UserSession.getInstance().getLoggedInUser());
        assertEquals(1, logOuts);
    }

    @Test
    public void cancelKeepsTheUser() {
        // Cancel is on the neutral button, not the negative one.
        show().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        DialogHost.idle();
        assertEquals("alice", UserSession.getInstance().getLoggedInUser());
        assertEquals(0, logOuts);
    }
}
