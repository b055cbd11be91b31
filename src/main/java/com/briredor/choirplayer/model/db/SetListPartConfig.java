/*
 * A stored settings row for one part of a set-list entry, holding solo, mute and volume with a
 * reference back to the entry.
 */
package com.briredor.choirplayer.model.db;

import com.briredor.choirplayer.model.IPartConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class SetListPartConfig extends BaseModel implements IPartConfig {

    long id;

    int part;

    boolean solo;

    boolean mute;

    int volume;

    b_2<SetListEntry> setListEntry;

    public long getId() {
        return id;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public boolean isSolo() {
        return solo;
    }

    public void setSolo(boolean solo) {
        this.solo = solo;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public SetListEntry getSetListEntry() {
        return setListEntry != null ? setListEntry.c() : null;
    }

    /**
     * Points this config at the entry and appends it to the entry's cached part-config list, which
     * getPartConfigs may first load from the database; nothing is saved, calling it twice adds it
     * twice, and setListEntry must not be null.
     */
    public void associateSetListEntry(SetListEntry setListEntry) {
        this.setListEntry = FlowManager.getContainerAdapter(SetListEntry.class).toForeignKeyContainer(setListEntry);
        setListEntry.getPartConfigs().add(this);
    }

}
