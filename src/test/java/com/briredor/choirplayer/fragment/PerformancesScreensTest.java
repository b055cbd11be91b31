/*
 * Walks one performance through the performances screen. A track and a take are saved to the
 * database, tapping the row loads the take into the player, and the info button starts
 * PerformanceInfoActivity. That activity is built by hand from the captured intent to rename the
 * take and then delete it. Each step waits for the database-backed list or the repository to catch
 * up, since those updates arrive asynchronously.
 */
package com.briredor.choirplayer.fragment;

import static com.briredor.choirplayer.fragment.ScreenTests.idle;
import static com.briredor.choirplayer.fragment.ScreenTests.openMenu;
import static com.briredor.choirplayer.fragment.ScreenTests.row;
import static com.briredor.choirplayer.fragment.ScreenTests.shown;
import static com.briredor.choirplayer.fragment.ScreenTests.startRoot;
import static com.briredor.choirplayer.fragment.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.activity.PerformanceInfoActivity;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.data.PerformanceRepository;
import com.briredor.choirplayer.fragment.player.PlayerFragment;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayers.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The performances list: play a take, and rename and delete it from its info screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class PerformancesScreensTest {
    @BeforeClass
    public static void server() {
        ScreenTests.startServer();
    }

    @Test
    public void performancesArePlayedRenamedAndDeleted() {
        // The track is saved before the take is associated with it, so the take points at a stored
        // track.
        Track track = new Track();
        track.setProductID("p1");
        track.setTitle("Amazing Grace");
        track.setIsOwned(true);
        track.setShouldDownload(true);
        track.save();
        Performance take = new Performance();
        take.associateTrack(track);
        take.setDate(new Date());
        take.setName("Alto take");
        // This is the only performance, so deleting it later leaves the list empty.
        take.save();

        RootActivity activity = startRoot();
        // Drawer entry 2 opens PerformancesFragment.
        openMenu(activity, 2);
        PerformancesFragment performances = shown(activity);
        RecyclerView list = performances.getView().findViewById(R.id.performancesListView);
        // The list loads asynchronously; waiting for the row keeps the click below from hitting
        // null.
        waitFor(() -> row(list, "Alto take") != null);

        // itemHitArea is the row's play target, separate from its info button.
        row(list, "Alto take").findViewById(R.id.itemHitArea).performClick();
        // The view model comes from the activity's store, so fragments that ask the activity for
        // it get the same instance.
        PlayerViewModel player = ViewModelProviders.of(activity).get(PlayerViewModel.class);
        // Both must hold, because the screen switch and the loaded playable can arrive in either
        // order.
        waitFor(() -> shown(activity) instanceof PlayerFragment && player.getPlayable() != null);
        assertEquals(take.getPlayableId(), player.getPlayable().getPlayableId());

        // Opening the entry again builds a new fragment, so the old list reference is not reused.
        openMenu(activity, 2);
        RecyclerView again = ((PerformancesFragment) shown(activity)).getView().findViewById(R.id.performancesListView);
        waitFor(() -> row(again, "Alto take") != null);
        row(again, "Alto take").findViewById(R.id.infoButton).performClick();
        // Under Robolectric the started activity is only recorded, not launched; the test builds
        // PerformanceInfoActivity from that intent.
        Intent infoIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PerformanceInfoActivity.class.getName(), infoIntent.getComponent().getClassName());

        PerformanceInfoActivity info = Robolectric.buildActivity(PerformanceInfoActivity.class, infoIntent).setup().get();
        waitFor(() -> "Alto take".contentEquals(((android.widget.TextView) info.findViewById(R.id.performanceInfoTitleTextView)).getText()));
        info.findViewById(R.id.performanceInfoRenameButton).performClick();
        // The rename prompt is the most recent dialog Robolectric has seen.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.nameEditText)).setText("Best alto take");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name has to reach the repository first.
        waitFor(() -> "Best alto take".equals(PerformanceRepository.getInstance().getPerformanceByPlayableId(take.getPlayableId()).getName()));
        // The performances list, still alive behind the info activity, then shows the new name.
        waitFor(() -> row(again, "Best alto take") != null);

        info.findViewById(R.id.performanceInfoDeleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete confirmation's work and the finish() call run.
        idle();
        assertTrue(info.isFinishing());
        // With its only take deleted, the list shows its no-items text.
        waitFor(() -> ((PerformancesFragment) shown(activity)).getView().findViewById(R.id.performancesNoItemsTextView).getVisibility() == View.VISIBLE);
    }
}
