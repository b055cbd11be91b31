/*
 * A chapter row stored with DBFlow and tied to one Track; Chapter_Adapter moves its
 * package-private fields to and from the Chapter table. Times are held in seconds and the
 * millisecond getters multiply by 1000, so a startTime of 12.5 gives 12500.
 */
package com.briredor.choirplayer.model.db;

import com.briredor.choirplayer.model.IChapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Associated with the Track table
 */
public class Chapter extends BaseModel implements IChapter {
    /**
     * Zero until the row is inserted and the adapter writes back the generated id; exists treats
     * zero as unsaved.
     */
    long id;

    b_2<Track> track;

    String name;

    float startTime;

    float endTime;

    /**
     * Stores a DBFlow foreign-key container built from the Track, not the Track object itself.
     */
    public void associateTrack(Track track) {
        this.track = FlowManager.getContainerAdapter(Track.class).toForeignKeyContainer(track);
    }

    public float getEndTime() {
        return endTime;
    }

    @Override
    public float getEndTimeMs() {
        return getEndTime() * 1000;
    }

    public long getID() {
        return getId();
    }

    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public float getStartTimeMs() {
        return getStartTime() * 1000;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }
}
