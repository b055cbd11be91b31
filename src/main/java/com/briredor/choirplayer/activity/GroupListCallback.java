/*
 * Fills the choir portal group list when the groups arrive. Names and logo URLs are copied into
 * two parallel arrays, wrapped in TrackInfoActivity's ChoirGroupAdapter, and the group section is
 * then made visible.
 */
package com.briredor.choirplayer.activity;

import android.app.Activity;
import android.view.View;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.db.Group;

import java.util.List;

class GroupListCallback implements BaseRepository.ResultCallback<List<Group>> {

    final TrackInfoActivity activity;
    final Activity context;

    GroupListCallback(TrackInfoActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(List<Group> groups) {
        final String[] choirNames = new String[groups.size()];
        final String[] logoUrls = new String[groups.size()];
        // Index i refers to the same group in both arrays, so the adapter can pair each name with
        // its logo. Two groups give two arrays of length 2.
        for (int i = 0; i < groups.size(); i++) {
            choirNames[i] = groups.get(i).getName();
            logoUrls[i] = groups.get(i).getLogoUrl();
        }
        // The activity.new syntax is required because ChoirGroupAdapter is an inner class bound to
        // this TrackInfoActivity instance.
        activity.choirPortalGroupList.setAdapter(activity.new ChoirGroupAdapter(context, choirNames, logoUrls));
        activity.choirPortalGroupSection.setVisibility(View.VISIBLE);
    }

    @Override
    public void error(String error) {

    }
}
