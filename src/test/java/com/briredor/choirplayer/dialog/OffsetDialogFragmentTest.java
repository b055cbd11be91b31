/*
 * Drives the offset dialog's plus and minus buttons, checking the millisecond text, the clamp at
 * plus and minus 250, and which offset reaches onOffsetConfirmed when OK or the negative button
 * closes the dialog.
 */
package com.briredor.choirplayer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briredor.choirplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OffsetDialogFragmentTest {

    /**
     * Every offset passed to onOffsetConfirmed, in call order, so a test can tell both which value
     * was sent and how many times.
     */
    private final List<Integer> confirmed = new ArrayList<>();

    private AlertDialog show(int initialOffset) {
        OffsetDialogFragment fragment = OffsetDialogFragment.newInstance(initialOffset);
        fragment.setListener(new OffsetDialogFragment.OffsetListener() {
            // Live changes are ignored; only confirmed values are recorded.
            public void onOffsetChanged(int offset) { }
            public void onOffsetConfirmed(int offset) { confirmed.add(offset); }
        });
        return (AlertDialog) DialogHost.show(fragment).getDialog();
    }

    private static String text(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.offsetTextView)).getText().toString();
    }

    @Test
    public void plusStopsAtPlus250AndOkConfirmsIt() {
        AlertDialog dialog = show(200);
        assertEquals("+200ms", text(dialog));
        // One press from +200 reaches +250, the upper limit, and the plus button is disabled
        // there.
        dialog.findViewById(R.id.offsetPlusButton).performClick();
        assertEquals("+250ms", text(dialog));
        assertFalse(dialog.findViewById(R.id.offsetPlusButton).isEnabled());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogHost.idle();
        assertEquals(List.of(250), confirmed);
    }

    @Test
    public void minusStopsAtMinus250AndRevertRestoresTheStart() {
        AlertDialog dialog = show(0);
        // With the 50 ms step seen in the player tests, five presses reach -250; the other two
        // show the value stays clamped.
        for (int i = 0; i < 7; i++) {
            dialog.findViewById(R.id.offsetMinusButton).performClick();
        }
        assertEquals("-250ms", text(dialog));
        assertFalse(dialog.findViewById(R.id.offsetMinusButton).isEnabled());
        assertTrue(dialog.findViewById(R.id.offsetPlusButton).isEnabled());

        // The negative button puts the text back to the starting offset and still reports that
        // start to onOffsetConfirmed, hence List.of(0).
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DialogHost.idle();
        assertEquals("0ms", text(dialog));
        assertEquals(List.of(0), confirmed);
    }
}
