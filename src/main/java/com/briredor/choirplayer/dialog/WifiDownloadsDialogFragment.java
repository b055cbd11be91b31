/*
 * Lets the user choose whether downloads are restricted to Wi-Fi. The choice opens at the stored
 * preference, index 0 for Wi-Fi only and 1 for allowing mobile data. Tapping an item only changes
 * selectedChoice; only the OK button writes it back to AppPreferences. The "not now" button leaves
 * the preference unchanged.
 */
package com.briredor.choirplayer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayers.R;

public class WifiDownloadsDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private AppPreferences preferences = AppPreferences.getInstance();

    /**
     * 0 means Wi-Fi only and 1 means mobile data is allowed, matching the order of the items.
     */
    private int selectedChoice = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        boolean wifiDownloadOnly = preferences.isWifiDownload();
        if (wifiDownloadOnly) {
            selectedChoice = 0;
        } else {
            selectedChoice = 1;
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_wifi_downloads_title)
                .setSingleChoiceItems(
                        new String[] {
                                getResources().getString(R.string.dialog_wifi_downloads_wifi_only),
                                getResources().getString(R.string.dialog_wifi_downloads_allow_mobile)
                        },
                        selectedChoice,
                        this
                )
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(R.string.dialog_wifi_downloads_not_now, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item taps arrive as their index, 0 or 1, while buttons arrive as negative constants, so
        // the cases never collide. The negative button matches no case and does nothing.
        switch (which) {
            case 0:
            case 1:
                this.selectedChoice = which;
                break;

            case DialogInterface.BUTTON_POSITIVE:
                preferences.setWifiDownload(selectedChoice == 0);
                break;
        }
    }

}
