/*
 * Represents a saved performance of a track: a name and a date, a link to the track, and the
 * recordings and per-part volume settings tied to it. It presents all of this to the player as an
 * IPlayable. Recordings and part configs are queried lazily by this performance's id and cached in
 * fields. getIParts then merges them with the track's parts, putting a recording wherever its part
 * index matches and the track's own part elsewhere. Offsets, paths, pitches and flags all walk
 * that merged list, so adding a recording must clear the cached parts, as associateRecording does.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.ILyric;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPartConfig;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.util2.PartLookup;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.util2.TrackFiles;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.b.b_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Performance extends BaseModel implements IPlayable {

    long id;
    String name;
    Date date;
    // Track
    b_2<Track> track;
    // Part configs
    List<PerformancePartConfig> partConfigs;
    // Recordings
    List<Recording> recordings;
    // Recordings where present, otherwise the track's parts
    private List<IPart> parts;

    public void associateTrack(Track track) {
        // A null track clears the link instead of being passed to the container adapter.
        if(track != null) {
            this.track = FlowManager.getContainerAdapter(Track.class).toForeignKeyContainer(track);
        } else {
            this.track = null;
        }
    }

    public Performance_Recording associateRecording(Recording r) {
        // Returns null when the recording is already linked, so callers must handle null. The
        // returned link row is not saved here, but the recording joins the cached list and the
        // cached parts are dropped.
        if(getRecordings().contains(r)) return null;
        getRecordings().add(r);
        parts = null;
        Performance_Recording pr = new Performance_Recording();
        pr.setPerformance(this);
        pr.setRecording(r);
        return pr;
    }

    // API
    @Override
    public String getPlayableId() {
        // Joins the row id and the track's product id; for example, id 7 with product "abc" gives
        // "7|abc", and id 7 without a track gives "7|NULL".
        return new StringBuilder().append(getId()).append("|").append(
                getTrack() != null ? getTrack().getProductId() : "NULL").toString();
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getSubTitle() {
        // Formats the date in the device locale and appends the recording names, giving for
        // example a date-time followed by " - Alto/Tenor" for two recordings.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(getDate())
                + " - " + getPartsString();
    }

    @Override
    public String getArtist() {
        return getTrack() != null ? getTrack().getArtist() : null;
    }

    @Override
    public String getBand() {
        return getTrack() != null ? getTrack().getBand() : null;
    }

    @Override
    public Track getTrack() {
        return track != null ? track.d() : null;
    }

    @Override
    public long getTrackId() {
        return getTrack().getID();
    }

    @Override
    public String getProductId() {
        return getTrack() != null ? getTrack().getProductId() : null;
    }

    public List<Recording> getRecordings() {
        // The cache is refilled whenever it is null or empty, so a performance with no recordings
        // queries again on every call. Recordings are joined through Performance_Recording rows
        // whose performance_id is this id and are sorted by part in ascending order.
        if(recordings == null || recordings.isEmpty()) {
            Where query = SQLite.select().from(Recording.class)
                    .innerJoin(Performance_Recording.class)
                    .on(Recording_Table
                            .id.withTable()
                            .eq(Performance_Recording_Table
                                    .recording_id.withTable()))
                    .where(Performance_Recording_Table.performance_id.eq(id));
            query.orderBy(Recording_Table.part, true);
            recordings = query.queryList();
        }
        // Callers always get a non-null list; associateRecording adds to it directly.
        if(recordings == null) recordings = new ArrayList<>();
        return recordings;
    }

    public List<PerformancePartConfig> getPartConfigs() {
        // Uses the same lazy cache as getRecordings, here reading the configs with this
        // performance_id in ascending part order.
        if(partConfigs == null || partConfigs.isEmpty()) {
            Where query = SQLite.select().from(PerformancePartConfig.class)
                    .where(PerformancePartConfig_Table.performance_id.eq(id));
            query.orderBy(PerformancePartConfig_Table.part, true);
            partConfigs = query.queryList();
        }
        if(partConfigs == null) partConfigs = new ArrayList<>();
        return partConfigs;
    }

    public void addPartConfig(PerformancePartConfig p) {
        // Dropping the cache makes the next getPartConfigs call reload from the database. The
        // config is only linked here, not saved, so a reload shows it only after it has been
        // saved.
        partConfigs = null;
        p.associatePerformance(this);
    }

    public void refreshPartConfigs() {
        partConfigs = null;
    }

    public List<? extends IPartConfig> getIPartConfigs() {
        return getPartConfigs();
    }

    @Override
    public boolean hasLyrics() {
        return getTrack() != null ? getTrack().hasLyrics() : false;
    }

    @Override
    public ArrayList<? extends ILyric> getILyrics() {
        return getTrack() != null ? getTrack().getILyrics() : null;
    }

    @Override
    public IPart getPart(int i) {
        // Index lookup is delegated to PartLookup over the merged part list.
        return PartLookup.getPartAt(getIParts(), i);
    }

    @Override
    public ArrayList<? extends IChapter> getIChapters() {
        return getTrack() != null ? getTrack().getIChapters() : null;
    }

    @Override
    public ArrayList<? extends IPart> getIParts() {
        // The cached merged list is reused only when it is non-empty.
        if(parts != null && parts.size() > 0) return (ArrayList<IPart>) parts;

        ArrayList<IPart> preParts = new ArrayList<>();
        if(track != null) {
            Track pTrack = track.d();
            if(pTrack != null && pTrack.getParts() != null && pTrack.getParts().size() >= 1) {
                List<? extends IPart> defaultParts = pTrack.getParts();
                List<Recording> recordings = getRecordings();
                boolean foundRecording;
                // Builds one entry per track part, in order. For index i, the first recording
                // whose part equals i is used; otherwise the track's part i is used. For example,
                // track parts S, A, T, B with a recording for part 2 give S, A, recording, B, and
                // a recording with part 5 is never used.
                for(int i = 0; i < pTrack.getParts().size(); i++) {
                    foundRecording = false;
                    for (Recording recording : recordings) {
                        if(recording.part == i) {
                            preParts.add(recording);
                            foundRecording = true;
                            break;
                        }
                    }
                    if(!foundRecording) {
                        preParts.add(defaultParts.get(i));
                    }
                }
                // The list is cached only when the track has at least one part; otherwise a new
                // empty list is returned on each call.
                this.parts = preParts;
            }
        }
        return preParts;
    }

    @Override
    public ArrayList<? extends IPart> getFullIParts() {
        ArrayList<IPart> parts = new ArrayList<>();
        List<? extends IPart> all = getIParts();
        for(IPart p : all) {
            // Click and count parts are left out, so the result can be shorter than getIParts and
            // its indices need not line up with that list.
            if(!p.isClick() && !p.isCount()) parts.add(p);
        }
        return (ArrayList<? extends IPart>) parts;
    }

    public String getTrackTitle() {
        return getTrack() != null ? getTrack().getTitle() : null;
    }

    @Override
    public boolean hasClick() {
        for(IPart p : getIParts()) {
            if(p.isClick()) return true;
        }
        return false;
    }

    @Override
    public boolean hasCount() {
        for(IPart p : getIParts()) {
            if(p.isCount()) return true;
        }
        return false;
    }

    @Override
    public int[] getPartOffsets() {
        ArrayList<? extends IPart> partList = getIParts();
        // One offset per merged entry, in the same order; stored Part entries always give 0.
        int[] partOffsets = new int[partList.size()];
        for(int i = 0; i < partOffsets.length; i++) {
            partOffsets[i] = partList.get(i).getOffset();
        }
        return partOffsets;
    }

    @Override
    public boolean[] getPartPerformances() {
        List<? extends IPart> parts = getIParts();
        boolean[] perfs = new boolean[parts.size()];
        Arrays.fill(perfs, false);
        for(int j = 0; j < parts.size(); j++) {
            // True marks the positions filled by a recording rather than by the track's own part.
            if(parts.get(j) instanceof Recording) {
                perfs[j] = true;
            }
        }
        return perfs;
    }

    @Override
    public String[] getPartLocalPaths() {
        if(getTrack() != null) {
            // Track parts resolve to files under the track's directory, which TrackFiles supplies
            // from the application context.
            final String TRACK_PATH = TrackFiles
                    .tracksFile(ChoirApplication.getContext(), getTrack().getDirName());
            ArrayList<? extends IPart> partList = getIParts();
            String[] partPaths = new String[partList.size()];
            for(int i = 0; i < partPaths.length; i++) {
                IPart part = partList.get(i);
                if(part instanceof Recording) {
                    // Recordings carry their own full path
                    partPaths[i] = ((Recording)part).getPath();
                } else {
                    // Other parts are files in the track's directory
                    partPaths[i] = TRACK_PATH + "/" + part.getLocalFile();
                }
            }
            return partPaths;
        }

        // Without a track there are no paths at all, so callers get null rather than an empty
        // array.
        return null;
    }

    @Override
    public double[] getPartPerformancesOriginalPitch() {
        List<? extends IPart> parts = getIParts();
        double[] oPitch = new double[parts.size()];
        Arrays.fill(oPitch, 0);
        for(int j = 0; j < parts.size(); j++) {
            if(parts.get(j) instanceof Recording) {
                // Positions held by track parts stay 0, so a 0 does not by itself distinguish a
                // track part from a recording whose original pitch is 0.
                oPitch[j] = ((Recording)parts.get(j)).originalPitch;
            }
        }
        return oPitch;
    }

    @Override
    public boolean isAbleToPlay() {
        if(getTrack() == null) return false;
        else return getTrack().isAbleToPlay();
    }

    @Override
    public boolean isOnDevice() {
        return getTrack().isOnDevice();
    }

    // Getters
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public String getPartsString() {
        List<String> names = new ArrayList<>();
        // Names come from the recordings only, in part order, and are joined with "/".
        for(IPart part : getRecordings()) {
            names.add(part.getName());
        }
        return StringUtils.join("/", names);
    }

    // Setters
    public void setName(String name) {
        this.name = name;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
