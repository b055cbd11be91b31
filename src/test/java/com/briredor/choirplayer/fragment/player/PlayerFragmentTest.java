/*
 * Runs PlayerFragment inside RootActivity with the audio service binder and the
 * SuperpoweredAudioPlayer engine; every test starts from the sample track prepared in
 * openSampleInPlayer. Tests click views by id and drain the main looper. They then read the result
 * from the binder (play state, position, loop, pitch, tempo), from per-part engine volumes, or
 * from Performance rows in the database. recordTake arms recording, picks part 0 and lets the 3 s
 * countdown run, and loadRecordedPerformance also loads the finished take. Engine part indexes
 * list the sample's parts first, then the added click part (2) and count-in part (3).
 */
package com.briredor.choirplayer.fragment.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.fragment.ScreenTests;
import com.briredor.choirplayer.fragment.SettingsFragment;
import com.briredor.choirplayer.model.db.Chapter;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayer.playback.PlayerVolumes;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayer.util.PartFilter;
import com.briredor.choirplayer.view.VariableControl;
import com.briredor.choirplayer.view.VolumeButton;
import com.briredor.choirplayer.view.VolumeView;
import com.briredor.choirplayers.R;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The player jobs through PlayerFragment in RootActivity, on the bundled sample track (its parts
 * made 10 s long, with a click and a count-in part, two chapters and two lyric lines added).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class PlayerFragmentTest {

    /**
     * The activity that playSong returned; every click and view lookup goes through it.
     */
    private RootActivity root;
    /**
     * Playback state (playing, position, looping, pitch, time stretch) is read through this
     * binder.
     */
    private ChoirPlayerAudioService.AudioServiceBinder binder;
    /**
     * The engine that is current once the song is playing; the level tests read its per-part
     * volumes.
     */
    private SuperpoweredAudioPlayer engine;

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void openSampleInPlayer() throws Exception {
        // The service is started before the song is played so the player has it to work with.
        binder = AppHarness.startAudioService();
        Track track = AppHarness.sampleTrack();
        // With the parts 10 s long, the total is 10000 ms, and seekTo percentages turn into round
        // times.
        AppHarness.lengthenParts(track, 10);
        // The click and count-in parts reuse the sample's first audio file and become engine parts
        // 2 and 3.
        addPart(track, "Click", true);
        addPart(track, "Count in", false);
        // Chapter and lyric times are in seconds: Verse 2 to 4 s, Chorus 4 to 8 s, lines at 0 s
        // and 5 s.
        addChapter(track, "Verse", 2, 4);
        addChapter(track, "Chorus", 4, 8);
        addLyric(track, "first line", 0);
        addLyric(track, "second line", 5);
        root = AppHarness.playSong(AppHarness.SAMPLE_ID).get();
        engine = SuperpoweredAudioPlayer.getCurrent();
        assertEquals(10000, binder.getTotalTime());
    }

    @Test
    public void playButtonPlaysAndPauses() {
        // The same button toggles, so two clicks go from paused to playing and back.
        click(R.id.playControlsPlayPauseButton);
        assertTrue(binder.isPlaying());
        click(R.id.playControlsPlayPauseButton);
        assertFalse(binder.isPlaying());
    }

    @Test
    public void seekBarSeeksToTheTappedPercent() {
        View bar = root.findViewById(R.id.trackSeekBar);
        long now = SystemClock.uptimeMillis();
        // A down and an up at half the bar's width; with 10 s in total that maps to about 5000 ms,
        // within the 200 ms tolerance.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        assertEquals(5000, binder.getCurrentTime(), 200);
    }

    @Test
    public void previousRewindsOnlyAfterThreeSeconds() {
        // seekTo takes a percentage: 20 gives 2000 ms, under three seconds, and Previous leaves it
        // there.
        binder.seekTo(20);
        click(R.id.playControlsPrevButton);
        assertEquals(2000, binder.getCurrentTime(), 1);
        // 50 gives 5000 ms, past three seconds, so Previous goes back to 0.
        binder.seekTo(50);
        click(R.id.playControlsPrevButton);
        assertEquals(0, binder.getCurrentTime(), 1);
    }

    @Test
    public void appliedChapterLoopsUntilCleared() {
        // The chapter list has three rows for the two chapters, and row 2 is Chorus (4 to 8 s).
        click(R.id.playerControlsChapterButton);
        ListView chapters = root.findViewById(R.id.chapter_list);
        assertEquals(3, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 2, 2);
        // Done applies the pick, which turns looping on and puts the chapter name in the controls.
        click(R.id.chapterDoneButton);
        assertTrue(binder.isLooping());
        assertEquals("Chorus", ((TextView) root.findViewById(R.id.playControlsChapterText)).getText().toString());

        click(R.id.playerControlsChapterButton);
        // Cancel in the reopened picker clears the applied chapter, so looping stops.
        click(R.id.chapterCancelButton);
        assertFalse(binder.isLooping());
    }

    @Test
    public void partLevelsReachTheEngine() {
        ((VolumeView) root.findViewById(PartFilter.volumeControlId(0))).setPercent(40);
        assertEquals(40, engine.getVolume(0));
        // Muting part 1 drops it to 0, and toggling again brings back its 100.
        click(PartFilter.muteToggleId(1));
        assertEquals(0, engine.getVolume(1));
        click(PartFilter.muteToggleId(1));
        assertEquals(100, engine.getVolume(1));

        VolumeButton clickTrack = root.findViewById(PartFilter.clickVolumeButtonId());
        VolumeButton countIn = root.findViewById(PartFilter.countInVolumeButtonId());
        // The click part starts silent and one press raises it to 100; count-in starts at 100 (see
        // the reset test) and one press lowers it to 50.
        assertEquals(0, clickTrack.getVolume());
        clickTrack.performClick();
        countIn.performClick();
        assertEquals(100, engine.getVolume(2));
        assertEquals(50, engine.getVolume(3));
    }

    @Test
    public void soloThenResetLevels() {
        // Solo with soloPartOne leaves index 0 at 0 and index 1 at 100.
        click(R.id.playControlsSoloButton);
        click(R.id.soloPartOne);
        assertEquals(0, engine.getVolume(0));
        assertEquals(100, engine.getVolume(1));

        click(R.id.playControlsResetTrackButton);
        // Reset asks for confirmation; confirming restores 100 for the sung and count-in parts and
        // 0 for the click part.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(100, engine.getVolume(0));
        assertEquals(100, engine.getVolume(1));
        assertEquals(0, engine.getVolume(2));
        assertEquals(100, engine.getVolume(3));
    }

    @Test
    public void soloedLevelIsKeptWhenThePlayerIsShownAgain() {
        click(R.id.playControlsSoloButton);
        click(R.id.soloPartOne);
        // Entry 4 replaces the player with settings, and back returns to it; the volume views must
        // show the solo levels again.
        ScreenTests.openMenu(root, 4);
        root.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((VolumeView) root.findViewById(PartFilter.volumeControlId(0))).getPercent(), 0);
        assertEquals(100, ((VolumeView) root.findViewById(PartFilter.volumeControlId(1))).getPercent(), 0);
    }

    @Test
    public void partLevelIsKeptWhenALeadingPartIsHidden() {
        Part first = AppHarness.sampleTrack().getParts().get(0);
        // Marking the first sample part as a count part removes it from the full parts once the
        // track is reloaded.
        first.setIsCount(true);
        first.save();
        // onResult with the tracks screen's key reloads the sample as if it were picked from the
        // track list.
        root.onResult("TracksFragment:selectTrack", bundle(AppHarness.SAMPLE_ID));
        PlayerViewModel player = ViewModelProviders.of(root).get(PlayerViewModel.class);
        // Only one full part is left, so visible control 0 now stands for engine part 1.
        AppHarness.waitFor("the track with a hidden first part", () -> player.getPlayable().getFullIParts().size() == 1);
        ((VolumeView) root.findViewById(PartFilter.volumeControlId(0))).setPercent(40);
        assertEquals(40, engine.getVolume(1));
        ScreenTests.openMenu(root, 4);
        root.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((VolumeView) root.findViewById(PartFilter.volumeControlId(0))).getPercent(), 0);
    }

    @Test
    public void savedPartLevelsComeBackUnderTheirOwnParts() {
        ((VolumeView) root.findViewById(PartFilter.volumeControlId(1))).setPercent(40);
        ScreenTests.openMenu(root, 4);
        // A fresh PlayerVolumes reads what was saved when settings replaced the player; each level
        // comes back under its own part index.
        PlayerVolumes restored = new PlayerVolumes();
        restored.restoreVolumes(root);
        assertEquals(100, restored.getVolume(0));
        assertEquals(40, restored.getVolume(1));
    }

    @Test
    public void pitchAndTempoControls() {
        // At the top of its range, pitch gives 5 and shows "+5"; tempo at 0 percent gives a time
        // stretch of 0.8.
        click(R.id.playControlsShifterButton);
        ((VariableControl) root.findViewById(R.id.pitchControl)).setPercent(100);
        ((VariableControl) root.findViewById(R.id.tempoControl)).setPercent(0);
        assertEquals(5, binder.getPitch(), 0.001);
        assertEquals("+5", ((TextView) root.findViewById(R.id.pitchValueTextView)).getText().toString());
        assertEquals(0.8, binder.getTimeStretch(), 0.001);
    }

    @Test
    public void lyricLineIsHighlightedByTime() {
        click(R.id.lyricsButton);
        // 60 percent is 6000 ms, past the second line's 5 s start.
        binder.seekTo(60);
        // Advances the clock 200 ms so time-driven updates to the lyric list can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView lyrics = root.findViewById(R.id.lyricList);
        // Both specs are 0 (unspecified); the layout then gives the list a 400 by 800 box so view
        // holders exist for both lines.
        lyrics.measure(0, 0);
        lyrics.layout(0, 0, 400, 800);
        int highlight = root.getResources().getColor(R.color.colorLyricText);
        assertEquals(highlight, lineColor(lyrics, 1));
        assertFalse(highlight == lineColor(lyrics, 0));
    }

    @Test
    public void recordedTakeBecomesAPerformance() {
        // seekTo(99) jumps to 9900 ms, so the take reaches the end of the track within a short
        // wait.
        recordTake();
        binder.seekTo(99);
        String finished = root.getString(R.string.recording_finish_message);
        // The finish dialog is recognised by its message text.
        AppHarness.waitFor("the end of the take", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && finished.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        AppHarness.waitFor("the performance", () -> performances().size() == 1);
        Performance performance = performances().get(0);
        // The recording is stored against part 0, the part that armAndPickPart picks.
        assertEquals(0, performance.getRecordings().get(0).getPart());
        assertFalse(binder.isPlaying());
    }

    @Test
    public void cancelledTakeLeavesNoPerformance() {
        recordTake();
        // The Performance row exists while the take is still recording.
        AppHarness.waitFor("the performance", () -> performances().size() == 1);
        // Pressing record during a take asks to cancel; confirming deletes the row and unchecks
        // the button.
        click(R.id.playControlsRecordButton);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitFor("the performance to go", () -> performances().isEmpty());
        assertFalse(((com.briredor.choirplayer.view.ToggleImageButton) root.findViewById(R.id.playControlsRecordButton)).isChecked());
    }

    @Test
    public void takeCancelledDuringTheCountdownDoesNotPlay() {
        // Back during the countdown asks to cancel; after confirming, 4 s passes, beyond the 3 s
        // countdown, and playback never starts.
        armAndPickPart();
        root.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(binder.isPlaying());
        assertEquals(0, binder.getCurrentTime(), 1);
    }

    @Test
    public void partOffsetIsSavedToTheRecording() {
        loadRecordedPerformance();
        // A long press on part 0's recorded icon opens the dialog tagged "offset"; one plus press
        // is 50 ms, which OK saves on the recording.
        root.findViewById(PartFilter.recordedIconId(0)).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offset = (DialogFragment) root.getSupportFragmentManager().findFragmentByTag("offset");
        assertNotNull(offset);
        offset.getDialog().findViewById(R.id.offsetPlusButton).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitFor("the saved offset", () -> performances().get(0).getRecordings().get(0).getOffset() == 50);
    }

    @Test
    public void reverbSettingSwitchesThePerformanceFlags() throws Exception {
        loadRecordedPerformance();
        // The loaded performance sets the engine flag for part 0, and toggling the reverb switch
        // in settings clears it.
        assertTrue(performanceFlag(0));
        ScreenTests.openMenu(root, 4);
        SettingsFragment settings = ScreenTests.shown(root);
        ((SwitchPreferenceCompat) settings.findPreference(root.getString(R.string.pref_reverb_enabled_key))).performClick();
        assertFalse(performanceFlag(0));
    }

    /** Records a take of part 0 to its end and loads the performance into the player. */
    private void loadRecordedPerformance() {
        recordTake();
        binder.seekTo(99);
        // Waits for both the row and the stop at the end, then drains the looper so the finish
        // handling is done before loading.
        AppHarness.waitFor("the performance", () -> performances().size() == 1
                && !binder.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        String playableId = performances().get(0).getPlayableId();
        // onResult with the performances screen's key loads the take by playable id; the binder
        // reporting that id means it is in the engine.
        root.onResult("PerformancesFragment:loadPerformance", bundle(playableId));
        AppHarness.waitFor("the performance in the engine", () -> playableId.equals(binder.getPlayableId()));
    }

    private boolean performanceFlag(int part) throws Exception {
        // Reads the engine's private per-part SparseArray by reflection; get returns null for a
        // part with no entry, and unboxing that null throws.
        java.lang.reflect.Field flags = SuperpoweredAudioPlayer.class.getDeclaredField("mPerformances");
        flags.setAccessible(true);
        return ((android.util.SparseArray<Boolean>) flags.get(engine)).get(part);
    }

    /** Arms recording, whose prompt shows, and picks part 0, whose countdown shows. */
    private TextView armAndPickPart() {
        // The permission is granted up front so arming goes straight to the record prompt.
        shadowOf(root.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.playControlsRecordButton);
        assertTrue(root.findViewById(R.id.record).isShown());
        click(PartFilter.selectButtonId(0));
        TextView countdown = root.findViewById(R.id.recordCountdownText);
        assertTrue(countdown.isShown());
        // The countdown shows 3 before any time passes.
        assertEquals("3", countdown.getText().toString());
        return countdown;
    }

    /** Arms recording, picks part 0 and lets the 3 s countdown run out. */
    private void recordTake() {
        TextView countdown = armAndPickPart();
        assertFalse(binder.isPlaying());
        // Advancing the clock 3 s runs the countdown to 0 and starts playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0", countdown.getText().toString());
        assertTrue(binder.isPlaying());
    }

    private void click(int id) {
        View view = root.findViewById(id);
        // A missing view fails with its resource entry name in the message.
        assertNotNull("view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialogButton(int which) {
        // Takes the newest dialog Robolectric recorded; the cast expects the androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int lineColor(RecyclerView lyrics, int line) {
        // The caller must lay the list out first, or there is no view holder for the position.
        return ((TextView) lyrics.findViewHolderForAdapterPosition(line).itemView
                .findViewById(R.id.lyricTextView)).getCurrentTextColor();
    }

    private static android.os.Bundle bundle(String playableId) {
        android.os.Bundle bundle = new android.os.Bundle();
        // Both onResult calls in this class pass the id under PLAYABLE_ID.
        bundle.putString("PLAYABLE_ID", playableId);
        return bundle;
    }

    private static List<Performance> performances() {
        // Reads every Performance row directly from the database.
        return SQLite.select().from(Performance.class).queryList();
    }

    private static void addPart(Track track, String name, boolean click) {
        Part part = new Part();
        part.setName(name);
        part.setFile(track.getIParts().get(0).getFile());
        part.setIsClick(click);
        // A click part is never a count part, and a non-click part is always one.
        part.setIsCount(!click);
        part.associateTrack(track);
        part.save();
    }

    private static void addChapter(Track track, String name, float start, float end) {
        Chapter chapter = new Chapter();
        chapter.setName(name);
        // Start and end are in seconds of the 10 s track.
        chapter.setStartTime(start);
        chapter.setEndTime(end);
        chapter.associateTrack(track);
        chapter.save();
    }

    private static void addLyric(Track track, String text, float time) {
        Lyric lyric = new Lyric();
        lyric.setLyric(text);
        // The show time is in seconds; a line stays current until the next line's time.
        lyric.setShowTime(time);
        lyric.associateTrack(track);
        lyric.save();
    }
}
