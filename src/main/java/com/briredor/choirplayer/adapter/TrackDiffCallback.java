/*
 * Tells the list differ whether two ITrack values are the same row and whether that row must be
 * redrawn. Identity rests on product id and concrete class. Content also compares title, subtitle,
 * the shared state provider's availability and download answers, and the download mark that only
 * Track instances carry.
 */
package com.briredor.choirplayer.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.util2.StringUtils;

public class TrackDiffCallback extends DiffUtil.ItemCallback<ITrack> {

    private final TrackAdapter.TrackStateProvider stateProvider;

    public TrackDiffCallback(TrackAdapter.TrackStateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    @Override
    public boolean areContentsTheSame(ITrack oldItem, ITrack newItem) {
        // Any difference in these fields marks the row changed, so the adapter rebinds it; state
        // is asked of the provider for both items at comparison time.
        return
                oldItem.getClass() == newItem.getClass() &&
                        StringUtils.equalsNullSafe(oldItem.getProductId(), newItem.getProductId()) &&
                        StringUtils.equalsNullSafe(oldItem.getTitle(), newItem.getTitle()) &&
                        StringUtils.equalsNullSafe(oldItem.getSubTitle(), newItem.getSubTitle()) &&
                        stateProvider.isAvailable(oldItem) == stateProvider.isAvailable(newItem) &&
                        stateProvider.isDownloading(oldItem) == stateProvider.isDownloading(newItem) &&
                        isMarkedForDownload(oldItem) == isMarkedForDownload(newItem);
    }

    @Override
    public boolean areItemsTheSame(ITrack oldItem, ITrack newItem) {
        // Product id decides identity only within one class, so a Track and a different ITrack
        // type with the same id are separate rows.
        return
                StringUtils.equalsNullSafe(oldItem.getProductId(), newItem.getProductId()) &&
                        (oldItem.getClass() == newItem.getClass());
    }

    private boolean isMarkedForDownload(ITrack track) {
        // Items that are not Track instances count as not marked, so this term can differ only
        // between two Track instances.
        if(!(track instanceof Track)) return false;
        return ((Track)track).getShouldDownload();
    }
}
