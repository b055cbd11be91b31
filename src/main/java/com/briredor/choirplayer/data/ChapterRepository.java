/*
 * Builds one Chapter row for a track from the given chapter data, through a lazily created single
 * instance. The row is written only when the caller passes a database wrapper, so a caller can
 * build an unsaved model or save it inside a transaction it already holds.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.db.Chapter;
import com.briredor.choirplayer.model.db.Track;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ChapterRepository extends BaseRepository<Chapter> {

    private static ChapterRepository instance;

    public static ChapterRepository getInstance() {
        if ( instance == null ) {
            instance = new ChapterRepository();
        }
        return instance;
    }

    private ChapterRepository() {

    }

    /**
     * Links the track first, then copies start time, end time and name from chapterData. With a
     * null wrapper, the model is returned without being saved.
     */
    public Chapter createChapter(Track track, IChapter chapterData, DatabaseWrapper wrapper ) {
        Chapter model = new Chapter();
        model.associateTrack( track );
        model.setStartTime( chapterData.getStartTime() );
        model.setEndTime( chapterData.getEndTime() );
        model.setName( chapterData.getName() );

        if ( wrapper != null ) {
            model.save( wrapper );
        }

        return model;
    }
}
