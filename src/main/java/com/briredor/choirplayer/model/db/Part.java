/*
 * Holds one stored part of a track (a name, a file reference and six flags) and exposes it
 * read-only through the IPart interface. The setters fill an instance before the matching adapter
 * saves it. associateTrack links the part to its track row.
 */
package com.briredor.choirplayer.model.db;

import com.briredor.choirplayer.logging.UriUtils;
import com.briredor.choirplayer.model.IPart;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Part extends BaseModel implements IPart {

    long id;
    /**
     * Link to the owning track. It is set by associateTrack or by cursor loading, and the adapter
     * binds it to the track_id column, or NULL when unset.
     */
    b_2<Track> track;
    String name;
    String file;
    boolean isHighlight;
    boolean isClick;
    boolean isCount;
    boolean isClick2;
    boolean isIntro;
    boolean isVoxCue;


    // APIs
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFile() {
        return  file;
    }

    @Override
    public String getLocalFile() {
        // The local file name is derived by passing the stored file reference to UriUtils, so the
        // result depends on setFile having been called.
        return UriUtils.getFileName(getFile());
    }

    @Override
    public boolean isHighlight() {
        return isHighlight;
    }

    @Override
    public boolean isClick() {
        return isClick;
    }

    @Override
    public boolean isCount() {
        return isCount;
    }

    @Override
    public boolean isClick2() {
        return isClick2;
    }

    @Override
    public boolean isIntro() {
        return isIntro;
    }

    @Override
    public boolean isVoxCue() {
        return isVoxCue;
    }

    @Override
    public int getOffset() {
        // No offset is stored for a part, so every Part reports 0, and Performance.getPartOffsets
        // collects these values per part.
        return 0;
    }


    // getters
    public long getId() {
        return id;
    }

    // setters
    public void setName(String name) {
        this.name = name;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setIsHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public void setIsClick(boolean click) {
        isClick = click;
    }

    public void setIsCount(boolean count) {
        isCount = count;
    }

    public void setIsClick2(boolean click2) {
        isClick2 = click2;
    }

    public void setIsIntro(boolean intro) {
        isIntro = intro;
    }

    public void setIsVoxCue(boolean voxCue) {
        isVoxCue = voxCue;
    }

    public void associateTrack(Track track) {
        // Wraps the given track through FlowManager's container adapter for Track and replaces any
        // earlier link.
        this.track = FlowManager.getContainerAdapter(Track.class).toForeignKeyContainer(track);
    }
}
