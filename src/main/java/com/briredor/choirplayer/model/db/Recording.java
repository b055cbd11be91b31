/*
 * Models one stored recording of a part, both as a database row and as an IPart for playback. The
 * track reference is a foreign-key container, set by associateTrack or by the adapter when
 * loading. getName follows that container to the track's part list to find the name of this part.
 * Every IPart flag method shown here returns false for a recording.
 */
package com.briredor.choirplayer.model.db;

import com.briredor.choirplayer.model.IPart;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.util.Date;

public class Recording extends BaseModel implements IPart {
    long id;

    int part;

    String path;

    Date date;

    int offset;

    double originalPitch;

    b_2<Track> track;


    public void associateTrack(Track track) {
        this.track = FlowManager.getContainerAdapter(Track.class).toForeignKeyContainer(track);
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String getFile() {
        // Returns only the last path element; for example, a path ending in /rec/alto.wav gives
        // alto.wav. path must be non-null, because new File(null) throws NullPointerException.
        File file = new File(path);
        return file.getName();
    }

    public long getId() {
        return id;
    }

    @Override
    public String getLocalFile() {
        return path;
    }

    @Override
    public  String getName() {
        // Each guard returns null instead of throwing. This covers a negative part, a missing
        // container, an unresolved track, or an index past the end of the parts, such as part 3
        // when the track has three parts.
        if (part < 0)
            return null;

        if (track == null)
            return null;

        Track track = this.track.d();

        if (track == null)
            return null;

        if (part >= track.getParts().size())
            return null;

        return track.getParts().get(part).getName();
    }

    @Override
    public int getOffset() {
        return offset;
    }

    public double getOriginalPitch() {
        return originalPitch;
    }

    public int getPart() {
        return part;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean isClick() {
        return false;
    }

    @Override
    public boolean isClick2() {
        return false;
    }

    @Override
    public boolean isCount() {
        return false;
    }

    @Override
    public boolean isHighlight() {
        return false;
    }

    @Override
    public boolean isIntro() {
        return false;
    }

    @Override
    public boolean isVoxCue() {
        return false;
    }

    public Track getTrack() {
        return track.c();
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOriginalPitch(double originalPitch) {
        this.originalPitch = originalPitch;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
