/*
 * Reports whether the device has a connected active network. It uses the platform
 * ConnectivityManager, taken once from the application context and held in a lazily created shared
 * instance.
 */
package com.briredor.choirplayer.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briredor.choirplayer.ChoirApplication;

public class ConnectivityChecker {
  private static ConnectivityChecker instance;
  private ConnectivityManager connectivityManager;

  public ConnectivityChecker(Context context) {
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static synchronized ConnectivityChecker getInstance() {
    if (instance == null) {
      instance = new ConnectivityChecker(ChoirApplication.getAppContext());
    }
    return instance;
  }

  public boolean isOnline() {
    NetworkInfo network = connectivityManager.getActiveNetworkInfo();
    // A null NetworkInfo means there is no active network, which counts as offline.
    return network != null && network.isConnected();
  }
}
