/*
 * Drives the app screen by screen under Robolectric. start takes the launch intent, builds and
 * sets up the named activity, advances time, captures its window and any dialogs that have not
 * been drawn yet, then follows the next started activity. It stops after five screens or when no
 * activity was started. draw renders a window's decor view to a bitmap and hands the view tree to
 * printTexts, while runFor advances the main looper in 100 ms steps.
 */
package com.briredor.choirplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's host here (tools/start.sh runs it; it is not one of the tests): starts the manifest's
 * launcher activity, lets the main looper run through the splash delay, follows each activity that
 * is started, and writes a PNG of each screen and of each dialog shown over it to target/screens/
 * while printing the activity and the texts on screen. The app creates and joins its own classes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        int dialogs = 0;
        // Capped at five screens, so the run ends even when activities keep starting one another.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible, so the window
            // has a laid-out decor view to draw.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            runFor(Duration.ofSeconds(3));
            String name = screen + "-" + type.getSimpleName();
            draw(activity.getWindow(), new File(screens, name + ".png"), "Screen " + screen + ": " + type.getName());
            // dialogs counts dialogs already drawn on all screens, so each pass captures only
            // newly shown ones; numbering is global, so after one earlier dialog a later screen's
            // first new dialog is written as -dialog2.
            for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
                draw(ShadowDialog.getShownDialogs().get(dialogs).getWindow(),
                        new File(screens, name + "-dialog" + (dialogs + 1) + ".png"), "Dialog over screen " + screen);
            }
            // Takes the next activity this one started; if it started none, the result is null and
            // the loop ends.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Writes a PNG of the window, then prints the title and the texts on it. */
    private static void draw(Window window, File png, String title) throws Exception {
        View decor = window.getDecorView();
        // A decor view never laid out has width or height 0, which makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality 100 is ignored by the lossless PNG format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(title + " -> " + png);
        printTexts(decor);
    }

    /** Runs the main looper and lets background threads post back, for the given app time. */
    private static void runFor(Duration duration) throws InterruptedException {
        // Example: 3 seconds gives 30 steps of 100 ms of looper time, each followed by a 20 ms
        // real pause, about 0.6 s of wall time.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to finish and post to the main looper
            // before the next idle step.
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
