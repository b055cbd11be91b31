/*
 * Gives the sticky-header decoration alphabetical sections over the fragment's visibleTracks: a
 * header starts wherever a title's first character differs, case included, from the previous
 * title's, so "b" after "B" opens a new section.
 */
package com.briredor.choirplayer.fragment.tracks;

import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.adapter.StickyHeaderDecoration;

class TrackSectionProvider implements StickyHeaderDecoration.HeaderCallbacks {

    final TrackLibraryFragment tracksFragment;
    TrackSectionProvider(TrackLibraryFragment fragment) {
        tracksFragment = fragment;
    }

    @Override
    public boolean isHeaderPosition(int pos) {
        // NO_POSITION or a position past visibleTracks yields no header rather than an index
        // error.
        if (pos == RecyclerView.NO_POSITION || pos >= tracksFragment.visibleTracks.size()) return false;

        //If this is the 1st track, return true
        if (pos == 0) {
            return true;
        }

        //return true if it is the first position of a new letter
        return tracksFragment.visibleTracks.get(pos).getTitle().charAt(0) != tracksFragment.visibleTracks.get(pos-1).getTitle().charAt(0);
    }

    @Override
    public CharSequence getHeaderText(int pos) {
        if (pos == RecyclerView.NO_POSITION || pos >= tracksFragment.visibleTracks.size())
            return "";
        // The header is the title's first character, e.g. "Amazing Grace" gives "A".
        return tracksFragment.visibleTracks.get(pos).getTitle().substring(0,1);
    }
}
