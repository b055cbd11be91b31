/*
 * Creates Recording rows and removes them once they are orphaned, through a lazily created
 * singleton. createRecording fills a recording from the captured path, track, part, offset and
 * pitch and saves it asynchronously through BaseRepository. deleteIfUnused runs inside a caller's
 * transaction, as PerformanceDeleteCallback does, and removes the recording row and its file only
 * when no Performance_Recording link points at it.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Performance_Recording;
import com.briredor.choirplayer.model.db.Performance_Recording_Table;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.model.db.Track;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.util.Date;

public class RecordingRepository extends BaseRepository<Recording> {
    private static RecordingRepository instance;

    private RecordingRepository() {
    }

    public static RecordingRepository getInstance() {
        if (instance == null) {
            instance = new RecordingRepository();
        }
        return instance;
    }

    /**
     * The date is set to the time of creation, and the callback receives the saved recording
     * through BaseRepository.save.
     */
    public void createRecording(String path, Track track, int part, int offset, double originalPitch, BaseRepository.ResultCallback<Recording> callback) {
        Recording recording = new Recording();
        recording.associateTrack(track);
        recording.setDate(new Date());
        recording.setPart(part);
        recording.setPath(path);
        recording.setOffset(offset);
        recording.setOriginalPitch(originalPitch);

        save(recording, callback);
    }

    // Deletes the recording and its file once no performance links to it.
    public void deleteIfUnused(Recording recording, DatabaseWrapper db) {
        // Null is accepted, because a link may carry no recording.
        if (recording == null) {
            return;
        }
        // Counted in the caller's wrapper, so links deleted earlier in the same transaction are
        // already excluded.
        long count = SQLite.selectCountOf(Performance_Recording_Table._id).from(Performance_Recording.class).where(Performance_Recording_Table.recording_id.eq(recording.getId())).count(db);
        // Any remaining link, even one, keeps both the row and the file.
        if (count == 0) {
            File file = new File(recording.getPath());
            if (file.exists()) {
                // The result of File.delete is not checked, and the row below is deleted whether
                // or not the file went away.
                file.delete();
            }
            recording.delete(db);
        }
    }
}
