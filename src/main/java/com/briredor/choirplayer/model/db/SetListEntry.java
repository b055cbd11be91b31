/*
 * A set-list entry row: it refers to either a track or a performance and to its set list, and
 * carries a play order. Its part configs are loaded from the database on first use and then
 * cached. getPlayable and getDownloadable prefer the track and fall back to the performance, and
 * setPlayable switches the entry between the two kinds.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.briredor.choirplayer.model.IDownloadable;
import com.briredor.choirplayer.model.IPartConfig;
import com.briredor.choirplayer.model.IPlayable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class SetListEntry extends BaseModel {

    long id;

    int order;

    b_2<Track> track;

    b_2<Performance> performance;

    List<SetListPartConfig> partConfigs;

    b_2<SetList> setList;

    private Track getTrack() {
        return track != null ? track.d() : null;
    }

    private Performance getPerformance() {
        return performance != null ? performance.d() : null;
    }

    /**
     * Returns the track when one is set; otherwise the performance's own track, which may itself
     * be null; null when neither reference is set.
     */
    public IDownloadable getDownloadable() {
        if (getTrack() != null) {
            return getTrack();
        }
        Performance performance = getPerformance();
        if (performance != null) {
            return performance.getTrack();
        }
        return null;
    }

    public List<? extends IPartConfig> getIPartConfigs() {
        return getPartConfigs();
    }

    public IPlayable getPlayable() {
        Track track = getTrack();
        if (track != null) {
            return track;
        }
        return getPerformance();
    }

    /**
     * Null when the entry has neither a track nor a performance.
     */
    public String getPlayableId() {
        IPlayable playable = getPlayable();
        return playable != null ? playable.getPlayableId() : null;
    }

    public long getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Setting one kind clears the other, so after a Track or a Performance only one reference is
     * set; null or any other IPlayable leaves both unchanged.
     */
    public void setPlayable(IPlayable playable) {
        if (playable instanceof Track) {
            setTrack((Track) playable);
            setPerformance(null);
        }
        if (playable instanceof Performance) {
            setPerformance((Performance) playable);
            setTrack(null);
        }
    }

    /**
     * Queries once and then returns the same mutable list, so items added later, as
     * associateSetListEntry does, stay visible until refreshPartConfigs. The query filters on
     * this.id, which is 0 before the entry is saved.
     */
    public List<SetListPartConfig> getPartConfigs() {
        if (partConfigs == null) {
            // part configs of this entry, ordered by part ascending
            Where query = SQLite.select()
                    .from(SetListPartConfig.class)
                    .where(SetListPartConfig_Table.setListEntry_id.eq(this.id));
            query.orderBy(SetListPartConfig_Table.part, true);
            partConfigs = query.queryList();
        }
        return partConfigs;
    }

    /**
     * The next getPartConfigs call reads the database again; items added only to the old list are
     * dropped.
     */
    public void refreshPartConfigs() {
        this.partConfigs = null;
    }

    public SetList getSetList() {
        return setList != null ? setList.d() : null;
    }

    /**
     * Null is passed to the adapter as is, unlike setTrack and setPerformance.
     */
    public void setSetList(SetList setList) {
        this.setList = FlowManager.getContainerAdapter(SetList.class).toForeignKeyContainer(setList);
    }

    /**
     * A null track clears the reference, and the adapters then bind NULL for track_id.
     */
    public void setTrack(Track track) {
        if (track != null) {
            this.track = FlowManager.getContainerAdapter(Track.class).toForeignKeyContainer(track);
        } else {
            this.track = null;
        }
    }

    public void setPerformance(Performance performance) {
        if (performance != null) {
            this.performance = FlowManager.getContainerAdapter(Performance.class).toForeignKeyContainer(performance);
        } else {
            this.performance = null;
        }
    }

}
