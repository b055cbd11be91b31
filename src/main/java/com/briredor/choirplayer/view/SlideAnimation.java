/*
 * Slides a view in or out by animating its top or bottom margin, chosen by SlideDirection, from
 * the margin it has at creation to a target margin. Sliding in ends at margin 0 and VISIBLE;
 * sliding out ends at minus the view's height and GONE. The static hide and resetMargin helpers
 * jump to those end states without animating. The view's layout params must be MarginLayoutParams,
 * because each path casts to them.
 */
package com.briredor.choirplayer.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;

public class SlideAnimation extends Animation {

    public enum SlideDirection {
        TOP, BOTTOM
    };

    private SlideDirection direction;
    private int targetMargin;
    private int endVisibility;
    private boolean finished = false;
    private int originalMargin;
    /**
     * Held weakly so a running animation does not keep the view alive; each frame checks for null
     * before the relayout.
     */
    private final WeakReference<View> viewRef;
    private ViewGroup.MarginLayoutParams layoutParams;

    private SlideAnimation(final View target, final SlideDirection direction, final boolean isIn) {
        this.viewRef = new WeakReference<>(target);
        this.direction = direction;

        // This params object is changed directly on every frame, and requestLayout makes each
        // change show.
        layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        this.originalMargin = this.direction == SlideDirection.TOP ?
                layoutParams.topMargin : layoutParams.bottomMargin;
        if (isIn) {
            this.endVisibility = View.VISIBLE;
            this.targetMargin = 0;
        } else {
            this.endVisibility = View.GONE;
            // Example: a view 48 px tall ends at margin -48, fully past its edge.
            this.targetMargin = 0-target.getHeight();
        }
        // The view has to be visible while it moves, even when sliding out; GONE is set only at
        // the end.
        target.setVisibility(View.VISIBLE);
    }


    /**
     * Builds and configures the animation but does not start it; the caller runs it. Only the last
     * setInterpolator call, the decelerating one, stays in effect.
     */
    public static SlideAnimation start(final View target, final SlideDirection direction,
                                       final Boolean isIn) {

        SlideAnimation anim = new SlideAnimation(target, direction, isIn);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator(1.4f));
        anim.setInterpolator(new BounceInterpolator());
        anim.setInterpolator(new DecelerateInterpolator(1.4f));

        return anim;
    }

    public static void hide(final View target, final SlideDirection direction) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
        if (direction == SlideDirection.TOP) {
            // Example: a top margin of 0 and a height of 48 give -48; the relayout is skipped only
            // when height is 0.
            int m = layoutParams.topMargin - layoutParams.height;
            if (layoutParams.topMargin != m) {
                layoutParams.topMargin = m;
                target.requestLayout();
                target.setVisibility(View.GONE);
            }
        } else {
            int m = layoutParams.bottomMargin - layoutParams.height;
            if (layoutParams.bottomMargin != m) {
                layoutParams.bottomMargin = m;
                target.requestLayout();
                target.setVisibility(View.GONE);
            }
        }
    }

    public static void resetMargin(final View target, final SlideDirection direction) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
        if (direction == SlideDirection.TOP) {
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                target.requestLayout();
                target.setVisibility(View.VISIBLE);
            }

        } else {
            if (layoutParams.bottomMargin != 0) {
                layoutParams.bottomMargin = 0;
                target.requestLayout();
                target.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Each frame blends the margin linearly: going from 0 to -48, time 0.5 gives 0 + (int)(-48
        // * 0.5) = -24.
        if (interpolatedTime < 1.0f) {
            switch (direction) {
                case TOP:
                    layoutParams.topMargin = originalMargin +
                            (int) ((targetMargin - originalMargin) * interpolatedTime);
                    break;
                case BOTTOM:
                    layoutParams.bottomMargin = originalMargin +
                            (int) ((targetMargin - originalMargin) * interpolatedTime);
                    break;
            }
            View v = viewRef.get();
            if (v != null) {
                v.requestLayout();
            }
        } else if (!finished) {
            finished = true;
            switch (direction) {
                case TOP:
                    layoutParams.topMargin = targetMargin;
                    break;
                case BOTTOM:
                    layoutParams.bottomMargin = targetMargin;
                    break;
            }
            View v = viewRef.get();
            if (v != null) {
                v.requestLayout();
                v.setVisibility(endVisibility);
            }
        }
    }
}
