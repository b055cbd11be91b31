/*
 * A slider-based VolumeView that draws a thumb drawable over the inherited track and rounds its
 * percent to whole numbers. The image methods of VolumeView do nothing here, and getVolumeImage
 * returns null.
 */
package com.briredor.choirplayer.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class VolumeSlider extends TrackedSlider implements VolumeView {
    protected Drawable thumb;
    private int thumbOffsetX;
    private int thumbOffsetY;

    protected VolumeSlider() { super(null); }

    @Override
    protected void drawTrack(final Canvas canvas, final RectF trackRect) {
        // The glow is drawn first, so the track paints over it.
        drawGlow(canvas, trackRect);
        super.drawTrack(canvas, trackRect);
    }

    @Override
    protected void drawBar(final Canvas canvas, final RectF trackRect) {
        // Without a thumb, no bar is drawn at all.
        if (thumb == null) {
            return;
        }

        int pos = (int)percentToPosition(trackRect, percent);
        Rect rect;
        int center;
        thumbOffsetX = thumb.getIntrinsicWidth() / 2;
        thumbOffsetY = thumb.getIntrinsicHeight() / 2;

        // The thumb is centred on the track position along the slider's axis and on the middle of
        // the usable span across it, reaching half its intrinsic size to each side.
        if (vertical) {
            center = (int) (padding + usableWidth / 2.0f);
            rect = new Rect(center - thumbOffsetX, pos - thumbOffsetY, center + thumbOffsetX, pos + thumbOffsetY);
            thumb.setBounds(rect);
            thumb.draw(canvas);
        } else {
            center = (int) (padding + usableHeight / 2.0f);
            rect = new Rect(pos - thumbOffsetX, center - thumbOffsetY, pos + thumbOffsetX, center + thumbOffsetY);
            thumb.setBounds(rect);
            thumb.draw(canvas);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled slider is drawn at half opacity.
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    protected float snapPercent(float p) {
        // Rounds half up to a whole percent: 42.4 gives 42 and 42.5 gives 43.
        float rv = (float)Math.floor(p / 1f) * 1f;
        if (p - rv < 0.5f) {
            return rv;
        }
        return rv + 1;
    }

    @Override
    public ImageView getVolumeImage() {
        return null;
    }

    @Override
    public void setStageImage(ImageView image) { }

    @Override
    public void setStageImageResource(int resource) { }

    @Override
    public void setVolumeImage(ImageView image) { }

    @Override
    public void setVolumeImageResource(int resource) { }

}
