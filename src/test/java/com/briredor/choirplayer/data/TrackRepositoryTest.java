/*
 * Feeds a catalog track, parsed from JSON into a TrackDTO, through TrackRepository.saveTrack. It
 * reads the track back by product ID and checks that parts keep their catalog order and click
 * flag. It also checks that lyrics and chapters come back in time order and that saving the same
 * track again replaces its children instead of duplicating them.
 */
package com.briredor.choirplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briredor.choirplayer.model.db.Chapter;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackRepositoryTest {

    @Test
    public void remoteTrackIsSavedWithPartsLyricsAndChaptersAndReadBackInOrder() {
        // The catalog's JSON, lyrics and chapters out of time order.
        TrackDTO remote = new Gson().fromJson("{productId:'hymn-7',title:'Evening Hymn',artist:'Choir',"
                + "updatedDateUTC:'2020-01-02T03:04:05Z',"
                + "parts:[{partName:'Soprano',fileName:'https://h/s.mp3'},{partName:'Alto',fileName:'https://h/a.mp3'},"
                + "{partName:'Click',fileName:'https://h/c.mp3',isClick:true}],"
                + "lyrics:[{lyric:'Amen',showTime:42.5},{lyric:'Abide with me',showTime:1.25}],"
                + "chapters:[{name:'Chorus',startTime:30,endTime:60},{name:'Verse',startTime:0,endTime:30}]}", TrackDTO.class);
        TrackRepository repository = TrackRepository.getInstance();
        AwaitCallback<Track> saved = new AwaitCallback<>();
        // The DTO above is parsed with Gson's default lenient reading, which accepts unquoted
        // names and single-quoted strings.
        repository.saveTrack(remote, saved);
        saved.await();

        AwaitCallback<Track> loaded = new AwaitCallback<>();
        repository.fetchByProductId("hymn-7", loaded);
        Track track = loaded.await();

        assertEquals("Evening Hymn", track.getTitle());
        List<String> parts = new ArrayList<>();
        for (Part part : track.getParts()) {
            parts.add(part.getName());
        }
        // Parts keep the order they had in the catalog, unlike lyrics and chapters.
        assertEquals("[Soprano, Alto, Click]", parts.toString());
        assertTrue(track.getParts().get(2).isClick());
        assertFalse(track.getParts().get(0).isClick());
        List<String> lyrics = new ArrayList<>();
        for (Lyric lyric : track.getLyrics()) {
            lyrics.add(lyric.getLyric() + "@" + lyric.getShowTime());
        }
        // Lyrics are sorted by show time: "Amen" at 42.5 was listed first in the JSON but comes
        // back after "Abide with me" at 1.25.
        assertEquals("[Abide with me@1.25, Amen@42.5]", lyrics.toString());
        List<String> chapters = new ArrayList<>();
        for (Chapter chapter : track.getChapters()) {
            chapters.add(chapter.getName() + "@" + chapter.getStartTime() + "-" + chapter.getEndTime());
        }
        // Chapters are sorted by start time, so Verse (0 to 30) comes before Chorus (30 to 60).
        // The times print with ".0", which shows they are stored as floating-point values.
        assertEquals("[Verse@0.0-30.0, Chorus@30.0-60.0]", chapters.toString());

        // Saved again from the catalog: the children are replaced, not added to.
        AwaitCallback<Track> resaved = new AwaitCallback<>();
        repository.saveTrack(remote, resaved);
        resaved.await();
        AwaitCallback<Track> again = new AwaitCallback<>();
        repository.fetchByProductId("hymn-7", again);
        // Had the resave appended children, these counts would be 6 and 4. Calling await a second
        // time returns at once, because done is already set.
        assertEquals(3, again.await().getParts().size());
        assertEquals(2, again.await().getChapters().size());
    }
}
