/*
 * One mutable flag, false until setForceUpgrade changes it, holds the dialog's forced-upgrade
 * state.
 */
package com.briredor.choirplayer.activity;

/**
 * State of the server's release dialog: whether the message shown is a forced upgrade.
 */
class UpgradeDialog {

    private boolean forceUpgrade = false;

    void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
