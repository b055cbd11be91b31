/*
 * Robolectric tests that drive RootActivity through the set-list screens, either by posting the
 * result keys those screens send or by tapping their views, and then poll with waitFor until the
 * database, the shown fragment or the audio engine shows the outcome. Static helpers save tracks
 * and set lists straight into the database, read entries back in their stored order, and open a
 * set list's track screen. Before each test an audio service is bound and kept in the static
 * binder, which the playback helpers poll for a playable id of the form
 * "setlist:<setListId>:<productId>". ScreenTests.startServer runs once for the class, and the
 * import test relies on that server to fetch a track the device no longer has.
 */
package com.briredor.choirplayer.fragment.setlist;

import static com.briredor.choirplayer.fragment.ScreenTests.idle;
import static com.briredor.choirplayer.fragment.ScreenTests.openMenu;
import static com.briredor.choirplayer.fragment.ScreenTests.row;
import static com.briredor.choirplayer.fragment.ScreenTests.rows;
import static com.briredor.choirplayer.fragment.ScreenTests.shown;
import static com.briredor.choirplayer.fragment.ScreenTests.tapToolbarAction;
import static com.briredor.choirplayer.fragment.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.activity.TrackInfoActivity;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.dialog.ImportSetListDialogFragment;
import com.briredor.choirplayer.fragment.ScreenTests;
import com.briredor.choirplayer.fragment.tracks.TrackLibraryFragment;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.json.SetListJson;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayer.util2.TrackFiles;
import com.briredor.choirplayer.view.VariableControl;
import com.briredor.choirplayers.R;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The set-list screens: list, create, rename, delete, edit, play, share and import. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class SetListScreensTest {
    @BeforeClass
    public static void server() {
        ScreenTests.startServer();
    }

    /**
     * Saves an owned track marked for download, with a fixed artist, and returns the saved
     * instance; it has no parts, so it plays nothing unless onDevice adds one.
     */
    static Track track(String productId, String title) {
        Track track = new Track();
        track.setProductID(productId);
        track.setTitle(title);
        track.setArtist("Traditional");
        track.setIsOwned(true);
        track.setShouldDownload(true);
        track.save();
        return track;
    }

    /**
     * The set list is saved before its entries so each entry can refer to it. Orders start at 1
     * and follow the argument order, so (Alpha, Bravo) gets orders 1 and 2.
     */
    static SetList setList(String name, Track... tracks) {
        SetList setList = new SetList();
        setList.setName(name);
        setList.save();
        int order = 1;
        for (Track track : tracks) {
            SetListEntry entry = new SetListEntry();
            entry.setTrack(track);
            entry.setSetList(setList);
            entry.setOrder(order++);
            entry.save();
        }
        // The entries were saved one by one, so the returned object is refreshed to include them.
        setList.reloadEntries();
        return setList;
    }

    /**
     * Titles of a freshly fetched set list's entries, sorted by their order field. The entries are
     * copied into a new list first, so sorting never touches the entity's own collection.
     */
    static List<String> entryTitles(long setListId) {
        List<SetListEntry> entries = new ArrayList<>(SetListRepository.getInstance().findSetList(setListId).getEntries());
        entries.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        List<String> titles = new ArrayList<>();
        for (SetListEntry entry : entries) {
            titles.add(entry.getPlayable().getTitle());
        }
        return titles;
    }

    /**
     * Posts the same result key the set-lists screen sends when a row is opened, so the track
     * screen appears without any tapping.
     */
    static SetListTracksFragment openSetList(RootActivity activity, long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        activity.onResult("SetListsFragment:loadSetList", bundle);
        SetListTracksFragment fragment = shown(activity);
        // The entries load asynchronously, and reading rows before they arrive would see an empty
        // list.
        waitFor(() -> fragment.entries != null);
        return fragment;
    }

    /** The list of the set-lists screen currently shown. */
    static RecyclerView setLists(RootActivity activity) {
        return ((SetListsFragment) shown(activity)).getView().findViewById(R.id.setLists);
    }

    @Test
    public void setListsAreCreatedRenamedAndDeleted() {
        RootActivity activity = ScreenTests.startRoot();
        // Menu item 7 must show the set-lists screen, because the next line casts the shown
        // fragment to SetListsFragment.
        openMenu(activity, 7);
        SetListsFragment lists = shown(activity);
        RecyclerView list = lists.getView().findViewById(R.id.setLists);

        // On the set-lists screen the toolbar action opens the create dialog, which is a child
        // fragment tagged "createSetList".
        tapToolbarAction(activity);
        DialogFragment create = (DialogFragment) lists.getChildFragmentManager().findFragmentByTag("createSetList");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) create.getDialog();
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText("Sunday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // While the save is pending, the positive button shows the please-wait text. The dialog
        // closes only after the save finishes, which the next wait checks.
        assertEquals(activity.getString(R.string.please_wait), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        waitFor(() -> !dialog.isShowing());
        waitFor(() -> row(list, "Sunday") != null);

        row(list, "Sunday").findViewById(R.id.infoButton).performClick();
        SetListInfoFragment info = shown(activity);
        EditText name = info.getView().findViewById(R.id.name);
        waitFor(() -> "Sunday".equals(name.getText().toString()));
        name.setText("Sunday Service");
        tapToolbarAction(activity);
        // Saving from the info screen returns to the list. The list is looked up again from
        // whichever list screen is now shown, instead of reusing the earlier reference.
        waitFor(() -> shown(activity) instanceof SetListsFragment && row(setLists(activity), "Sunday Service") != null);

        row(setLists(activity), "Sunday Service").findViewById(R.id.infoButton).performClick();
        SetListInfoFragment again = shown(activity);
        // The wait lets the info screen finish loading, because a delete tapped before that is
        // ignored, as the next test shows.
        waitFor(() -> again.setList != null);
        again.getView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(activity) instanceof SetListsFragment && setLists(activity).getAdapter().getItemCount() == 0);
    }

    @Test
    public void saveAndDeleteTappedBeforeTheSetListHasLoadedDoNothing() throws InterruptedException {
        // The set list is saved before the database queue is blocked, so it already exists when
        // the info screen asks for it.
        SetList sunday = setList("Sunday");
        RootActivity activity = ScreenTests.startRoot();
        // The database queue is held, so the info screen's fetch waits behind it.
        CountDownLatch held = new CountDownLatch(1);
        // This transaction blocks on the latch, so it occupies the database queue until the latch
        // is released.
        FlowManager.getDatabaseForTable(SetList.class).beginTransactionAsync(wrapper -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }).build().execute();
        Bundle bundle = new Bundle();
        bundle.putLong("ID", sunday.getId());
        // Opens the info screen directly through its result key, skipping the list screen.
        activity.onResult("SetListsFragment:infoSetList", bundle);
        SetListInfoFragment info = shown(activity);
        try {
            ((EditText) info.getView().findViewById(R.id.name)).setText("Sunday Service");
            tapToolbarAction(activity);
            info.getView().findViewById(R.id.delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } finally {
            // Released in finally, so a failed tap or assertion cannot leave the database queue
            // blocked for later tests.
            held.countDown();
        }

        // Once the queue is released the fetch finishes. The name is still "Sunday", which proves
        // that the rename and the delete tapped before loading were both dropped.
        waitFor(() -> info.setList != null);
        assertEquals("Sunday", SetListRepository.getInstance().findSetList(sunday.getId()).getName());
    }

    @Test
    public void theSetListMenuAddsAndRemovesATrack() {
        track("p1", "Morning Hymn");
        SetList sunday = setList("Sunday");
        RootActivity activity = ScreenTests.startRoot();
        // Menu item 6 shows the track library, which the next line casts to TrackLibraryFragment.
        openMenu(activity, 6);
        TrackLibraryFragment library = shown(activity);
        RecyclerView tracks = library.getView().findViewById(R.id.libraryTracks);
        waitFor(() -> row(tracks, "Morning Hymn") != null);

        // The info button on a library row opens the set-list menu as a child fragment tagged
        // "setListMenu". Both its view and its rows are loaded later, hence the chain of waits.
        row(tracks, "Morning Hymn").findViewById(R.id.infoButton).performClick();
        waitFor(() -> library.getChildFragmentManager().findFragmentByTag("setListMenu") != null);
        SetListMenuFragment menu = (SetListMenuFragment) library.getChildFragmentManager().findFragmentByTag("setListMenu");
        waitFor(() -> menu.getView() != null);
        RecyclerView lists = menu.getView().findViewById(R.id.setLists);
        waitFor(() -> row(lists, "Sunday") != null);

        row(lists, "Sunday").performClick();
        waitFor(() -> entryTitles(sunday.getId()).equals(List.of("Morning Hymn")));

        row(lists, "Sunday").performClick();
        waitFor(() -> entryTitles(sunday.getId()).isEmpty());
    }

    @Test
    public void editModeReordersByDragRemovesBySwipeAndSaves() throws Exception {
        SetList sunday = setList("Sunday", track("p1", "Alpha"), track("p2", "Bravo"), track("p3", "Charlie"));
        RootActivity activity = ScreenTests.startRoot();
        SetListTracksFragment fragment = openSetList(activity, sunday.getId());
        RecyclerView list = fragment.getView().findViewById(R.id.setListTracks);
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), rows(list));

        tapToolbarAction(activity);
        // The private gesture callback is read by reflection and called directly, instead of
        // simulating touches.
        Field field = SetListTracksFragment.class.getDeclaredField("itemTouchCallback");
        field.setAccessible(true);
        ItemTouchHelper.SimpleCallback gestures = (ItemTouchHelper.SimpleCallback) field.get(fragment);
        assertTrue(gestures.isLongPressDragEnabled());
        // Moving position 0 to position 2 turns Alpha, Bravo, Charlie into Bravo, Charlie, Alpha.
        // Swiping the new position 0 then removes Bravo, leaving Charlie, Alpha.
        gestures.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        gestures.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(List.of("Charlie", "Alpha"), rows(list));

        tapToolbarAction(activity);
        // The saved orders must follow the edited rows, so sorting the stored entries gives
        // Charlie then Alpha.
        waitFor(() -> entryTitles(sunday.getId()).equals(List.of("Charlie", "Alpha")));
    }

    @Test
    public void anEntryWhosePerformanceWasDeletedIsLeftOutOfTheSetList() {
        SetList sunday = setList("Sunday", track("p1", "Alpha"));
        Performance performance = new Performance();
        performance.setName("Take one");
        performance.save();
        // A second entry, at order 2, points to a performance instead of a track.
        SetListEntry entry = new SetListEntry();
        entry.setPlayable(performance);
        entry.setSetList(sunday);
        entry.setOrder(2);
        entry.save();
        // Deleting the performance leaves the entry pointing at nothing. The screen must skip that
        // entry and still list Alpha.
        performance.delete();
        RootActivity activity = ScreenTests.startRoot();
        SetListTracksFragment fragment = openSetList(activity, sunday.getId());
        assertEquals(List.of("Alpha"), rows(fragment.getView().findViewById(R.id.setListTracks)));
    }

    /** An owned track on the device, with one part of 10 s. */
    static Track onDevice(String productId, String title) throws IOException {
        // The part's file is named after the product id, for example p1.wav.
        Part part = new Part();
        part.setName("Tenor");
        part.setFile(productId + ".wav");
        part.associateTrack(track(productId, title));
        part.save();
        // Fetched again through the repository, so the returned track is the stored one with the
        // part linked to it.
        Track track = TrackRepository.getInstance().findByProductId(productId);
        // Creates the track's directory, which AppHarness.lengthenParts then fills for the
        // ten-second part.
        new File(TrackFiles.trackFile(RuntimeEnvironment.getApplication(), track)).mkdirs();
        AppHarness.lengthenParts(track, 10);
        return track;
    }

    /** Plays the entry from the set list's screen and waits until the engine holds it. */
    static void playEntry(RootActivity activity, SetList setList, String title, String productId) {
        SetListTracksFragment fragment = openSetList(activity, setList.getId());
        // Tapping the row's hit area plays the entry, because the track is owned and its part is
        // on the device.
        row((RecyclerView) fragment.getView().findViewById(R.id.setListTracks), title).findViewById(R.id.itemHitArea).performClick();
        waitForEntry(setList, productId);
    }

    static void waitForEntry(SetList setList, String productId) {
        // For set list 4 and product p1, this builds "setlist:4:p1".
        String playableId = "setlist:" + setList.getId() + ":" + productId;
        // A total time above zero means the engine has loaded the entry's audio, not just accepted
        // its id.
        waitFor(() -> playableId.equals(binder.getPlayableId()) && SuperpoweredAudioPlayer.getCurrent().getTotalTime() > 0);
    }

    /** Taps a player button that the user can see and use, after the one-second navigation lock. */
    static void tap(RootActivity activity, int id) {
        // Advances the main looper's clock by one second so that the navigation lock has passed
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View button = activity.findViewById(id);
        // Fails the test instead of clicking a button the user could not see or press.
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        // Runs the work the click posted to the main looper.
        idle();
    }

    /**
     * Static so the static helpers can read it. It is replaced before every test.
     */
    static ChoirPlayerAudioService.AudioServiceBinder binder;

    @Before
    public void startAudioService() {
        binder = AppHarness.startAudioService();
    }

    @Test
    public void theNextEntryPlaysWhenAPlayingEntryEnds() throws IOException {
        SetList sunday = setList("Sunday", onDevice("p1", "Alpha"), onDevice("p2", "Bravo"));
        RootActivity activity = ScreenTests.startRoot();
        playEntry(activity, sunday, "Alpha", "p1");
        // Starts playback of Alpha.
        tap(activity, R.id.playControlsPlayPauseButton);
        // The seek must end Alpha so that the player advances to Bravo by itself, which the next
        // wait checks.
        binder.seekTo(99);
        waitForEntry(sunday, "p2");
        // The clock is advanced in 100 ms steps inside the poll, so the posted start of Bravo's
        // playback gets to run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return binder.isPlaying();
        });
    }

    @Test
    public void nextAndPreviousStepThroughTheSetListWithEachEntrysPitchAndTempo() throws IOException {
        SetList sunday = setList("Sunday", onDevice("p1", "Alpha"), onDevice("p2", "Bravo"));
        RootActivity activity = ScreenTests.startRoot();
        playEntry(activity, sunday, "Alpha", "p1");
        // The shifter button shows the pitch and tempo controls that the drags below use.
        tap(activity, R.id.playControlsShifterButton);
        drag(activity.findViewById(R.id.pitchControl), 100);
        drag(activity.findViewById(R.id.tempoControl), 0);
        // Each finished drag stores a part config on Alpha's entry, so a count of two means both
        // the pitch and the tempo were saved.
        waitFor(() -> SetListRepository.getInstance().findSetList(sunday.getId()).getEntryForPlayableId("p1").getIPartConfigs().size() == 2);

        tap(activity, R.id.playControlsNextButton);
        waitForEntry(sunday, "p2");
        // Bravo has no stored config, so it plays at pitch 0.
        assertEquals(0, binder.getPitch(), 0.001);
        // past 3 s Previous rewinds; at the start it goes back an entry
        binder.seekTo(50);
        tap(activity, R.id.playControlsPrevButton);
        // Here Previous rewinds Bravo to the start, within one unit, and stays on the same entry.
        assertEquals(0, binder.getCurrentTime(), 1);
        assertEquals("setlist:" + sunday.getId() + ":p2", binder.getPlayableId());
        tap(activity, R.id.playControlsPrevButton);
        waitForEntry(sunday, "p1");
        // Back on Alpha, the stored settings are restored: the pitch slider at 100 percent gives
        // pitch 5 and the tempo slider at 0 percent gives a time stretch of 0.8.
        assertEquals(5, binder.getPitch(), 0.001);
        assertEquals(0.8, binder.getTimeStretch(), 0.001);
    }

    @Test
    public void afterThePlayingSetListIsDeletedATrackFromMyTracksPlays() throws IOException {
        SetList sunday = setList("Sunday", onDevice("p1", "Alpha"));
        // Adds the sample track that the My Tracks list shows after the set list is gone.
        AppHarness.sampleTrack();
        RootActivity activity = ScreenTests.startRoot();
        playEntry(activity, sunday, "Alpha", "p1");
        Bundle bundle = new Bundle();
        bundle.putLong("ID", sunday.getId());
        activity.onResult("SetListsFragment:infoSetList", bundle);
        SetListInfoFragment info = shown(activity);
        waitFor(() -> info.setList != null);
        info.getView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete, the activity leaves the info screen.
        waitFor(() -> !(shown(activity) instanceof SetListInfoFragment));

        // Menu item 1 shows My Tracks, whose list is songsListView.
        openMenu(activity, 1);
        row((RecyclerView) shown(activity).getView().findViewById(R.id.songsListView), "Sample Track").findViewById(R.id.itemHitArea).performClick();
        waitFor(() -> AppHarness.SAMPLE_ID.equals(binder.getPlayableId()) && SuperpoweredAudioPlayer.getCurrent().getTotalTime() > 0);
        tap(activity, R.id.playControlsPlayPauseButton);
        // Playback works, so deleting the set list that was playing did not leave the player stuck
        // on it.
        assertTrue(binder.isPlaying());
    }

    @Test
    public void anUnownedTrackOnTheDeviceOpensItsInfoFromASetList() throws IOException {
        Track unowned = onDevice("p1", "Alpha");
        // onDevice saved the track as owned, so ownership is cleared and saved again before the
        // set list is built.
        unowned.setIsOwned(false);
        unowned.save();
        SetList sunday = setList("Sunday", unowned);
        RootActivity activity = ScreenTests.startRoot();
        SetListTracksFragment fragment = openSetList(activity, sunday.getId());
        row((RecyclerView) fragment.getView().findViewById(R.id.setListTracks), "Alpha").findViewById(R.id.itemHitArea).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("p1", intent.getStringExtra("PRODUCT_ID"));
        assertEquals(TrackInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The tap opened the track's info screen and loaded nothing into the player.
        assertNull(binder.getPlayableId());
    }

    /** Moves a slider to the percent and lets go, as a drag does. */
    static void drag(VariableControl control, float percent) {
        // The percent is set first; the touch events only release the control, so it acts as it
        // does at the end of a drag.
        control.setPercent(percent);
        long now = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The up event is 500 ms after the down event, at the same point.
        control.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void aSharedSetListImportsBackWithItsTracksFetchedFromTheServer() throws Exception {
        Track grace = track("track_amazing_grace", "Amazing Grace");
        SetList sunday = setList("Sunday Best", grace);
        // Built with an ActivityController instead of startRoot, because the test later delivers a
        // new intent through controller.newIntent.
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity activity = controller.get();
        Bundle bundle = new Bundle();
        bundle.putLong("ID", sunday.getId());
        activity.onResult("SetListsFragment:infoSetList", bundle);
        SetListInfoFragment info = shown(activity);
        waitFor(() -> info.setList != null);

        // Share writes a zip into the cache directory and starts a chooser that wraps the send
        // intent.
        info.getView().findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        // The space in "Sunday Best" becomes a hyphen in the archive's name and in its JSON
        // entry's name.
        File bimm = new File(activity.getCacheDir(), "setlists/Sunday-Best.bimm");
        assertEquals("Sunday-Best.bimm", send.getStringExtra(Intent.EXTRA_SUBJECT));
        try (ZipFile zip = new ZipFile(bimm)) {
            assertNotNull(zip.getEntry("Sunday-Best.json"));
        }

        // Import it into a device that has neither the set list nor the track.
        File received = new File(activity.getFilesDir(), "received.bimm");
        // The archive is copied out before the set list and track are deleted. The import then
        // reads only this copy.
        Files.copy(bimm.toPath(), received.toPath());
        // Both are deleted, so the import has to create the set list again and fetch the track.
        sunday.delete();
        grace.delete();
        assertNull(TrackRepository.getInstance().findByProductId("track_amazing_grace"));
        // With the permission already granted, the import reads the archive without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The view intent reaches the running activity, which imports the archive and opens the
        // new set list's track screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(received)));
        waitFor(() -> shown(activity) instanceof SetListTracksFragment && ((SetListTracksFragment) shown(activity)).entries != null);
        SetListTracksFragment imported = shown(activity);
        assertEquals("Sunday Best", imported.setList.getName());
        assertEquals(List.of("Amazing Grace"), rows((RecyclerView) imported.getView().findViewById(R.id.setListTracks)));
        // The track was created again from the server's data, not from the local database.
        assertNotNull(TrackRepository.getInstance().findByProductId("track_amazing_grace"));
    }

    @Test
    public void anImportAllowedAtThePermissionPromptReadsTheArchiveOffTheMainThread() throws Exception {
        SetList sunday = setList("Sunday Best", track("track_amazing_grace", "Amazing Grace"));
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity activity = controller.get();
        File received = new File(activity.getFilesDir(), "received.bimm");
        // Writes an archive by hand with one JSON entry, built from the set list by SetListJson
        // and named the way share names it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(received))) {
            zip.putNextEntry(new ZipEntry("Sunday-Best.json"));
            zip.write(new Gson().toJson(SetListJson.fromSetList(sunday)).getBytes(StandardCharsets.UTF_8));
        }
        sunday.delete();
        // The read permission is not granted yet, so the intent only shows the import dialog
        // tagged "importSetList", which asks for the permission.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(received)));
        idle();
        ImportSetListDialogFragment dialog = (ImportSetListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("importSetList");
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected in the background list instead of being run, so the test can
        // see where the read is scheduled.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted first, and then the dialog gets the result as if the user had
        // allowed it at the prompt.
        dialog.onRequestPermissionsResult(2134, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one queued task shows that the archive read was handed to the background
        // executor, not run on the main thread.
        assertEquals(1, background.size());
        // The captured task runs on a separate real thread, while waitFor keeps the main looper
        // turning.
        new Thread(background.get(0)).start();

        waitFor(() -> shown(activity) instanceof SetListTracksFragment && ((SetListTracksFragment) shown(activity)).entries != null);
        assertEquals("Sunday Best", ((SetListTracksFragment) shown(activity)).setList.getName());
    }
}
