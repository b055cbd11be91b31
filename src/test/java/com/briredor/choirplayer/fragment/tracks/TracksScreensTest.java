/*
 * Robolectric tests that drive RootActivity through My Tracks, the store's group and sub-group
 * lists, the restore button and the track library, reaching screens through openMenu or the result
 * keys they post. Helpers save local tracks, optionally with a part whose file is absent, and
 * build server TrackDTOs from JSON. For ListView screens, listRows and tapRow bind each row
 * through the adapter and read or tap it by title. The tests then check row texts, header markers,
 * row alpha, started intents, dialogs and the library's visibleTracks, polling with waitFor
 * wherever loading is asynchronous.
 */
package com.briredor.choirplayer.fragment.tracks;

import static com.briredor.choirplayer.fragment.ScreenTests.openMenu;
import static com.briredor.choirplayer.fragment.ScreenTests.rows;
import static com.briredor.choirplayer.fragment.ScreenTests.shown;
import static com.briredor.choirplayer.fragment.ScreenTests.startRoot;
import static com.briredor.choirplayer.fragment.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.activity.TrackInfoActivity;
import com.briredor.choirplayer.billing.BillingTestSupport;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.fragment.ScreenTests;
import com.briredor.choirplayer.fragment.player.PlayerFragment;
import com.briredor.choirplayer.iab.IabHelper;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayers.R;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My tracks, the store lists, restore and the track library, driven through RootActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class TracksScreensTest {
    @BeforeClass
    public static void server() {
        ScreenTests.startServer();
    }

    /**
     * When missingPart is given, a Soprano part pointing at that file name is saved, and the file
     * is never created. The track is then not fully on the device, so it is dimmed and offers the
     * still-downloading dialog.
     */
    static Track track(String productId, String title, String group, String subGroup, boolean owned, String missingPart) {
        Track track = new Track();
        track.setProductID(productId);
        track.setTitle(title);
        track.setArtist("Traditional");
        track.setGroup(group);
        track.setSubGroup(subGroup);
        track.setIsOwned(owned);
        track.setShouldDownload(true);
        track.save();
        if (missingPart != null) {
            Part part = new Part();
            part.setName("Soprano");
            part.setFile(missingPart);
            part.associateTrack(track);
            part.save();
        }
        return track;
    }

    /** The texts a list view's rows show, headers included, as the app's adapter binds them. */
    static List<String> listRows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Checking the adapter in the loop condition makes a list with no adapter give an empty
        // result instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A fresh row is bound for each position, with no view to recycle, so rows off screen
            // are read as well.
            View row = adapter.getView(i, null, list);
            TextView title = row.findViewById(R.id.itemMainTitle);
            TextView price = row.findViewById(R.id.itemPrice);
            TextView header = row.findViewById(R.id.headerTextView);
            // A header row gives "#" plus its letter, for example "#A". Any other row gives its
            // title plus " " and the price when it has one, for example "Amazing Grace $0.99".
            texts.add(header != null ? "#" + header.getText() : title.getText() + (price != null ? " " + price.getText() : ""));
        }
        return texts;
    }

    /**
     * Taps the first row whose title starts with the text. Header rows have no title view and are
     * skipped, and "Swing Low" matches "Swing Low, Sweet Chariot". It throws if no row matches.
     */
    static void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.itemMainTitle);
            if (text != null && text.getText().toString().startsWith(title)) {
                // Taps the row's hit area, not the row itself, and then idles so the posted result
                // of the tap has run.
                row.findViewById(R.id.itemHitArea).performClick();
                ScreenTests.idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static void waitForStillDownloadingDialog(RootActivity activity) {
        // Keeps polling while there is no dialog or no message view, until the latest dialog's
        // message equals the still-downloading string.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return message != null && activity.getString(R.string.track_still_downloading_message).contentEquals(message.getText());
        });
    }

    static View rowView(RecyclerView list, String title, int id) {
        return ScreenTests.row(list, title).findViewById(id);
    }

    static TrackDTO remote(String productId, String title, String updated) {
        // Gson reads the single-quoted JSON, so the DTO carries only a product id, a title and an
        // update date.
        return new Gson().fromJson("{productId: '" + productId + "', title: '" + title + "', updatedDateUTC: '" + updated + "'}", TrackDTO.class);
    }

    /**
     * Product ids in the order of the library's visibleTracks.
     */
    static List<String> ids(TrackLibraryFragment library) {
        List<String> ids = new ArrayList<>();
        library.visibleTracks.forEach(t -> ids.add(t.getProductId()));
        return ids;
    }

    @Test
    public void myTracksHaveLetterHeadersAndFilterByGroupAndSubGroup() {
        track("p1", "Amazing Grace", "Gospel", "Hymns", true, null);
        track("p2", "Abide With Me", "Gospel", "Hymns", true, null);
        track("p3", "Swing Low", "Gospel", "Spirituals", true, null);
        track("p4", "Shenandoah", "Folk", "American", false, null);
        RootActivity activity = startRoot();

        // Menu item 1 shows My Tracks as an AllTracksFragment.
        openMenu(activity, 1);
        AllTracksFragment all = shown(activity);
        RecyclerView list = all.getView().findViewById(R.id.songsListView);
        // the app brings its own sample track along
        assertEquals(List.of("#A", "Abide With Me", "Amazing Grace", "#S", "Sample Track", "Shenandoah", "Swing Low"), rows(list));

        // No group list exists in the app; its result key opens the sub-groups of a group.
        Bundle group = new Bundle();
        // Only the Gospel tracks are counted, so Folk's American sub-group is left out of the
        // result below.
        group.putString("ARG_LIST_SELECT", "Gospel");
        activity.onResult("TracksGroupFragment:selectGroup", group);
        TracksSubGroupFragment subGroups = shown(activity);
        ListView names = subGroups.getView().findViewById(R.id.getTracksListView);
        waitFor(() -> names.getAdapter() != null);
        assertEquals(List.of("#H", "Hymns", "#S", "Spirituals"), listRows(names));

        tapRow(names, "Hymns");
        AllTracksFragment hymns = shown(activity);
        // Only the two Hymns tracks are listed; Swing Low belongs to Spirituals.
        assertEquals(List.of("#A", "Abide With Me", "Amazing Grace"), rows((RecyclerView) hymns.getView().findViewById(R.id.songsListView)));

        // a sub-group with no tracks lists nothing, not even a header
        activity.onBackPressed();
        // Carols matches none of the saved tracks.
        Bundle carols = new Bundle();
        carols.putString("ARG_LIST_SELECT", "Carols");
        activity.onResult("TracksSubGroupFragment:selectSubGroup", carols);
        AllTracksFragment none = shown(activity);
        assertEquals(List.of(), rows((RecyclerView) none.getView().findViewById(R.id.songsListView)));
    }

    @Test
    public void selectingATrackPlaysItOrOpensInfoOrOffersTheDownload() {
        Track onDevice = track("p1", "Amazing Grace", "Gospel", "Hymns", true, null);
        track("p2", "Bought Elsewhere", "Gospel", "Hymns", false, null);
        track("p3", "Coming Soon", "Gospel", "Hymns", true, "soprano.wav");
        RootActivity activity = startRoot();
        openMenu(activity, 1);
        RecyclerView list = ((AllTracksFragment) shown(activity)).getView().findViewById(R.id.songsListView);

        // only owned tracks on the device are drawn at full strength
        assertEquals(1.0f, ScreenTests.row(list, "Amazing Grace").getAlpha(), 0);
        assertEquals(0.6f, ScreenTests.row(list, "Bought Elsewhere").getAlpha(), 0);
        assertEquals(0.6f, ScreenTests.row(list, "Coming Soon").getAlpha(), 0);

        // An unowned track opens its info activity with its product id instead of playing.
        rowView(list, "Bought Elsewhere", R.id.itemHitArea).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("p2", info.getStringExtra("PRODUCT_ID"));

        // An owned track whose part file is missing shows the still-downloading dialog instead of
        // playing.
        rowView(list, "Coming Soon", R.id.itemHitArea).performClick();
        waitForStillDownloadingDialog(activity);

        // An owned track with everything on the device opens the player, and the view model then
        // holds that track.
        rowView(list, "Amazing Grace", R.id.itemHitArea).performClick();
        waitFor(() -> shown(activity) instanceof PlayerFragment);
        waitFor(() -> ViewModelProviders.of(activity).get(PlayerViewModel.class).getPlayable() != null);
        assertEquals(onDevice.getPlayableId(), ViewModelProviders.of(activity).get(PlayerViewModel.class).getPlayable().getPlayableId());
    }

    @Test
    public void aDownloadStartedFromMyTracksBrightensItsRowWhenItCompletes() {
        // Binds the download service, so the download started by the dialog runs in the test.
        BillingTestSupport.bindDownloadService();
        // bought, so that billing's ownership sync keeps it owned
        IabHelper.addTestPurchase("track_swing_low");
        // The local track is built from the server's record for track_swing_low and then saved as
        // owned. It has no files yet, so its row starts dimmed.
        Track owned = TrackRepository.getInstance().createFromRemoteSync(
                com.briredor.choirplayer.api.TrackRepository.getInstance().findTrackByProductId("track_swing_low"));
        owned.setIsOwned(true);
        owned.save();
        RootActivity activity = startRoot();
        openMenu(activity, 1);
        RecyclerView list = ((AllTracksFragment) shown(activity)).getView().findViewById(R.id.songsListView);
        assertEquals(0.6f, ScreenTests.row(list, "Swing Low, Sweet Chariot").getAlpha(), 0);

        rowView(list, "Swing Low, Sweet Chariot", R.id.itemHitArea).performClick();
        waitForStillDownloadingDialog(activity);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> ScreenTests.row(list, "Swing Low, Sweet Chariot").getAlpha() == 1.0f);
    }

    @Test
    public void storeListsProductsWithPricesByGroupAndSubGroup() {
        RootActivity activity = startRoot();
        // Menu item 3 shows the store as a GetTracksByGroupAndSubGroupFragment.
        openMenu(activity, 3);
        GetTracksByGroupAndSubGroupFragment store = shown(activity);
        ListView all = store.getView().findViewById(R.id.getTracksListView);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0);
        List<String> products = listRows(all);
        // The check looks for the row text that listRows builds, the title followed by the price.
        assertTrue(products.toString(), products.contains("Amazing Grace $0.99"));
        assertTrue(products.toString(), products.contains("Shenandoah $0.99"));
        // bundle-only tracks are sold only inside their bundle
        assertFalse(products.toString(), products.toString().contains("Riverside"));

        Bundle group = new Bundle();
        group.putString("ARG_LIST_SELECT", "Gospel");
        // Selecting Gospel opens the store's sub-group list through the same result key the group
        // list would post.
        activity.onResult("GetTracksGroupFragment:selectGroup", group);
        GetTracksSubGroupFragment subGroups = shown(activity);
        ListView names = subGroups.getView().findViewById(R.id.getTracksListView);
        waitFor(() -> names.getAdapter() != null && names.getAdapter().getCount() > 0);
        assertEquals(List.of("#H", "Hymns", "#S", "Spirituals"), listRows(names));

        tapRow(names, "Spirituals");
        // Tapping Spirituals opens a store list filtered to that sub-group.
        GetTracksByGroupAndSubGroupFragment spirituals = shown(activity);
        // a load that fails after its page was left changes nothing
        new SubGroupLoadCallback(subGroups).onError("Network error");
        ListView list = spirituals.getView().findViewById(R.id.getTracksListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = listRows(list);
        assertTrue(rows.toString(), rows.contains("Swing Low, Sweet Chariot $0.99"));
        assertFalse(rows.toString(), rows.toString().contains("Amazing Grace"));

        tapRow(list, "Swing Low");
        // Tapping a store row opens the info activity with the server URL of that product, not a
        // local product id.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("TRACK_URL").endsWith("/api/tracks/track_swing_low"));
        // a second tap within two seconds is dropped
        tapRow(list, "Swing Low");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void restoreReenablesTheButtonWhenDone() {
        RootActivity activity = startRoot();
        openMenu(activity, 3);
        GetTracksByGroupAndSubGroupFragment store = shown(activity);
        // Restore is the button at the bottom of the store list.
        Button restore = store.bottomListButton;
        assertEquals(activity.getString(R.string.tracks_restore), restore.getText().toString());

        restore.performClick();
        // While restoring, the button is disabled and shows the restoring text. When the restore
        // finishes it returns to the restore text and is enabled again.
        assertFalse(restore.isEnabled());
        assertEquals(activity.getString(R.string.tracks_restoring), restore.getText().toString());
        waitFor(restore::isEnabled);
        assertEquals(activity.getString(R.string.tracks_restore), restore.getText().toString());
    }

    @Test
    public void libraryMergesLocalAndServerTracksAndFilters() {
        // Its product id is used only locally, so its row can come only from the local database.
        track("local_only", "Abide With Me", "Gospel", "Hymns", true, null);
        RootActivity activity = startRoot();
        openMenu(activity, 6);
        TrackLibraryFragment library = shown(activity);
        RecyclerView list = library.getView().findViewById(R.id.libraryTracks);
        // local rows and the server's catalog are listed together
        waitFor(() -> ids(library).contains("local_only") && library.visibleTracks.stream().anyMatch(t -> t instanceof TrackDTO));

        // a server copy replaces a listed item only when its update date is later
        ((Track) library.visibleTracks.get(ids(library).indexOf("local_only"))).setUpdateDate("2026-06-01T00:00:00Z");
        library.addTracksToList(List.of(remote("local_only", "Abide (older)", "2026-01-01T00:00:00Z")));
        assertTrue(library.visibleTracks.stream().noneMatch(t -> t.getTitle().equals("Abide (older)")));
        library.addTracksToList(List.of(remote("local_only", "Abide (newer)", "2026-12-01T00:00:00Z")));
        assertTrue(library.visibleTracks.stream().anyMatch(t -> t.getTitle().equals("Abide (newer)")));
        // Adds the stored track again; the downloaded filter below expects local_only to be listed
        // as a local Track.
        library.addTracksToList(List.of(TrackRepository.getInstance().findByProductId("local_only")));

        SearchView search = library.getView().findViewById(R.id.librarySearchView);
        search.setIconified(false);
        // Both words of the query appear in "Swing Low, Sweet Chariot", and in no other listed
        // title, so exactly one item is left.
        search.setQuery("low chariot", false);
        ScreenTests.idle();
        assertEquals(1, library.visibleTracks.size());
        assertEquals("Swing Low, Sweet Chariot", library.visibleTracks.get(0).getTitle());

        search.setQuery("", false);
        ((android.widget.RadioGroup) library.getView().findViewById(R.id.libraryFilterOptions)).check(R.id.libraryFilterDownloaded);
        ScreenTests.idle();
        assertTrue(ids(library).contains("local_only"));
        assertTrue(library.visibleTracks.stream().allMatch(t -> t instanceof Track && ((Track) t).isOnDevice()));
        // visibleTracks changes at once, but the RecyclerView's rows catch up later, hence the
        // wait.
        waitFor(() -> rows(list).contains("Abide With Me"));
    }
}
