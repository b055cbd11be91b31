package com.briredor.choirplayer.billing;

import android.content.Context;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.util2.TrackFiles;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.zeroturnaround.zip.commons.FileUtils;

/**
 * Moves track folders from title-based names to a folder named from the slug of the track key.
 */
public class TrackFileMigrator {

    private static final String TAG = "TrackFileMigrator";

    private static TrackFileMigrator instance;

    private final Context context;
    private final TrackRepository trackRepository;


    private TrackFileMigrator(Context context, TrackRepository trackRepository) {
        this.context = context;
        this.trackRepository = trackRepository;
    }

    public synchronized static TrackFileMigrator getInstance() {
        if (instance == null) {
            instance = new TrackFileMigrator(ChoirApplication.getAppContext(), TrackRepository.getInstance());
        }
        return instance;
    }

    public void migrateLegacyTracks() {
        // The folder is built from TrackFiles.tracksDir, so each track's legacy and modern folders
        // sit under this one directory.
        File trackFileDir = new File(TrackFiles.tracksDir(context));
        //Nothing to migrate if the tracks dir doesn't exist
        if (!trackFileDir.exists()) {
            return;
        }
        List<Track> tracks = trackRepository.getAllTracks();

        for (Track track : tracks) {
            migrateTrack(trackFileDir, track);
        }
    }

    /**
     * Both the raw title and its slug are tried as legacy names. Each legacy folder found is
     * deleted whether or not the step above ran, unless its copy failed. If the title equals its
     * slug, the second check finds nothing once the first deletion succeeds.
     */
    private void migrateTrack(File trackFileDir, Track track) {
        String trackTitle = TrackFiles.trackTitle(track);
        String[] possibleFolderNames = new String[]{trackTitle, TrackFiles.toSlug(trackTitle)};
        String modernFolderName = TrackFiles.toSlug(TrackFiles.trackKey(track));
        File modernTrackFileDir = new File(trackFileDir, modernFolderName);
        for (String folderName : possibleFolderNames) {
            File legacyTrackDir = new File(trackFileDir, folderName);
            if (legacyTrackDir.exists() && legacyTrackDir.isDirectory()) {
                //only need to migrate the folder if the track
                //should be downloaded and its not already been through this part
                //of the migration
                if (track.getShouldDownload() && !modernTrackFileDir.exists()) {
                    try {
                        //copy the legacy directory to the new modern directory
                        FileUtils.copyDirectory(legacyTrackDir, modernTrackFileDir);
                        AppLog.logInfo(TAG, "Successfully migrated legacy track " + trackTitle + " to " + modernFolderName);
                    } catch (IOException e) {
                        AppLog.logErrorWithException(TAG, "Error copying legacy track dir to modern dir", e);
                        //keep the legacy directory, and drop the partial copy so the next start copies again
                        FileUtils.deleteQuietly(modernTrackFileDir);
                        continue;
                    }
                }
                try {
                    //delete the legacy directory
                    FileUtils.deleteDirectory(legacyTrackDir);
                    AppLog.logInfo(TAG, "Successfully deleted legacy track " + trackTitle);
                } catch (IOException e) {
                    AppLog.logErrorWithException(TAG, "Error deleting legacy track dir", e);
                }
            }
        }
    }
}
