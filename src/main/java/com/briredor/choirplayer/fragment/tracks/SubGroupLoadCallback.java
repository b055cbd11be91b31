/*
 * Relays a subgroup load to the owning GetTracksSubGroupFragment: the names go to showNames, and
 * an error message goes to showError.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.api.TrackRepository;

import java.util.List;

class SubGroupLoadCallback implements TrackRepository.SubGroupsCallback {

    final GetTracksSubGroupFragment owner;

    SubGroupLoadCallback(GetTracksSubGroupFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSubGroups(List<String> subGroups) {
        owner.showNames(subGroups);
    }

    @Override
    public void onError(String errorMessage) {
        owner.showError(errorMessage);
    }
}
