/*
 * Lists the subgroups of the group in the arguments, fetched from the inherited catalog and passed
 * to showNames. Each onResume calls refreshList and titles the page with the group, or with the
 * select-grade string in demo mode.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.os.Bundle;

import com.briredor.choirplayer.util2.FeatureFlags;
import com.briredor.choirplayers.R;

public class TracksSubGroupFragment extends GetMoreTracksFragment {

    private String group = null;

    public static TracksSubGroupFragment newInstance(String group) {
        TracksSubGroupFragment fragment = new TracksSubGroupFragment();
        Bundle arguments = new Bundle();
        arguments.putString("GROUP", group);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getTargetPageTag() {
        return "TracksSubGroupFragment:selectSubGroup";
    }

    @Override
    protected void loadTracks(boolean force) {
        catalog.fetchSubGroups(group, this::showNames);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
        navigateTo(group, true);
        if(FeatureFlags.isDemoMode()) {
            showTitle(getString(R.string.select_grade));
        }
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        if (arguments == null) {
            return;
        }
        // A GROUP key both sets the group and calls refreshList straight away, even when the value
        // is null.
        if (arguments.containsKey("GROUP")) {
            group = arguments.getString("GROUP");
            refreshList();
        }
    }
}
