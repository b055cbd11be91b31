/*
 * Builds names and paths for track files kept in a tracks folder under the app's files directory.
 * trackKey joins id, artist and title with dashes, and toSlug replaces each run of non-word
 * characters with a single dash.
 */
package com.briredor.choirplayer.util2;

import android.content.Context;

import com.briredor.choirplayer.model.db.Track;

public class TrackFiles {

    public static String toSlug(String keyString) {
        // 12-Some Artist-A Song! becomes 12-Some-Artist-A-Song-; a null key throws.
        return keyString.replaceAll("\\W+", "-");
    }

    public static String trackKey(Track track) {
        if (track != null) {
            return track.getID() + "-" + track.getArtist() + "-" + track.getTitle();
        } else {
            return null;
        }
    }

    public static String trackTitle(Track track) {
        if (track != null) {
            return track.getTitle();
        } else {
            return null;
        }
    }

    public static String tracksDir(Context context) {
        // The files directory is turned into a path string and tracks is appended.
        return context.getFilesDir() + "/tracks";
    }

    public static String tracksFile(Context context, String filename) {
        return tracksDir(context) + "/" + filename;
    }


    public static String trackFile(Context context, Track track) {
        // The track must be non-null; the file name comes from getDirName, not trackKey.
        return tracksFile(context, track.getDirName());
    }

}
