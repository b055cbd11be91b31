/*
 * Checks how the performance repository stores and deletes performances built from recorded takes.
 * Each step goes through the real repositories: a saved track, empty take files in the app's files
 * directory, and recordings and performances created through the repositories. Each async call is
 * made synchronous by an AwaitCallback. Deletion is checked against the files on disk and against
 * direct table queries, not only through the repository.
 */
package com.briredor.choirplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.PerformancePartConfig;
import com.briredor.choirplayer.model.db.PerformancePartConfig_Table;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.model.db.Recording_Table;
import com.briredor.choirplayer.model.db.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerformanceRepositoryTest {
    /**
     * The repository is a shared singleton, so every test and helper goes through the same
     * instance.
     */
    private final PerformanceRepository performances = PerformanceRepository.getInstance();

    @Test
    public void performanceIsCreatedFromRecordingsAndDeletedWithWhatItOwns() throws Exception {
        Track track = savedTrack("Duet");
        // Two takes, recorded as PlayerFragment.saveRecording stores them.
        File alto = take("alto.wav");
        File soprano = take("soprano.wav");
        // The alto take is given part 1 and the soprano take part 0, so the order of the list
        // passed in differs from the part order.
        Recording altoTake = record(alto, track, 1);
        Recording sopranoTake = record(soprano, track, 0);
        PerformancePartConfig config = new PerformancePartConfig();
        config.setPart(0);
        config.setVolume(80);
        // Only one part config is passed, for part 0 at volume 80; it is read back after the
        // reload.
        Performance created = create(Arrays.asList(altoTake, sopranoTake), Collections.singletonList(config), track);
        // the performance handed back holds both takes, as the player reads them from it
        assertEquals(2, created.getRecordings().size());
        long id = created.getId();
        // A second performance reuses the soprano take.
        create(Collections.singletonList(sopranoTake), Collections.emptyList(), track);

        Performance loaded = load(id);
        assertEquals("Duet", loaded.getName());
        assertEquals(2, loaded.getRecordings().size());
        // Recordings come back in part order, not in the order they were given. The soprano take
        // (part 0) comes first even though the alto take led the list passed to create.
        assertEquals(soprano.getPath(), loaded.getRecordings().get(0).getPath());
        assertEquals(alto.getPath(), loaded.getRecordings().get(1).getPath());
        assertEquals(80, loaded.getPartConfigs().get(0).getVolume());

        // Deleted as PerformanceInfoActivity does: its own take and config go, the shared take stays.
        AwaitCallback<Performance> deleted = new AwaitCallback<>();
        // Deletion is asynchronous; awaiting before the checks makes sure the files and rows are
        // gone, or kept, by the time they are inspected.
        performances.delete(loaded, deleted);
        deleted.await();
        assertNull(load(id));
        assertFalse(alto.exists());
        // The recording rows are checked with direct queries, because a deleted row must be
        // missing from the table itself and not just from the performance.
        assertNull(SQLite.select().from(Recording.class).where(Recording_Table.id.eq(altoTake.getId())).querySingle());
        assertTrue(soprano.exists());
        assertNotNull(SQLite.select().from(Recording.class).where(Recording_Table.id.eq(sopranoTake.getId())).querySingle());
        assertTrue(SQLite.select().from(PerformancePartConfig.class).where(PerformancePartConfig_Table.performance_id.eq(id)).queryList().isEmpty());
    }

    @Test
    public void performanceHoldingARecordingIsDeletedByTheRecordingsPath() throws Exception {
        // As PlayerFragment.deletePerformanceWithRecording does with a take's file.
        Track track = savedTrack("Solo");
        File solo = take("solo.wav");
        long id = create(Collections.singletonList(record(solo, track, 0)), Collections.emptyList(), track).getId();
        // No callback is passed, so the checks rely on the deletion having taken effect by the
        // time the next load delivers its result.
        performances.deleteByPath(solo.getPath());
        assertNull(load(id));
        assertFalse(solo.exists());
    }

    /**
     * Saves a track whose product ID is the lowercased title, for example "duet" for "Duet", and
     * returns the stored copy.
     */
    private static Track savedTrack(String title) {
        Track track = new Track();
        track.setProductID(title.toLowerCase());
        track.setTitle(title);
        AwaitCallback<Track> saved = new AwaitCallback<>();
        TrackRepository.getInstance().save(track, saved);
        return saved.await();
    }

    private static File take(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // createNewFile returns false if the file already exists, so reusing a name within a run
        // fails here.
        assertTrue(file.createNewFile());
        return file;
    }

    private static Recording record(File file, Track track, int part) {
        AwaitCallback<Recording> recorded = new AwaitCallback<>();
        // The part number given here is what later orders the recordings of a performance.
        RecordingRepository.getInstance().createRecording(file.getPath(), track, part, 0, 1.0, recorded);
        return recorded.await();
    }

    /**
     * Returns the performance handed to the callback, which already carries its recordings.
     */
    private Performance create(List<Recording> recordings, List<PerformancePartConfig> configs, Track track) {
        AwaitCallback<Performance> created = new AwaitCallback<>();
        performances.createPerformance(recordings, configs, track, created);
        return created.await();
    }

    private Performance load(long id) {
        AwaitCallback<Performance> loaded = new AwaitCallback<>();
        performances.loadById(id, loaded);
        return loaded.await();
    }
}
