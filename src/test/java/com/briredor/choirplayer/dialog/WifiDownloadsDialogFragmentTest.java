/*
 * Checks that the Wi-Fi downloads choice list stores the picked item in AppPreferences only when
 * OK closes the dialog.
 */
package com.briredor.choirplayer.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.briredor.choirplayer.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiDownloadsDialogFragmentTest {

    /**
     * Starts from Wi-Fi only, so picking item 1 gives an observable change to false.
     */
    private AlertDialog showWithWifiOnly() {
        AppPreferences.getInstance().setWifiDownload(true);
        return (AlertDialog) DialogHost.show(new WifiDownloadsDialogFragment()).getDialog();
    }

    @Test
    public void okStoresTheChosenItem() {
        AlertDialog dialog = showWithWifiOnly();
        // Clicking an item only selects it; nothing is stored until a button is pressed.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogHost.idle();
        assertFalse(AppPreferences.getInstance().isWifiDownload());
    }

    @Test
    public void notNowKeepsTheStoredChoice() {
        AlertDialog dialog = showWithWifiOnly();
        shadowOf(dialog).clickOnItem(1);
        // The negative button drops the selection, so the stored true survives.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DialogHost.idle();
        assertTrue(AppPreferences.getInstance().isWifiDownload());
    }
}
