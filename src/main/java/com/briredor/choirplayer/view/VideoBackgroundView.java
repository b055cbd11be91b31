/*
 * Plays a raw video resource in a loop on a SurfaceView sized to the screen width. The player
 * lives with the surface: it is created in the constructor or when a surface comes back, and on
 * each surface change it is loaded, resized and started. It is stopped and released when the
 * surface is destroyed. The video comes from the videoSrc attribute, read once in the constructor.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayers.R;

import java.io.IOException;

public class VideoBackgroundView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "VideoBackgroundView";
    private MediaPlayer mediaPlayer;
    private int videoResId;

    public VideoBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.VideoBackgroundView);
        // -1 marks a missing attribute; surfaceChanged opens whatever id is stored.
        videoResId = typedArray.getResourceId(R.styleable.VideoBackgroundView_videoSrc, -1);
        typedArray.recycle();

        initPlayer();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is released when the surface goes, so a surface that comes back gets a new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The descriptor is opened again on every surface change and closed at the end of this
        // method.
        AssetFileDescriptor afd = getResources().openRawResourceFd(videoResId);
        try {
            // A player that already plays from an earlier change goes back to idle first.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            // prepare blocks until the file is ready, so the video size read below is known. An
            // IOException is only logged, and the method carries on.
            mediaPlayer.prepare();
        } catch (IOException e) {
            AppLog.logErrorWithException(TAG, "Error loading video file", e);
        }

        // Adjust the size of the video
        // so it fits on the screen
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        Point screenSize = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);

        int sw = screenSize.x;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = sw;
        // The height keeps the video's aspect ratio at the full screen width: a 1920 by 1080 video
        // on a screen 1080 px wide gives 1080 * 0.5625 = 607.5, cut to 607.
        lp.height = (int) (((float) videoHeight / (float) videoWidth) * (float) sw);

        setLayoutParams(lp);

        // The player renders to this view's surface and loops until surfaceDestroyed stops it.
        mediaPlayer.setDisplay(getHolder());

        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        try {
            afd.close();
        } catch (IOException e) {
            AppLog.logErrorWithException(TAG, "Error releasing asset for video", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops playback and releases the player; surfaceCreated makes a new one.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
