/*
 * Opens SettingsFragment's logout confirmation when the preference is clicked. Returning true
 * marks the click as handled.
 */
package com.briredor.choirplayer.fragment;

import androidx.preference.Preference;

class LogoutPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment settingsFragment;

    LogoutPreferenceListener(SettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.showLogoutDialog();
        return true;
    }

}
