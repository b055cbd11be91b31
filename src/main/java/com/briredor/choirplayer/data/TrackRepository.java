/*
 * Keeps stored tracks in step with remote track data and answers track queries. Some queries run
 * on the calling thread and others on asynchronous database transactions that report through a
 * ResultCallback or a SubGroupsListener. A remote track is matched to a stored one by product id.
 * applyRemoteTrack copies its fields and rebuilds its chapters, lyrics and parts through the three
 * child repositories held as fields. createFromRemoteTrack and updateTrack differ in whether the
 * download flag is reset, and updateTrack also deletes the old child rows first. The blocking
 * variants run a transaction with executeSync and pass its result out through a one-element array.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.ILyric;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.db.Chapter;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.db.Track_Table;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.sort.TrackTitleComparator;
import com.briredor.choirplayer.util2.ChapterComparator;
import com.briredor.choirplayer.util2.LyricComparator;
import com.briredor.choirplayer.util2.StringUtils;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores tracks with their chapters, lyrics and parts, built through the chapter, lyric and part
 * repositories.
 */
public class TrackRepository extends BaseRepository<Track> {
    public static final String TAG = "TrackRepository";

    private static TrackRepository instance;

    /**
     * Supplied once by getInstance from the shared child repositories and preferences;
     * applyRemoteTrack uses them to build child rows and to pick the default download flag.
     */
    private ChapterRepository chapterRepository;
    private LyricRepository lyricRepository;
    private PartRepository partRepository;
    private AppPreferences preferences;

    private TrackRepository(ChapterRepository chapterRepository, AppPreferences preferences,
                            LyricRepository lyricRepository, PartRepository partRepository) {
        this.chapterRepository = chapterRepository;
        this.preferences = preferences;
        this.lyricRepository = lyricRepository;
        this.partRepository = partRepository;
    }

    public static TrackRepository getInstance() {
        if (instance == null) {
            instance = new TrackRepository(ChapterRepository.getInstance(), AppPreferences.getInstance(),
                    LyricRepository.getInstance(), PartRepository.getInstance());
        }
        return instance;
    }

    public List<String> getSubGroups(String group) {
        // Selects only the subGroup column of tracks in the given group, skips null sub-groups,
        // collapses duplicate rows by grouping, and orders them ascending.
        Where<Track> query = SQLite.select(Track_Table.subGroup).from(Track.class).where(Track_Table.group.eq(group));
        query.and(Track_Table.subGroup.isNotNull());
        query.groupBy(Track_Table.group, Track_Table.subGroup);
        query.orderBy(Track_Table.subGroup, true);

        List<Track> tracks = query.queryList();

        List<String> subGroups = new ArrayList<>();
        for (Track t : tracks) {
            // Empty strings pass the isNotNull filter, so they are dropped here.
            if (t.getSubGroup() == null || "".equals(t.getSubGroup())) {
                continue;
            }

            // Two raw values that format to the same text both survive the grouping, so the list
            // check keeps only the first, which preserves the query's ascending order.
            String formattedSubgroup = StringUtils.trimAndTitleCase(t.getSubGroup());
            if (!subGroups.contains(formattedSubgroup)) {
                subGroups.add(formattedSubgroup);
            }
        }

        return subGroups;
    }

    public List<Track> getAllTracks() {
        List<Track> tracks = SQLite.select().from(Track.class).queryList();
        Collections.sort(tracks, new TrackTitleComparator());
        return tracks;
    }

