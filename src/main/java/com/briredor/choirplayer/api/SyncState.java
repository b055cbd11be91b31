/*
 * Holds one shared syncing flag in a lazily created instance. The flag starts as false and changes
 * only through setSyncing.
 */
package com.briredor.choirplayer.api;

public class SyncState {
  private static SyncState instance;
  private boolean syncing = false;

  public static synchronized SyncState getInstance() {
    if (instance == null) {
      instance = new SyncState();
    }

    return instance;
  }

  public void setSyncing(boolean syncing) {
    this.syncing = syncing;
  }
}
