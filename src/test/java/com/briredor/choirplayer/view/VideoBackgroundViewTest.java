/*
 * Plays VideoBackgroundView's surface life cycle by hand against Robolectric's ShadowMediaPlayer:
 * the surface is created, changed from zero height to a real size, destroyed and created again.
 * After each real size the newest media player must be started. Every player the view makes is
 * recorded in creation order, so the first can be checked as released and a later one as started.
 */
package com.briredor.choirplayer.view;

import static org.junit.Assert.assertEquals;

import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.briredor.choirplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoBackgroundViewTest {

    @Test
    public void videoPlaysAfterAResizeAndAfterItsSurfaceComesBack() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener runs for each MediaPlayer built while the test runs, so players grows as
        // the view makes new ones.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // A call in the wrong state throws, as on a device
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // Every source reports a 1000 ms duration and no preparation delay, so preparing finishes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // videoSrc names an existing drawable only so the view has a resource to open; the
        // provider above answers the same for any source.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.videoSrc, "@drawable/notification_icon").build();
        VideoBackgroundView view = new VideoBackgroundView(RuntimeEnvironment.getApplication(), attrs, 0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        SurfaceHolder holder = view.getHolder();

        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 0);
        // Only after this second change, with a height above zero, must the first player be
        // playing.
        view.surfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 607);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Going to the background destroys the surface; coming back creates it again
        view.surfaceDestroyed(holder);
        // END is the state a MediaPlayer enters on release, so losing the surface released the
        // first player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 607);
        // The newest player is checked because an ended player cannot be started again, so
        // playback after the surface returns needs a new one.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }
}