    public void fetchAllTracks(final ResultCallback<List<Track>> callback) {

        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            List<Track> trackList = SQLite.select().from(Track.class).queryList();
            Collections.sort(trackList, new TrackTitleComparator());

            // Success goes through postResult, while the error path below reports the exception
            // itself through postFailure rather than a message string.
            postResult(callback, trackList);

        });

        task.error((t, e) -> {

            AppLog.logErrorWithException(TAG, "Error getting all tracks", e);
            postFailure(callback, e);

        });
        task.build().execute();
    }

    public Track findByProductId(String product_id) {
        // Returns the stored track with this product id, or null when there is none;
        // createFromRemoteTrack relies on that null to choose between reusing a row and creating
        // one.
        return SQLite.select().from(Track.class).where(Track_Table.productID.is(product_id)).querySingle();
    }

    public void fetchByProductId(final String product_id, final ResultCallback<Track> callback) {
        if (callback == null) {
            return;
        }

        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            // A missing track is posted as a null result rather than as an error, which
            // TrackSaveCallback treats as a request to create a new track.
            Track track = SQLite.select().from(Track.class).where(Track_Table.productID.is(product_id)).querySingle(wrapper);
            postResult(callback, track);
        });
        task.error((t, e) -> {
            AppLog.logErrorWithException(TAG, "Error fetching track by product id", e);
            postError(callback, "Error fetching track by product id");
        });
        task.build().execute();
    }

    public void fetchSubGroups(final String group, final SubGroupsListener listener) {
        if (listener == null) {
            return;
        }

        // Query on a worker thread, deliver the result through the repository's dispatcher
        new Thread(() -> {
            // getSubGroups opens no transaction of its own, so the query runs directly on this
            // worker thread.
            final List<String> subGroups = getSubGroups(group);

            runOnMainThread(() -> listener.onSubGroupsLoaded(subGroups));
        }).start();
    }

    public void fetchTracksToDownload(boolean shouldDownload, final ResultCallback<List<Track>> callback) {
        if (callback == null) {
            return;
        }

        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            List<Track> tracks = SQLite.select()
                    .from(Track.class).where(Track_Table.shouldDownload.eq(shouldDownload)).queryList(wrapper);

            postResult(callback, tracks);
        });
        task.error((t, e) -> {
            AppLog.logErrorWithException(TAG, "Error fetching track by should download true", e);
            postError(callback, "Error fetching track by should download true: " + e.getMessage());
        });
        task.build().execute();
    }

    public Track createFromRemoteSync(final ITrack iTrack) {
        final Track[] remoteTracks = new Track[1];

        // A local variable captured by a lambda must be effectively final, so the result goes into
        // the array. Although the transaction is built with beginTransactionAsync, executeSync
        // runs it and waits, so remoteTracks[0] is set before the return.
        getDatabase().beginTransactionAsync(wrapper -> {
            remoteTracks[0] = createFromRemoteTrack(iTrack, wrapper);

        }).build().executeSync();

        return remoteTracks[0];
    }

    public Track createFromRemoteTrack(ITrack iTrack, DatabaseWrapper wrapper) {

        AppLog.logInfo(TAG, "Creating from remote track: " + iTrack.getProductId());

        // The product id lookup decides between reusing the stored row and a fresh Track; either
        // way wasCreated is false, so an existing track also loses its own download flag.
        Track dbTrack = findByProductId(iTrack.getProductId());
        AppLog.logInfo(TAG, dbTrack == null ? "No existing track, creating new" : "Existing track found");

        dbTrack = dbTrack != null ? dbTrack : new Track();
        applyRemoteTrack(dbTrack, iTrack, wrapper, false);

        // A null wrapper means nothing was saved, so listeners are told of a creation only when a
        // transaction was supplied.
        if (wrapper != null) {
            notifyCreated(dbTrack);
        }

        return dbTrack;
    }

    public Track saveTrack(Track track, ITrack iTrack) {
        final Track[] updatedTrack = new Track[1];
        getDatabase().beginTransactionAsync(wrapper -> {
            // The caller's track object is updated in place and returned; the array only carries
            // it out of the blocking transaction.
            updateTrack(track, iTrack, wrapper);
            updatedTrack[0] = track;

        }).build().executeSync();

        return updatedTrack[0];
    }

    public Track updateTrack(Track track, ITrack iTrack, DatabaseWrapper wrapper) {
        // Old child rows are deleted and the in-memory lists cleared before the remote data is
        // applied, so a remote track whose child list is null leaves the track with no children of
        // that kind.
        for (Part part : track.getParts()) {
            part.delete();
        }
        track.clearParts();

        for (Lyric lyric : track.getLyrics()) {
            lyric.delete();
        }
        track.clearLyrics();

        for (Chapter chapter : track.getChapters()) {
            chapter.delete();
        }
        track.clearChapters();

        // The track is stored with its emptied child lists before the remote data is applied.
        track.save(wrapper);

        applyRemoteTrack(track, iTrack, wrapper, true);

        if (wrapper != null) {
            notifyUpdated(track);
        }

        return track;
    }

    public void saveTrack(final ITrack track, final ResultCallback<Track> callback) {
        // Saving is a two-step chain: the stored track is looked up by product id, then
        // TrackSaveCallback applies the remote data in a second transaction.
        fetchByProductId(track.getProductId(), new TrackSaveCallback(this, track, callback));
    }

    // When wasCreated is false, the download flag is reset to the preference default
    final Track applyRemoteTrack(Track track, ITrack remoteTrack, DatabaseWrapper wrapper, boolean wasCreated) {
        track.setUpdateDate(remoteTrack.getUpdateDate());
        track.setTitle(remoteTrack.getTitle());
        track.setArtist(remoteTrack.getArtist());
        track.setDecade(remoteTrack.getDecade());
        track.setKey(remoteTrack.getKey());
        track.setSkillLevel(remoteTrack.getSkillLevel());
        track.setSampleURL(remoteTrack.getSampleURL());
        track.setDescription(remoteTrack.getDescription());
        track.setProductID(remoteTrack.getProductId());
        track.setGenre(remoteTrack.getGenre());
        track.setPartURL(remoteTrack.getPartURL());
        track.setBand(remoteTrack.getBand());
        track.setGroup(remoteTrack.getGroup());
        track.setSubGroup(remoteTrack.getSubGroup());
        track.setIsOwned(remoteTrack.isOwned());

        if (!wasCreated) {
            track.setShouldDownload(preferences.shouldDownloadDefault());
        }

        // This first save stores the copied fields before any child row is created. With a null
        // wrapper neither save in this method happens, and only the in-memory object changes.
        if (wrapper != null) {
            track.save(wrapper);
        }

        // A null child list leaves the existing children untouched, while an empty list clears
        // them.
        if (remoteTrack.getIChapters() != null) {
            track.clearChapters();

            ArrayList<? extends IChapter> chapters = remoteTrack.getIChapters();
            // Collections.sort reorders the remote track's own list in place, so chapters and
            // lyrics are created in comparator order; parts keep the order they arrive in.
            Collections.sort(chapters, new ChapterComparator());

            for (IChapter chapter : chapters) {
                track.getChapters().add(chapterRepository.createChapter(track, chapter, wrapper));
            }
        }
        if (remoteTrack.getILyrics() != null) {
            track.clearLyrics();

            ArrayList<? extends ILyric> lyrics = remoteTrack.getILyrics();
            Collections.sort(lyrics, new LyricComparator());

            for (ILyric lyric : lyrics) {
                track.getLyrics().add(lyricRepository.createLyric(track, lyric, wrapper));
            }
        }

        if (remoteTrack.getIParts() != null) {
            track.clearParts();

            for (IPart part : remoteTrack.getIParts()) {
                track.getParts().add(partRepository.createPart(track, part, wrapper));
            }
        }

        // Saved again so the track is stored after its chapter, lyric and part lists were rebuilt.
        if (wrapper != null) {
            track.save(wrapper);
        }

        return track;
    }

    /**
     * Receives the formatted sub-group names from fetchSubGroups on the thread chosen by
     * runOnMainThread.
     */
    public interface SubGroupsListener {
        void onSubGroupsLoaded(List<String> subGroups);
    }
}
