/*
 * Holds one timed line of lyrics with its display time, its text and a link to a Track;
 * getShowTimeMs reads showTime as seconds. The link is held as a DBFlow foreign-key container,
 * which Lyric_Adapter uses to write the `track_id` column.
 */
package com.briredor.choirplayer.model.db;

import com.briredor.choirplayer.model.ILyric;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Lyric extends BaseModel implements ILyric {
    long id;

    float showTime;

    String lyric;

    b_2<Track> track;

    public void associateTrack(Track track) {
        // The container replaces any earlier link; Lyric_Adapter passes "id" to it when binding
        // `track_id`.
        this.track = FlowManager.getContainerAdapter(Track.class).toForeignKeyContainer(track);
    }

    public Lyric() {
    }

    public long getID() {
        return id;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getLyric() {
        return lyric;
    }

    @Override
    public float getShowTime() {
        return showTime;
    }

    @Override
    public float getShowTimeMs() {
        // Float seconds to milliseconds: 2.25 gives 2250.0.
        return getShowTime() * 1000;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setShowTime(float showTime) {
        this.showTime = showTime;
    }
}
