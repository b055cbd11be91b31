/*
 * Runs the query shapes the app relies on against a real SQLite database through the app's models
 * and repositories. It covers recordings reached through a performance join, distinct and sorted
 * sub-groups, loading groups by a list of portal IDs, update-on-resave and lyric detection. Each
 * test saves its rows directly with save() and then queries them.
 */
package com.briredor.choirplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.data.GroupRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.model.db.Group;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Performance_Table;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.db.Track_Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The query shapes the jobs rest on, run by the app's own code on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    @Test
    public void recordingsOfAPerformanceComeThroughTheJoinInPartOrder() {
        Performance performance = new Performance();
        performance.save();
        Performance other = new Performance();
        // A second performance with its own recording checks that the join does not pull in
        // recordings of other performances.
        other.save();
        for (int part : new int[]{2, 0, 1}) {
            Recording recording = new Recording();
            recording.setPart(part);
            recording.save();
            // Recordings are linked in part order 2, 0, 1, so a correct result shows ordering
            // rather than insertion order.
            performance.associateRecording(recording).save();
        }
        Recording stray = new Recording();
        stray.setPart(3);
        stray.save();
        other.associateRecording(stray).save();

        Performance loaded = SQLite.select().from(Performance.class).where(Performance_Table.id.eq(performance.getId())).querySingle();
        List<Integer> parts = new ArrayList<>();
        for (Recording recording : loaded.getRecordings()) {
            parts.add(recording.getPart());
        }
        // Only parts 0 to 2 appear; the stray part 3 belongs to the other performance.
        assertEquals(Arrays.asList(0, 1, 2), parts);
    }

    @Test
    public void subGroupsOfAGroupAreGroupedAndSorted() {
        // Rows for the "choir" group include a duplicate, a null sub-group and differing case; the
        // "band" row belongs to another group.
        String[][] rows = {{"choir", "tenor"}, {"choir", "Bass"}, {"choir", "tenor"}, {"choir", null}, {"band", "Alto"}};
        for (String[] row : rows) {
            Track track = new Track();
            track.setGroup(row[0]);
            track.setSubGroup(row[1]);
            track.save();
        }

        // The duplicate "tenor" is merged and returned capitalized as "Tenor", the null is
        // dropped, "Alto" from the other group is excluded, and the result is sorted.
        assertEquals(Arrays.asList("Bass", "Tenor"), TrackRepository.getInstance().getSubGroups("choir"));
    }

    @Test
    public void groupsAreLoadedByAListOfPortalIds() throws InterruptedException {
        for (String id : new String[]{"p1", "p2", "p3"}) {
            Group group = new Group();
            group.setPortalId(id);
            group.setName("Group " + id);
            group.save();
        }
        List<String> names = new ArrayList<>();
        // An anonymous callback is used because AwaitCallback is package-private in the data
        // package and cannot be seen from here. An error message would land in names and fail the
        // assertion.
        GroupRepository.getInstance().loadGroupsByPortalIds(Arrays.asList("p3", "p1"), new BaseRepository.ResultCallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> result) {
                for (Group group : result) {
                    names.add(group.getName());
                }
            }

            @Override
            public void error(String message) {
                names.add(message);
            }
        });
        // Polls like AwaitCallback: up to 2000 rounds of idling the main looper with 5 ms sleeps,
        // stopping once anything has been delivered.
        for (int i = 0; i < 2000 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Sorted before comparing because only which groups come back is checked, not their order;
        // p2 must be absent.
        names.sort(null);
        assertEquals(Arrays.asList("Group p1", "Group p3"), names);
    }

    @Test
    public void savingTwiceUpdatesTheRowAndLyricsAreCounted() {
        Track track = new Track();
        track.setTitle("Draft title");
        track.save();
        track.setTitle("Final title");
        track.save();
        // A count of zero for the old title shows the second save updated the same row instead of
        // inserting another.
        assertEquals(0, SQLite.selectCountOf().from(Track.class).where(Track_Table.title.eq("Draft title")).count());
        assertEquals(1, SQLite.selectCountOf().from(Track.class).where(Track_Table.title.eq("Final title")).count());
        assertFalse(track.hasLyrics());

        Lyric lyric = new Lyric();
        lyric.setLyric("Amen");
        lyric.associateTrack(track);
        lyric.save();
        // The track is read again from the table, so this checks the lyric row linked to it rather
        // than any state held on the saved object.
        assertTrue(SQLite.select().from(Track.class).where(Track_Table.id.eq(track.getID())).querySingle().hasLyrics());
    }
}
