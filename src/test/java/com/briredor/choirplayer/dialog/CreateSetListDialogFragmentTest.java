/*
 * Drives the create-set-list dialog as a user would: it types a name and presses the positive
 * button, then checks that the button locks while the save is pending. It waits for the dialog to
 * close and fetches all set lists to find the new one. It checks that the saved set list carries
 * the logged-in user as author and a creation time from this run.
 */
package com.briredor.choirplayer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateSetListDialogFragmentTest {

    @Test
    public void createSavesTheSetListWithAuthorAndDateThenCloses() throws Exception {
        // A logged-in user is set first so the saved set list has an author to compare.
        UserSession.getInstance().setLoggedInUser("alice");
        long before = System.currentTimeMillis();
        CreateSetListDialogFragment fragment = DialogHost.show(CreateSetListDialogFragment.newInstance());
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText("Sunday service");
        Button create = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        create.performClick();
        // Right after the click, the button is disabled and relabelled while the save runs in the
        // background.
        assertFalse(create.isEnabled());
        assertEquals(fragment.getString(R.string.please_wait), create.getText().toString());

        // Waits up to 1000 rounds of idling and 5 ms sleeps for the dialog to dismiss itself once
        // the save completes.
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            DialogHost.idle();
            Thread.sleep(5);
        }
        assertFalse("the dialog closes on save", dialog.isShowing());

        SetList[] saved = new SetList[1];
        // An anonymous callback is used because AwaitCallback is package-private in another
        // package. Matching by name picks out this test's set list from any others.
        SetListRepository.getInstance().fetchAllSetLists(new BaseRepository.ResultCallback<List<SetList>>() {
            public void onSuccess(List<SetList> lists) {
                for (SetList each : lists) if ("Sunday service".equals(each.getName())) saved[0] = each;
            }
            public void error(String message) { }
        });
        for (int i = 0; i < 1000 && saved[0] == null; i++) {
            DialogHost.idle();
            Thread.sleep(5);
        }
        assertEquals("alice", saved[0].getAuthor());
        // Allows a second of slack before the click for the stored creation time.
        assertTrue(saved[0].getCreated().getTime() >= before - 1000);
    }
}
