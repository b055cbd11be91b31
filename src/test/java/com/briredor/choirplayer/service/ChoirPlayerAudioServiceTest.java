/*
 * Drives ChoirPlayerAudioService through the binder that PlayableHolder hands out, checking
 * loading, play and pause, seeking, loops, volumes, pitch and tempo, part offsets, end of track,
 * recording, set list part settings and load errors. Each test builds an owned track from a
 * TrackDTO and writes its parts as small WAV files. It loads the track as RootActivity does, then
 * waits for engine callbacks by running the main looper. Engine and repository callbacks append to
 * one shared event list, and await polls that list by count. Timings are checked against real
 * sleeps, so bounds are kept loose.
 */
package com.briredor.choirplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Looper;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.data.PerformanceRepository;
import com.briredor.choirplayer.data.RecordingRepository;
import com.briredor.choirplayer.data.SetListEntryRepository;
import com.briredor.choirplayer.data.SetListPartConfigRepository;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.model.Parts;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.SetListPartConfig;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.preferences.FreeTrackStore;
import com.briredor.choirplayer.preferences.SetListStateStore;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayer.util2.TrackFiles;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives the service through its binder the way the player screen does, on the native engine's
 * stand-in (stubs/native), whose clock runs in real time.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoirPlayerAudioServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because engine and repository callbacks append while the test thread counts;
     * await uses frequency, so repeats of one event are counted.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final SuperpoweredAudioPlayer.PlayerListener listener = new SuperpoweredAudioPlayer.PlayerListener() {
        public void onLoaded() { events.add("loaded"); }
        public void onEndOfTrack() { events.add("end"); }
        public void onError() { events.add("error"); }
    };
    private ServiceController<ChoirPlayerAudioService> controller;
    private ChoirPlayerAudioService.AudioServiceBinder binder;

    @Before
    public void startService() {
        // Engine state other test classes left in this process goes first.
        if (SuperpoweredAudioPlayer.getCurrent() != null) {
            // Cleans up an engine a previous test class left current, so getCurrent below refers
            // to the engine this service creates.
            SuperpoweredAudioPlayer.getCurrent().cleanUp();
        }
        // create runs the service's creation step, after which its binder is read from the
        // PlayableHolder singleton.
        controller = Robolectric.buildService(ChoirPlayerAudioService.class).create();
        binder = PlayableHolder.getInstance().get();
        binder.addPlayerListener(listener);
    }

    @After
    public void stopService() {
        // Destroying the service after each test means the next test creates a fresh service and
        // binder.
        controller.destroy();
    }

    /** An owned (free) track whose parts are WAVs of the given lengths; the last part is a click. */
    private Track ownedTrack(String productId, boolean writeFiles, int... partMs) throws IOException {
        // For lengths 2000 and 1000 this gives part0.wav named P0 with isClick false and part1.wav
        // named P1 with isClick true.
        StringBuilder parts = new StringBuilder();
        for (int i = 0; i < partMs.length; i++) {
            parts.append(i > 0 ? "," : "").append("{\"fileName\":\"part").append(i)
                    .append(".wav\",\"partName\":\"P").append(i).append("\",\"isClick\":")
                    .append(i == partMs.length - 1).append('}');
        }
        TrackDTO dto = new Gson().fromJson("{\"productId\":\"" + productId + "\",\"title\":\"Song\","
                + "\"artist\":\"Choir\",\"updatedDateUTC\":\"2020-01-01T00:00:00Z\",\"chapters\":[],"
                + "\"lyrics\":[],\"parts\":[" + parts + "]}", TrackDTO.class);
        // The product id is registered as free before the track is created, so
        // createFromRemoteSync marks it owned, as asserted below.
        FreeTrackStore.getInstance().addFreeTrack(productId);
        Track track = TrackRepository.getInstance().createFromRemoteSync(dto);
        // The part files go in the track's own directory under the names given in the DTO, so the
        // engine finds them by those names.
        File dir = new File(TrackFiles.trackFile(context, track));
        dir.mkdirs();
        // With writeFiles false the directory stays empty, which is how the missing-file test gets
        // a load error.
        for (int i = 0; i < partMs.length && writeFiles; i++) {
            writeWav(new File(dir, "part" + i + ".wav"), partMs[i]);
        }
        assertTrue(track.isOwned());
        return track;
    }

    /** 8 kHz, 8-bit mono: 8 bytes per ms. */
    private static void writeWav(File file, int ms) throws IOException {
        // At 8 bytes per ms, a 2000 ms part has 16000 data bytes.
        int size = 8 * ms;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian but WAV fields are little-endian, hence
            // reverseBytes. The RIFF size is the data size plus 36 bytes of header after this
            // field: 4 for the format tag, 24 for the fmt chunk and 8 for the data chunk header.
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Under the standard WAV fmt layout, this int holds two 16-bit fields: audio format
            // and channel count, both 1.
            out.writeInt(Integer.reverseBytes(0x00010001));
            out.writeInt(Integer.reverseBytes(8000));
            // The byte rate equals the sample rate because each sample is one byte.
            out.writeInt(Integer.reverseBytes(8000));
            // Again two 16-bit fields: block align 1 and 8 bits per sample.
            out.writeInt(Integer.reverseBytes(0x00080001));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            // The sample data is all zero bytes; only its length sets the part's duration.
            out.write(new byte[size]);
        }
    }

    /** Runs the main looper, where the engine's callbacks land, until the event has arrived. */
    private void await(String event, int count) throws InterruptedException {
        // A 10 second deadline makes a callback that never arrives fail with a message instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (Collections.frequency(events, event) < count) {
            assertTrue("waiting for " + event, System.currentTimeMillis() < deadline);
            // Engine callbacks are posted to the main looper, which Robolectric only runs when
            // idled, and the short sleep lets real time pass for the engine's clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A repository callback that records its result under the event's name. */
    private <T> BaseRepository.ResultCallback<T> recorder(String event, T[] result) {
        // The one-slot array lets the anonymous callback hand back a value. The value is stored
        // before the event is added, so a finished await always sees it. A failure adds a
        // different event, so a wait on the success event times out.
        return new BaseRepository.ResultCallback<T>() {
            public void onSuccess(T value) { result[0] = value; events.add(event); }
            public void error(String message) { events.add("failed " + event); }
        };
    }

    /** As RootActivity.updateAudioService does it. */
    private void load(String playableId) throws InterruptedException {
        // The expected loaded count is taken before loading, so an earlier load's event cannot
        // satisfy the wait.
        binder.stop();
        binder.loadPlayable(playableId);
        binder.prepare(false);
        await("loaded", Collections.frequency(events, "loaded") + 1);
    }

    @Test
    public void playsPausesAndSeeksAnOwnedTrack() throws Exception {
        Track track = ownedTrack("play_track", true, 2000, 1000);
        load(track.getPlayableId());
        assertEquals(track.getPlayableId(), binder.getPlayableId());
        // Total time is the longest part: the maximum of 2000 and 1000 is 2000.
        assertEquals(2000, binder.getTotalTime());
        assertFalse(binder.isPlaying());

        binder.setPlayPause(true);
        Thread.sleep(200);
        assertTrue(binder.isPlaying());
        assertTrue(binder.getCurrentTime() >= 200);

        binder.setPlayPause(false);
        double paused = binder.getCurrentTime();
        Thread.sleep(100);
        assertFalse(binder.isPlaying());
        // While paused the position must not move during the 100 ms sleep.
        assertEquals(paused, binder.getCurrentTime(), 0.001);

        binder.seekTo(50d);
        // seekTo takes a percentage of the total: 50 percent of 2000 ms is 1000 ms.
        assertEquals(1000, binder.getCurrentTime(), 0.001);
    }

    @Test
    public void loopsAChapter() throws Exception {
        Track track = ownedTrack("loop_track", true, 2000, 2000);
        load(track.getPlayableId());
        binder.setLoop(true);
        // Loop points are in milliseconds. Seeking to 5 percent starts at 100 ms, before the loop,
        // and after 700 ms of play the position must lie in [200, 400); without looping it would
        // be near 800.
        binder.setLoopPoints(200f, 400f);
        binder.seekTo(5d);
        binder.setPlayPause(true);
        Thread.sleep(700);
        double time = binder.getCurrentTime();
        assertTrue(binder.isLooping());
        assertTrue(binder.isPlaying());
        assertTrue("at " + time, time >= 200 && time < 400);

        binder.setLoop(false);
        assertFalse(binder.isLooping());
    }

    @Test
    public void aLoopSetWhileTheTrackLoadsIsApplied() throws Exception {
        Track track = ownedTrack("early_loop_track", true, 2000, 2000);
        // As the service hands the parts to the engine; the engine reports loading on the main looper.
        SuperpoweredAudioPlayer.getCurrent().playPlayable(track.getPlayableId(), track.getPartLocalPaths(),
                new int[2], new boolean[2], new double[2]);
        binder.setLoop(true);
        binder.setLoopPoints(200f, 400f);
        // The loop set before loading finished must still be in force once loading completes.
        await("loaded", 1);
        binder.seekTo(5d);
        binder.setPlayPause(true);
        Thread.sleep(700);
        double time = binder.getCurrentTime();
        assertTrue(binder.isLooping());
        assertTrue("at " + time, time >= 200 && time < 400);
    }

    @Test
    public void setsPartVolumesAndMutes() throws Exception {
        Track track = ownedTrack("volume_track", true, 1000, 1000, 1000);
        load(track.getPlayableId());
        SuperpoweredAudioPlayer player = SuperpoweredAudioPlayer.getCurrent();
        // Without a set list, the click part starts muted.
        assertEquals(100, player.getVolume(0));
        assertEquals(0, player.getVolume(2));

        binder.setVolume(1, 40);
        binder.setVolume(0, 0);
        binder.setPlayPause(true);
        assertEquals(40, player.getVolume(1));
        // Volume 0 turns the part's sound state off, while part 1 at 40 stays on.
        assertFalse(player.getPartSoundState(0));
        assertTrue(player.getPartSoundState(1));
    }

    @Test
    public void pitchAndTempoChangeThePlayback() throws Exception {
        // The first part is long enough that it cannot end during the 300 ms sleep.
        Track track = ownedTrack("tempo_track", true, 5000, 1000);
        load(track.getPlayableId());
        binder.setPitch(2d);
        binder.setTempo(1.2d);
        assertEquals(2d, binder.getPitch(), 0);
        assertEquals(1.2d, binder.getTimeStretch(), 0);

        long start = System.nanoTime();
        binder.setPlayPause(true);
        Thread.sleep(300);
        double time = binder.getCurrentTime();
        double elapsed = (System.nanoTime() - start) / 1e6;
        // At tempo 1.2, 300 ms of wall time moves the position at least 360 ms and at most 1.2
        // times the measured elapsed time.
        assertTrue("at " + time, time >= 1.2 * 300 && time <= 1.2 * elapsed);
    }

    @Test
    public void setsAPartOffset() throws Exception {
        Track track = ownedTrack("offset_track", true, 1000, 1000);
        load(track.getPlayableId());
        binder.setPartOffset(0, -120);
        // The offset reaches the engine unchanged, negative values included.
        assertEquals(-120, SuperpoweredAudioPlayer.getCurrent().getOffset(0));
    }

    @Test
    public void reportsTheEndOfTheTrack() throws Exception {
        Track track = ownedTrack("end_track", true, 300, 300);
        load(track.getPlayableId());
        binder.setPlayPause(true);
        await("end", 1);
        assertFalse(binder.isPlaying());
        // After the end event the position stays at the total, 300 ms, rather than going back to
        // 0.
        assertEquals(300, binder.getCurrentTime(), 0.001);
    }

    @Test
    public void recordsAPerformance() throws Exception {
        Track track = ownedTrack("record_track", true, 300, 300);
        load(track.getPlayableId());
        File file = new File(context.getFilesDir(), "recordings/take.aac");
        file.getParentFile().mkdirs();
        final Performance[] saved = new Performance[1];
        // Creating the recording leads to the performance being created in its callback, and
        // recorder marks that with the saved event.
        RecordingRepository.getInstance().createRecording(file.getAbsolutePath(), track, 0, 0, 0,
                new BaseRepository.ResultCallback<Recording>() {
                    public void onSuccess(Recording recording) {
                        PerformanceRepository.getInstance().createPerformance(Collections.singletonList(recording),
                                new ArrayList<>(), track, recorder("saved", saved));
                    }
                    public void error(String message) { }
                });
        binder.setRecordingFile(file);
        // The engine keeps its MediaRecorder in a private field, read here so the Robolectric
        // shadow can show its output path and state.
        MediaRecorder recorder = ReflectionHelpers.getField(SuperpoweredAudioPlayer.getCurrent(), "mRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(file.getAbsolutePath(), shadow.getOutputPath());

        binder.play();
        binder.setRecording(true);
        // Recording starts only once both play and setRecording(true) have been called.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        await("end", 1);
        // When the track ends, the engine releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        await("saved", 1);

        // The recorder's output (written by the device) stands in the first part's slot, 0 ms long.
        new FileOutputStream(file).close();
        load(saved[0].getPlayableId());
        assertEquals(saved[0].getPlayableId(), binder.getPlayableId());
        // The total comes from the longest part: the recording is 0 ms and the track's part 1 is
        // 300 ms.
        assertEquals(300, binder.getTotalTime());
    }

    @Test
    public void appliesTheSelectedSetListsPartConfigs() throws Exception {
        Track track = ownedTrack("setlist_track", true, 1000, 1000, 1000);
        SetList[] setList = {new SetList()};
        // Each repository call is asynchronous and is awaited before the next step, because the
        // entry needs the saved set list and the configs need the saved entry.
        SetListRepository.getInstance().saveSetList(setList[0], recorder("set list", setList));
        await("set list", 1);
        SetListEntry[] entry = {new SetListEntry()};
        entry[0].setPlayable(track);
        setList[0].addSetListEntry(entry[0]);
        SetListEntryRepository.getInstance().updateEntry(entry[0], recorder("entry", entry));
        await("entry", 1);
        // Part 1 soloed at 60, pitch +2 semitones, speed 1.2, as the player screen stores them.
        BaseRepository.TransactionCallback<SetListPartConfig> saved = new BaseRepository.TransactionCallback<SetListPartConfig>() {
            public SetListPartConfig before(DatabaseWrapper db, SetListPartConfig config) { return config; }
            public void after(DatabaseWrapper db, SetListPartConfig config) { events.add("config"); }
        };
        SetListPartConfigRepository configs = SetListPartConfigRepository.getInstance();
        // The stored values 70 for pitch and 100 for speed read back below as pitch 2 and stretch
        // 1.2.
        configs.saveConfigAsyncWithCallback(entry[0], 1, 60, false, true, saved);
        configs.saveConfigAsyncWithCallback(entry[0], Parts.PART_PITCH, 70, false, false, saved);
        configs.saveConfigAsyncWithCallback(entry[0], Parts.PART_SPEED, 100, false, false, saved);
        // Each of the three saves adds one config event, so waiting for three means all of them
        // are stored.
        await("config", 3);
        // The set list is marked selected before loading, and the playable id below names both the
        // set list and the track.
        new SetListStateStore(context).setSelectedSetList(setList[0].getId());

        load("setlist:" + setList[0].getId() + ":" + track.getPlayableId());
        SuperpoweredAudioPlayer player = SuperpoweredAudioPlayer.getCurrent();
        // With part 1 soloed, parts 0 and 2 play at 0 and part 1 plays at its stored 60.
        assertEquals(0, player.getVolume(0));
        assertEquals(60, player.getVolume(1));
        assertEquals(0, player.getVolume(2));
        assertEquals(2d, binder.getPitch(), 0);
        assertEquals(1.2d, binder.getTimeStretch(), 1e-9);
    }

    @Test
    public void aMissingPartFileEndsInTheErrorCallback() throws Exception {
        Track track = ownedTrack("missing_track", false, 1000, 1000);
        // Only loadPlayable is called here, with no prepare; the unwritten part files must lead to
        // the error callback.
        binder.loadPlayable(track.getPlayableId());
        await("error", 1);
        assertFalse(events.contains("loaded"));
        // After the failed load, nothing has a duration and playback has not started.
        assertEquals(0, binder.getTotalTime());
        assertFalse(binder.isPlaying());
    }
}
