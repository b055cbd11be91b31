/*
 * Turns player-control callbacks into RootActivity actions. Errors are logged, messages appear in
 * an error dialog, and an auth URL is stored for LoginManager.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.api.LoginManager;
import com.briredor.choirplayer.api.PlayerControl;
import com.briredor.choirplayer.logging.AppLog;

class RootRequestCallback implements PlayerControl.PlayerControlCallback {

    final RootActivity rootActivity;

    RootRequestCallback(RootActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    @Override
    public void onError(String reason) {
        AppLog.logError(RootActivity.TAG, reason);
    }

    @Override
    public void onForceUpgrade(String errorTitle, String errorMessage) {
        // Setting this flag before the dialog is shown is the only thing that sets a forced
        // upgrade apart from onShowMessage.
        rootActivity.upgradeDialog.setForceUpgrade(true);
        rootActivity.showErrorDialog(errorTitle, errorMessage);
    }

    @Override
    public void onShowMessage(String errorTitle, String errorMessage) {
        rootActivity.showErrorDialog(errorTitle, errorMessage);
    }

    @Override
    public void onAuthUrl(String url) {
        // The field is static, so every LoginManager user shares the URL.
        LoginManager.endpointUrl = url;
    }
}
