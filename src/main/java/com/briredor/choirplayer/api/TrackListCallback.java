/*
 * Turns a full track list load into the products for one group and subgroup. TrackListDTO does the
 * filtering, and the result is posted to the main handler. Errors are posted the same way. With a
 * null callback, both outcomes are dropped.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.model.remote.TrackListDTO;

class TrackListCallback implements TrackRepository.TrackListLoadCallback {

  final TrackRepository owner;
  final TrackRepository.ProductsCallback callback;
  final String group;
  final String subgroup;

  TrackListCallback(TrackRepository owner, TrackRepository.ProductsCallback callback, String group, String subgroup) {
    this.owner = owner;
    this.callback = callback;
    this.group = group;
    this.subgroup = subgroup;
  }

  @Override
  public void onTrackList(TrackListDTO trackList) {
    if(callback != null) {
      owner.mainHandler.post(() -> {
        callback.onProducts(trackList.getProductsForGroupAndSubgroup(group, subgroup));
      });
    }
  }

  @Override
  public void onError(String message) {
    if(callback != null) {
      owner.mainHandler.post(() -> {
        callback.onError(message);
      });
    }
  }
}
