/*
 * Removes repeated chapter, lyric and part rows from the database, running off the main thread as
 * an AsyncTask. doInBackground loads every track and runs the three removals on each one in turn.
 * Each removal queries one table by track id, keeps the first row seen for each key in query
 * order, and deletes the rest by id in one statement. The keys differ: chapters use start, end and
 * name, lyrics use show time and text, and parts use name alone.
 */
package com.briredor.choirplayer.logging;

import android.os.AsyncTask;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Chapter;
import com.briredor.choirplayer.model.db.Chapter_Table;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Lyric_Table;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Part_Table;
import com.briredor.choirplayer.model.db.Track;

import java.util.ArrayList;
import java.util.List;

public class DuplicateRemover extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "DuplicateRemover";
    private void removeDuplicateLyrics(Track t) {
        List<Lyric> lyrics = SQLite
                .select()
                .from(Lyric.class)
                .where(Lyric_Table.track_id.eq(t.getID()))
                .queryList();
        List<String> lyricText = new ArrayList<String>();
        List<Lyric> toDelete = new ArrayList<Lyric>();
        for (Lyric lyric : lyrics) {
            // Two lyrics of a track at 1500 ms with the same text give the same key, so the second
            // one read is deleted and the first stays.
            String lyricKey = lyric.getShowTimeMs() + "|" + lyric.getLyric();
            if (lyricText.contains(lyricKey)) {
                toDelete.add(lyric);
            }
            else {
                lyricText.add(lyricKey);
            }
        }
        // With nothing repeated, return before building the id array, since the delete below reads
        // deleteIds[0] and would throw on an empty array.
        if (toDelete.size() < 1) {
            return;
        }
        // The first id goes to in() both alone and inside this array; a value repeated in an IN
        // list still matches the same single row.
        long[] deleteIds = new long[toDelete.size()];
        for (int i = 0; i < deleteIds.length; i++) {
            deleteIds[i] = toDelete.get(i).getId();
        }
        // remove duplicate items
        SQLite
            .delete()
            .from(Lyric.class)
            .where(Lyric_Table.id.in((long)deleteIds[0], deleteIds))
            .execute();
    }

    private void removeDuplicateParts(Track t) {
        List<Part> parts = SQLite
                .select()
                .from(Part.class)
                .where(Part_Table.track_id.eq(t.getID()))
                .queryList();
        List<String> partNames = new ArrayList<String>();
        List<Part> toDelete = new ArrayList<Part>();
        for (Part part : parts) {
            // Parts are matched by name only, so two parts of a track that share a name count as
            // duplicates even if other fields differ; ArrayList.contains also matches two null
            // names.
            if (partNames.contains(part.getName())) {
                toDelete.add(part);
            }
            else {
                partNames.add(part.getName());
            }
        }
        if (toDelete.size() < 1) {
            return;
        }
        long[] deleteIds = new long[toDelete.size()];
        for (int i = 0; i < deleteIds.length; i++) {
            deleteIds[i] = toDelete.get(i).getId();
        }
        // remove duplicate items
        SQLite
            .delete()
            .from(Part.class)
            .where(Part_Table.id.in((long)deleteIds[0], deleteIds))
            .execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<Track> tracks = loadTracks();
        for (Track t : tracks) {
            // Used only to name the track in error messages.
            String trackIdentifier = t.getName() + " " + t.getGroup() + " " + t.getSubGroup();
            // Each removal has its own try, so a failure in one is logged and the other removals
            // and the remaining tracks still run.
            try {
                removeDuplicateChapters(t);
            } catch (Exception ex) {
                AppLog.logErrorWithException(TAG,"Error processing duplicate chapters for track " + trackIdentifier, ex);
            }
            try {
                removeDuplicateLyrics(t);
            } catch (Exception ex) {
                AppLog.logErrorWithException(TAG,"Error processing duplicate lyrics for track " + trackIdentifier, ex);
            }
            try {
                removeDuplicateParts(t);
            } catch (Exception ex) {
                AppLog.logErrorWithException(TAG,"Error processing duplicate parts for track " + t.getName(), ex);
            }
        }
        return null;
    }

    private List<Track> loadTracks() {
        return SQLite
                .select()
                .from(Track.class)
                .queryList();
    }

    private void removeDuplicateChapters(Track t) {
        List<Chapter> loadedChapters = SQLite
                .select()
                .from(Chapter.class)
                .where(Chapter_Table.track_id.eq(t.getID()))
                .queryList();
        List<String> chapterStrings = new ArrayList<String>();
        List<Chapter> toDelete = new ArrayList<Chapter>();
        for (Chapter ch : loadedChapters) {
            // For example, start 0, end 30000 and name Intro give 0|30000|Intro; only rows that
            // repeat all three values are deleted.
            String chapterKey = ch.getStartTimeMs() + "|" + ch.getEndTimeMs() + "|" + ch.getName();
            if (chapterStrings.contains(chapterKey)) {
                // this is a duplicate
                toDelete.add(ch);
            }
            else {
                chapterStrings.add(chapterKey);
            }
        }
        if (toDelete.size() < 1) {
            // nothing to delete
            return;
        }
        // extract 'to delete' list
        long[] deleteIds = new long[toDelete.size()];
        for (int i = 0; i < deleteIds.length; i++) {
            deleteIds[i] = toDelete.get(i).getId();
        }
        // remove duplicate items
        SQLite
            .delete()
            .from(Chapter.class)
            .where(Chapter_Table.id.in((long)deleteIds[0], deleteIds))
            .execute();
    }


}
