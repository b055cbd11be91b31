/*
 * Lists the subgroups of the group named in the arguments and never offers the Wi-Fi dialog.
 * loadTracks asks trackRepository.loadSubGroups, and SubGroupLoadCallback passes the names to
 * showNames or the error to showError. Each onResume titles the page with the group, or with the
 * select-grade string in demo mode, and calls refreshList.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.os.Bundle;

import com.briredor.choirplayer.util2.FeatureFlags;
import com.briredor.choirplayers.R;

public class GetTracksSubGroupFragment extends RestoreTracksFragment {

    public static GetTracksSubGroupFragment newInstance(String group) {
        GetTracksSubGroupFragment fragment = new GetTracksSubGroupFragment();
        Bundle arguments = new Bundle();
        arguments.putString("GROUP", group);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected boolean offersWifiDialog() {
        return false;
    }

    /**
     * Reads the group from getArguments() on each call and returns null when getArguments() is null or has no GROUP key.
     */
    private String getGroupArgument() {
        String group = null;
        if(getArguments() != null && getArguments().containsKey("GROUP")) {
            group = getArguments().getString("GROUP");
        }
        return group;
    }

    @Override
    protected int getRowLayout() {
        return R.layout.list_item_with_arrow;
    }

    @Override
    public void onResume() {
        super.onResume();
        navigateTo(getGroupArgument(), true);
        // In demo mode this title replaces the group title that navigateTo set.
        if(FeatureFlags.isDemoMode()) {
            showTitle(getString(R.string.select_grade));
        }
        // The list is refreshed every time onResume() runs.
        refreshList();
    }

    @Override
    protected String getTargetPageTag() {
        return "GetTracksSubGroupFragment:selectSubGroup";
    }

    @Override
    protected void loadTracks(boolean force) {
        if (getGroupArgument() != null) {
            trackRepository.loadSubGroups(getGroupArgument(), new SubGroupLoadCallback(this), force);
            return;
        }
        // Without a group no request is made, and finishLoading ends the load at once.
        finishLoading();
    }
}
