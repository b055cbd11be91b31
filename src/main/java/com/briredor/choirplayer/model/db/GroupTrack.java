/*
 * A DBFlow row that pairs a group portal id with a track product id. Both are plain strings rather
 * than foreign-key containers like Chapter's track, and id has a getter but no setter.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Keeps track of which tracks are associated with which groups.
 */
public class GroupTrack extends BaseModel {
    long id;

    String groupPortalId;

    String trackProductId;

    public String getGroupPortalId() {
        return groupPortalId;
    }

    public long getId() {
        return id;
    }

    public String getTrackProductId() {
        return trackProductId;
    }

    public void setGroupPortalId(String groupPortalId) {
        this.groupPortalId = groupPortalId;
    }

    public void setTrackProductId(String trackId) {
        this.trackProductId = trackId;
    }
}
