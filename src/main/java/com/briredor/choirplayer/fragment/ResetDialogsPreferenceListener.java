/*
 * Forwards a click on the reset-dialogs preference to SettingsFragment.resetDialogs(), and returns
 * true to report the click as handled.
 */
package com.briredor.choirplayer.fragment;

import androidx.preference.Preference;

class ResetDialogsPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment settingsFragment;

    ResetDialogsPreferenceListener(SettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.resetDialogs();
        return true;
    }

}
