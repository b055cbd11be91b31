/*
 * Installs sample tracks bundled as app assets and makes sure every free track reaches the device.
 * Each JSON file at the asset root describes one track. Its product id is recorded as free, and
 * its track row is created, or refreshed when the bundled copy is newer. Part files that are also
 * present among the assets are copied into the track's directory. Free tracks with no bundled JSON
 * are fetched from the remote repository or queued for download. The scanned product ids and
 * parsed descriptions are cached after the first read.
 */
package com.briredor.choirplayer.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.preferences.FreeTrackStore;
import com.briredor.choirplayer.util2.TrackFiles;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SampleTrackManager {

    /**
     * Log tag, also used by TrackDownloadCallback.
     */
    static final String TAG = "SampleTrackManager";

    private static SampleTrackManager instance;
    /**
     * Both caches start null and are filled on first use. A list built after an asset error is
     * cached as well, so the scan is not retried.
     */
    private ArrayList<TrackDTO> sampleTrackDtos = null;
    private ArrayList<String> sampleTrackNames = null;
    private Context context;
    /**
     * Left package-private; TrackDownloadCallback reads this field through its owner.
     */
    DownloadManager downloadManager;
    private FreeTrackStore portalPreferences;
    /**
     * The remote repository, distinct from the local data.TrackRepository held in trackRepository.
     */
    private com.briredor.choirplayer.api.TrackRepository remoteTrackRepository;
    /**
     * Left package-private; TrackDownloadCallback uses it to create the track row.
     */
    com.briredor.choirplayer.data.TrackRepository trackRepository;

    private SampleTrackManager(Context context, DownloadManager downloadManager, FreeTrackStore portalPreferences, com.briredor.choirplayer.api.TrackRepository remoteTrackRepository, com.briredor.choirplayer.data.TrackRepository trackRepository) {

        this.context = context;
        this.downloadManager = downloadManager;
        this.portalPreferences = portalPreferences;
        this.remoteTrackRepository = remoteTrackRepository;
        this.trackRepository = trackRepository;
    }

    /**
     * Reads a whole asset as UTF-8 text, sizing the buffer from available() and reading once. On
     * IOException it logs and returns null, and Gson then turns that null into a null result.
     */
    private String readAssetText( final String filName ) {
        String json = null;
        try {
            AssetManager assetManager = ChoirApplication.getAppContext().getAssets();
            InputStream input = assetManager.open(filName);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            AppLog.logErrorWithException( TAG, "Error loading json from file", e );
        }
        return json;
    }

    /**
     * Collects the product id from each .json asset. A file that cannot be read adds a null entry
     * rather than being skipped.
     */
    private ArrayList<String> getSampleTrackNames() {

        if ( sampleTrackNames == null ) {
            ArrayList<String> localSampleTrackFiles = new ArrayList<>();
            try {
                final String assetDir = "";
                // An empty path lists only the asset root, so JSON files inside subfolders are not
                // seen.
                for ( String fileName : ChoirApplication.getAppContext().getAssets().list( assetDir ) ) {
                    if ( fileName.endsWith( ".json" ) ) {
                        localSampleTrackFiles.add( parseProductId( fileName ) );
                    }
                }
            } catch (IOException e) {
                AppLog.logErrorWithException( TAG, "Error getting sample tracks", e );
            }
            sampleTrackNames = localSampleTrackFiles;
        }

        return sampleTrackNames;
    }

    /**
     * Same scan as getSampleTrackNames, but it keeps the whole parsed TrackDTO. An unreadable file
     * adds a null entry.
     */
    private ArrayList<TrackDTO> getSampleTrackDtos() {

        if ( sampleTrackDtos == null ) {
            ArrayList<TrackDTO> localSampleTracks = new ArrayList<>();
            try {
                final String assetDir = "";
                for ( String fileName : ChoirApplication.getAppContext().getAssets().list( assetDir ) ) {
                    if ( fileName.endsWith( ".json" ) ) {
                        localSampleTracks.add( parseTrackDto( fileName ) );
                    }
                }
            } catch (IOException e) {
                AppLog.logErrorWithException( TAG, "Error getting sample tracks", e );
            }
            sampleTrackDtos = localSampleTracks;
        }

        return sampleTrackDtos;
    }

    /**
     * Returns the free track ids stored in preferences that have no bundled JSON, so they must
     * come from the network. Example: free ids [a, b, c] with bundled [a] give [b, c].
     */
    private List<String> getMissingPortalIds() {
        List<String> sampleTrackNames = getSampleTrackNames();
        List<String> missing = new ArrayList<>();

        for ( String eachFreeTrack : portalPreferences.getFreeTracks() ) {
            if ( !sampleTrackNames.contains( eachFreeTrack ) ) {
                missing.add( eachFreeTrack );
            }
        }

        return missing;
    }

    public static SampleTrackManager getInstance() {
        if ( instance == null ) {
            instance = new SampleTrackManager(
                    ChoirApplication.getAppContext(),
                    DownloadManager.getInstance(),
                    FreeTrackStore.getInstance(),
                    com.briredor.choirplayer.api.TrackRepository.getInstance(),
                    com.briredor.choirplayer.data.TrackRepository.getInstance()
            );
        }
        return instance;
    }

    /**
     * Static shortcut that also creates the singleton on first use.
     */
    public static boolean isSampleTrack(ITrack track) {
        return getInstance().isKnownTrack( track );
    }

    private boolean isKnownTrack(ITrack track) {
        // A track counts when its product id is bundled as an asset or stored as free. A null
        // track never counts.
        return ( track != null && ( getSampleTrackNames().contains( track.getProductId() ) || portalPreferences.getFreeTracks().contains( track.getProductId() ) ) );
    }

    private String parseProductId( String filName ) {
        String json = readAssetText( filName );
        TrackDTO dto = new GsonBuilder().create()
            .fromJson(json, TrackDTO.class);
        return dto != null ? dto.getProductId() : null;
    }

    private TrackDTO parseTrackDto( String filName ) {
        String json = readAssetText( filName );
        return new GsonBuilder().create()
                .fromJson(json, TrackDTO.class);
    }

    /**
     * Creates the track's directory, then copies the asset unless a file with that name is already
     * there. An existing file is kept even if its contents differ.
     */
    private void copyAssetToTrackDir( Track track, String fileName ) {
        //Setup the directory
        File dest = new File( TrackFiles.trackFile(context, track) );

        if (!dest.isDirectory()) {
            // A plain file at the directory path would stop mkdirs, so it is deleted first.
            dest.delete();
        }
        dest.mkdirs();

        File destinationFile = new File( dest, fileName );

        // Skipping files that already exist lets repeated syncs avoid copying the same part again.
        if ( destinationFile.exists() ) {
            return;
        }

        //Start copying the file
        try ( InputStream in = context.getAssets().open( fileName );
              FileOutputStream out = new FileOutputStream( destinationFile ) ) {
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buff = new byte[1024];
            int read = 0;

            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }

        } catch (Exception e ) {
            AppLog.logErrorWithException( TAG, "Error copying asset to track dir", e );
            // Rethrown so syncTracks can log the failure with the track title. Try-with-resources
            // has already closed both streams by this point.
            throw new RuntimeException( e );
        }
    }

    /**
     * A failed part copy is logged and the loop moves on to the next part and track, so one bad
     * asset does not stop the sync.
     */
    public void syncTracks() {

        List<String> assetFiles;
        try {
            assetFiles = Arrays.asList( context.getAssets().list("") );
        } catch ( Exception e ) {
            AppLog.logErrorWithException( TAG, "Error getting asset file list", e );
            // Without an asset list no parts are copied, but bundled tracks are still marked free
            // and created or updated.
            assetFiles = new ArrayList<>();
        }

        ArrayList<TrackDTO> remoteSampleTracks = getSampleTrackDtos();
        for (TrackDTO eachTrack : remoteSampleTracks) {

            // Every bundled track is marked free before anything else, so isKnownTrack accepts it
            // even if later steps fail.
            portalPreferences.addFreeTrack(eachTrack.getProductId());

            Track localTrack = trackRepository.findByProductId(eachTrack.getProductId());
            if ( localTrack == null ) {
                localTrack = trackRepository.createFromRemoteSync(eachTrack);
            }
            else if ( eachTrack.getParsedUpdateDate().after( localTrack.getParsedUpdateDate() ) ) {
                // An existing row is overwritten only when the bundled copy has a strictly later
                // update date. With equal dates the stored track is kept.
                localTrack = trackRepository.saveTrack( localTrack, eachTrack );
            }

            // Tracks already on the device are left alone. Otherwise each part whose local file
            // name is also an asset is copied, and parts with no bundled file are skipped.
            if ( !localTrack.isOnDevice() ) {
                for (IPart remotePart : localTrack.getIParts()) {
                    if ( assetFiles.contains(remotePart.getLocalFile()) ) {
                        try {
                            copyAssetToTrackDir(localTrack, remotePart.getLocalFile());
                        } catch ( Exception e ) {
                            AppLog.logErrorWithException( TAG, "Failed to copy sample track part: " + eachTrack.getTitle(), e );
                        }
                    }
                }

                // The broadcast goes out after the copy loop even when some parts failed or were
                // not bundled.
                context.sendBroadcast( new Intent( "com.briredor.choirplayer.DOWNLOAD_COMPLETE" ) );
            }
        }

        // Handles free ids that have no bundled JSON. Unknown ids are fetched remotely and created
        // through TrackDownloadCallback, known tracks not on the device are queued for download,
        // and known on-device tracks need nothing.
        List<String> missingIds = getMissingPortalIds();
        for ( String eachTrackId : missingIds ) {
            Track eachTrack = trackRepository.findByProductId( eachTrackId );
            if ( eachTrack == null ) {
                remoteTrackRepository.loadTrackByProductId( eachTrackId, new TrackDownloadCallback( this ) );
            }
            else if ( !eachTrack.isOnDevice() ) {
                downloadManager.queueDownload( eachTrack );
            }
        }
   }
}
