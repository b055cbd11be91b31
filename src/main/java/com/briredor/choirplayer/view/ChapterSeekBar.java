/*
 * Seek bar that marks chapter boundaries on its track, fills the highlighted chapter, paints the
 * played part of the track up to a round thumb, and tracks which chapter contains the playback
 * time. Millisecond times become percent of the total time through timeToPercent and pixel x
 * through timeToX, so setTotalTime must come first or every time maps to 0. setCurrentTime moves
 * the thumb and, once the time leaves the current chapter, looks up the new one and reports it to
 * the ChapterChangeListener.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayers.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A custom SeekBar that shows chapter start and end positions.
 */

public class ChapterSeekBar extends Slider {
	public interface ChapterChangeListener {
		void onChapterChanged(IChapter newChapter);
	}

	private ArrayList<IChapter> chapters;

	// All these times are in milliseconds.
	private float totalTimeMs = -1f;
	private IChapter currentChapter;
	private IChapter highlightedChapter;
	/**
	 * Cached bounds of currentChapter, or -1 when there is none; updateChapterForTime compares
	 * against these.
	 */
	private float currentChapterStartMs = -1;
	private float currentChapterEndMs = -1;
	private ChapterChangeListener chapterListener;

	private float thumbRadius;
	private Paint chapterDarkPaint;
	private Paint chapterLightPaint;
	private Paint trackCompletePaint;

	public ChapterSeekBar(Context context) {
		super(context);
		initChapterPaints(context);
	}

	private void initChapterPaints(Context context) {
		// Chapter drawing is laid out along x; Slider.onLayout later recomputes vertical from the
		// usable size.
		vertical = false;
		chapterLightPaint = createPaint(context, R.color.colorChapterBackground);
		chapterLightPaint.setStrokeWidth(2.0f);
		chapterDarkPaint = createPaint(context, R.color.colorChapterLines);
		chapterDarkPaint.setStrokeWidth(2.0f);
		thumbPaint.setColor(ContextCompat.getColor(context, R.color.colorSeekThumb));
		trackPaint.setColor(ContextCompat.getColor(context, R.color.colorSeekTrack));
		trackCompletePaint = createPaint(context, R.color.colorSeekComplete);
		glowPaint.setAlpha(0);
		thumbRadius = dpToPx(10.0f);
		// Padding equal to the thumb radius makes the thumb bounds span exactly one thumb diameter
		// around the thumb position.
		padding = thumbRadius;
	}

	private static float timeToX(final float totalTimeMs, final float timeMs,
			final float drawWidth, final float left) {
		float percent = timeToPercent(totalTimeMs, timeMs);
		// Example: drawWidth 400 at 25% gives 400 / 4 = 100 px past left; at 0% the division gives
		// infinity and the offset becomes 0.
		return (float) (drawWidth / (100.0 / percent)) + left;
	}

	private Paint getChapterDarkPaint() {
		return applyEnabledAlpha(chapterDarkPaint);
	}

	private Paint getChapterLightPaint() {
		return applyEnabledAlpha(chapterLightPaint);
	}

	private IChapter getHighlightedChapter() {
		return highlightedChapter == null ? null : highlightedChapter;
	}

	private Paint getTrackCompletePaint() {
		return applyEnabledAlpha(trackCompletePaint);
	}

	@Override
	protected void drawBar(Canvas canvas, RectF boundRect) {
		RectF thumbBounds = getThumbBounds(boundRect);
		canvas.drawRoundRect(thumbBounds, 0, 0, glowPaint);
		// Thumb bounds start padding (the thumb radius) before the thumb position, so adding
		// thumbRadius puts the circle center on the position.
		canvas.drawCircle(thumbBounds.left + thumbRadius, getHeight() / 2,
				thumbRadius, getThumbPaint());
	}

	public void highlightCurrentChapter() {
		// No redraw is requested here; the new highlight appears on the next invalidate.
		highlightedChapter = currentChapter;
	}

	@Override
	protected void drawBackground(final Canvas canvas, final RectF boundRect) {
		final float drawLeft = boundRect.left;
		float drawRight = boundRect.right;
		float drawWidth = boundRect.width();
		IChapter chapter = getHighlightedChapter();
		// Nothing is drawn until both the chapter list and a non-negative total time are set.
		if (chapters == null || totalTimeMs < 0F) {
			return;
		}
		final float drawTop = dpToPx(2.0f);
		final float drawBottom = getHeight() - dpToPx(2.0f);

		canvas.drawLine(drawLeft, drawTop, drawLeft, drawBottom,
				getChapterLightPaint());
		canvas.drawLine(drawRight, drawTop, drawRight, drawBottom,
				getChapterDarkPaint());
		for (final IChapter chapterTmp : chapters) {
			float leftTmp = timeToX(totalTimeMs, chapterTmp.getStartTimeMs(),
					drawWidth, padding);
			float rightTmp = timeToX(totalTimeMs, chapterTmp.getEndTimeMs(),
					drawWidth, padding);

			final Paint paint;
			// Reference comparison: only the highlighted instance gets the filled background and
			// dark edge lines.
			if (chapterTmp != chapter) {
				paint = getChapterLightPaint();
			} else {
				paint = getChapterDarkPaint();
				canvas.drawRect(leftTmp, drawTop, rightTmp, drawBottom, getChapterLightPaint());
			}

			canvas.drawLine(leftTmp, drawTop, leftTmp, drawBottom, paint);
			canvas.drawLine(rightTmp, drawTop, rightTmp, drawBottom, paint);
		}
	}

