/*
 * Hosts a dialog fragment in a bare Robolectric AppCompat activity and drains the main looper, so
 * tests get a fully built dialog and can flush work that clicks post.
 */
package com.briredor.choirplayer.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.briredor.choirplayers.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shows a dialog fragment in a plain AppCompat activity with the app theme. */
class DialogHost {

    /**
     * The theme is set before setup creates the window, because AppCompat dialogs need an
     * AppCompat theme to inflate.
     */
    static <T extends DialogFragment> T show(T dialog) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        dialog.show(controller.get().getSupportFragmentManager(), "dialog");
        idle();
        return dialog;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
