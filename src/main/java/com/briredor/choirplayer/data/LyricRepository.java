/*
 * Builds one Lyric row for a track, copying the show time and text from the lyric data, through a
 * lazily created single instance. The row is written to the database only when a wrapper is
 * passed, so it can also join a caller's open transaction.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.ILyric;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Track;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class LyricRepository extends BaseRepository<Lyric> {

    private static LyricRepository instance;

    public static LyricRepository getInstance() {
        if ( instance == null ) {
            instance = new LyricRepository();
        }
        return instance;
    }

    private LyricRepository() {

    }

    /**
     * With a null wrapper, the model is returned unsaved.
     */
    public Lyric createLyric(Track track, ILyric lyricData, DatabaseWrapper wrapper ) {
        Lyric model = new Lyric();
        model.associateTrack( track );
        model.setShowTime( lyricData.getShowTime() );
        model.setLyric( lyricData.getLyric() );

        if ( wrapper != null ) {
            model.save( wrapper );
        }

        return model;
    }
}