	public ArrayList<IChapter> getChapters() {
		return chapters;
	}

	public IChapter getCurrentChapter() {
		return currentChapter;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		invalidate();
	}

	public void setChapter(IChapter chapter) {
		// Re-selecting the highlighted chapter returns before the listener is called or a redraw
		// is queued.
		if (chapter == highlightedChapter) {
			return;
		}
		highlightedChapter = chapter;
		setCurrentChapter(chapter);
		invalidate();
	}

	public void setChapterSeekBarListener(ChapterChangeListener chapterListener) {
		this.chapterListener = chapterListener;
	}

	public void setChapters(final ArrayList<IChapter> chapters) {
		this.chapters = chapters;
		// Sorts the caller's list in place, so the draw loop and findChapterAt walk chapters in
		// comparator order.
		Collections.sort(this.chapters, new ChapterOrderComparator(this));
		invalidate();
	}

	public void setCurrentTime(double timeMs) {
		float percent = timeToPercent(totalTimeMs, (float) timeMs);
		setPercent(percent);
		updateChapterForTime(timeMs);
	}

	@Override
	public void setPercent(float percent) {
		super.setPercent(percent);
	}

	public void setTotalTime(float totalTimeMs) {
		this.totalTimeMs = totalTimeMs;
		invalidate();
	}

	public ChapterSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChapterPaints(context);
	}

	private IChapter findChapterAt(final double timeMs) {
		if (chapters == null) {
			return null;
		}
		for (final IChapter chapter : chapters) {
			// Start is inclusive and end exclusive, so a time on a shared boundary belongs to the
			// chapter starting there; the first match in sorted order wins.
			if (timeMs >= chapter.getStartTimeMs() && timeMs < chapter.getEndTimeMs()) return chapter;
		}
		return null;
	}

	private void setCurrentChapter(final IChapter chapter) {
		currentChapter = chapter;
		if (chapter != null) {
			currentChapterStartMs = chapter.getStartTimeMs();
			currentChapterEndMs = chapter.getEndTimeMs();
		} else {
			currentChapterStartMs = -1;
			currentChapterEndMs = -1;
		}

		// The listener hears every change, including a change to null when no chapter contains the
		// time.
		if (chapterListener != null) {
			chapterListener.onChapterChanged(chapter);
		}
	}

	@Override
	protected void drawTrack(Canvas canvas, RectF boundRect) {
		super.drawTrack(canvas, boundRect);
		if (trackCompletePaint != null) {
			RectF thumbBounds = getThumbBounds(boundRect);
			RectF rectCopy = new RectF(boundRect);
			// The completed part runs from the track's left edge to the thumb center.
			rectCopy.right = thumbBounds.left + thumbRadius;
			canvas.drawRoundRect(rectCopy, trackCornerRadius, trackCornerRadius, getTrackCompletePaint());
		}
	}

	public void setPercentToHighlightedChapter() {
		if (highlightedChapter != null) {
			// Moves only the thumb; currentChapter and the listener are left unchanged.
			float percent = timeToPercent(totalTimeMs, highlightedChapter.getStartTimeMs());
			setPercent(percent);
		}
	}

	private void updateChapterForTime(double timeMs) {
		// A 10 ms margin at both ends avoids lookups near boundaries: with a chapter 5000–9000,
		// 9005 keeps it while 9011 triggers findChapterAt. With no chapter the bounds are -1, so
		// only times in (-11, 9] skip the lookup.
		if (timeMs > currentChapterStartMs - 10.0f && timeMs <= currentChapterEndMs + 10.0f) {
			return;
		} else {
			setCurrentChapter(findChapterAt(timeMs));
		}
	}

	private static float timeToPercent(float totalTimeMs, float timeMs) {
		// A non-positive total returns 0 instead of dividing by zero; for example 30000 of 120000
		// ms gives 25.
		return totalTimeMs <= 0 ? 0 : (100.0F / totalTimeMs) * timeMs;
	}
}
