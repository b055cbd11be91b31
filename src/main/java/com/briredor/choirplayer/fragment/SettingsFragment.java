/*
 * Builds the settings screen from an XML preference resource and wires up its preferences. Several
 * preferences are hidden after inflation, and the log-out one is hidden yet still given a listener
 * that opens a confirmation dialog. Confirming logout goes through LogoutConfirmListener to
 * onLogoutFinished(), which reports to a NavigationHost activity. Resetting dialogs shows a
 * snackbar on the root view saved in onViewCreated() and clears the never-show-sync flag.
 */
package com.briredor.choirplayer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.briredor.choirplayer.activity.MessageDisplay;
import com.briredor.choirplayer.dialog.LogOutDialogFragment;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

public class SettingsFragment extends com.takisoft.preferencex.PreferenceFragmentCompat {

    private AppPreferences appPreferences = AppPreferences.getInstance();
    private UserSession accountStore = UserSession.getInstance();
    private View rootView;

    private void setupConsumePurchases() {
        // Every setup method except the reset-dialogs one returns early when its preference is
        // missing.
        Preference pref = findPreference(getString(R.string.pref_consume_purchases_key));
        if (pref == null) {
            return;
        }
        pref.setVisible(false);
    }

    private void setupLogOutPreference() {
        Preference pref = findPreference(getString(R.string.pref_log_out_key));
        if (pref == null) {
            return;
        }
        pref.setVisible(false);
        pref.setOnPreferenceClickListener(new LogoutPreferenceListener(this));
    }

    private void setupResetDialogsPreference() {
        // Requires the reset-dialogs key to exist in the resource, because the findPreference()
        // result is used without a null check.
        findPreference(getString(R.string.pref_reset_dialogs_key)).setOnPreferenceClickListener(new ResetDialogsPreferenceListener(this));
    }

    private void setupSkipTrackPreference() {
        Preference pref = findPreference(getString(R.string.pref_skip_track_key));
        if (pref == null) {
            return;
        }
        pref.setVisible(false);
    }

    final void showLogoutDialog() {
        final LogOutDialogFragment dialog = LogOutDialogFragment.newInstance();
        dialog.setListener(new LogoutConfirmListener(this));
        // Shown under the tag "logout". The dialog reports confirmation to LogoutConfirmListener,
        // which then calls onLogoutFinished().
        dialog.show(getFragmentManager(), "logout");
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    final void onLogoutFinished() {
        // Goes through the local sendResult(), which does nothing unless the activity is a
        // NavigationHost.
        sendResult("SettingsFragment:finished", null);
    }

    final void resetDialogs() {
        // rootView is set in onViewCreated(View, Bundle) and nulled in onDestroyView(), so this only works while the view
        // exists.
        Snackbar.make(rootView, R.string.pref_reset_dialogs_toast, Snackbar.LENGTH_SHORT).show();
        appPreferences.setNeverShowSync(false);
    }

    private void setupDownloadDefault() {
        Preference pref = findPreference(getString(R.string.pref_should_download_default_key));
        if (pref == null) {
            return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so the fragment does not keep the old view; resetDialogs()
        // needs it to be non-null.
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // Only MessageDisplay hosts are given the settings title, and they receive it on every
        // resume.
        if (activity instanceof MessageDisplay) {
            ((MessageDisplay)activity).showMessage(getString(R.string.settings), false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        // The preferences must be inflated before the setup calls, because those calls look them
        // up by key.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        setupDownloadDefault();
        setupConsumePurchases();
        setupResetDialogsPreference();
        setupLogOutPreference();
        setupSkipTrackPreference();
    }

    /**
     * A local copy of the NavigationHost hand-off, needed because this fragment extends
     * PreferenceFragmentCompat rather than BaseNavFragment. Other activities receive nothing.
     */
    private void sendResult(String tag, Bundle args) {
        final Activity activity = getActivity();
        if (activity instanceof BaseNavFragment.NavigationHost) {
            ((BaseNavFragment.NavigationHost)activity).onResult(tag, args);
        }
    }

}
