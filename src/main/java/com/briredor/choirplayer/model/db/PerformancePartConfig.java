/*
 * Stores the volume chosen for one part index within a performance, linked to that performance's
 * row, and reports it to the player as an IPartConfig that is never muted or soloed.
 */
package com.briredor.choirplayer.model.db;

import com.briredor.choirplayer.model.IPartConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class PerformancePartConfig extends BaseModel implements IPartConfig {

    long id;
    int part;
    int volume;
    b_2<Performance> performance;

    /**
     * Called from Performance.addPartConfig, which also clears that performance's cached config
     * list.
     */
    public void associatePerformance(Performance performance) {
        this.performance = FlowManager.getContainerAdapter(Performance.class).toForeignKeyContainer(performance);
    }

    @Override
    public int getPart() {
        return part;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public boolean isMute() {
        // No field backs mute or solo, so both always report false.
        return false;
    }

    @Override
    public boolean isSolo() {
        return false;
    }

    // Getters
    public long getId() {
        return id;
    }

    public Performance getPerformance() {
        return performance != null ? performance.c() : null;
    }

    // Setters
    public void setPart(int part) {
        this.part = part;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
