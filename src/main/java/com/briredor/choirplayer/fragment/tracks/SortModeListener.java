/*
 * Applies the fragment's current search query again whenever the checked radio button changes,
 * then logs the query and the downloaded-filter state to analytics; checkedId itself is not read
 * here.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.widget.RadioGroup;

import com.briredor.choirplayer.analytics.Analytics;

class SortModeListener implements RadioGroup.OnCheckedChangeListener {
    final TrackLibraryFragment tracksFragment;
    SortModeListener(TrackLibraryFragment fragment) {
        tracksFragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        tracksFragment.applySearchQuery(tracksFragment.searchQuery);
        Analytics.logFlag(tracksFragment.searchQuery, tracksFragment.isDownloadedFilterChecked());
    }
}
