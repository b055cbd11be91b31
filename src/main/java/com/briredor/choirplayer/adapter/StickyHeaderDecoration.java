/*
 * Reserves space for section headers in a RecyclerView and paints them into that space.
 * getItemOffsets adds a top gap of the header's measured height above each position the callbacks
 * mark as a header, and onDrawOver paints one shared header view into those gaps, changing its
 * text for each child. The header view is created and measured lazily by whichever of the two runs
 * first and is then reused. Its height is measured once, against the parent's size at that time.
 */
package com.briredor.choirplayer.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayers.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface HeaderCallbacks {
        CharSequence getHeaderText(int position);
        boolean isHeaderPosition(int position);
    }

    private final HeaderCallbacks callbacks;

    private View headerView;
    private TextView headerText;
    /**
     * Measured height of the header view; set once in measureHeader and used as the top gap for
     * header positions.
     */
    private int headerHeight;

    public StickyHeaderDecoration(HeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        // The first layout comes before the first draw, so the header is measured here too.
        if (headerView == null) {
            headerView = createHeaderView(parent);
            headerText = headerView.findViewById(R.id.headerTextView);
            measureHeader(headerView, parent);
        }

        int position = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition returns -1 for views without an adapter position, and those get
        // no gap.
        if (position > -1 && callbacks.isHeaderPosition(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDrawOver(c, parent, state);

        if (headerView == null) {
            headerView = createHeaderView(parent);
            headerText = headerView.findViewById(R.id.headerTextView);
            measureHeader(headerView, parent);
        }

        // Holds the text of the last header drawn in this pass; starting empty means the first
        // child with a non-empty title always draws.
        CharSequence previousHeader = "";

        for (int i = 0; i < parent.getChildCount(); i++) {

            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            CharSequence title = callbacks.getHeaderText(position);

            // Children whose header text is empty get no header; getHeaderText must not return
            // null, since toString is called on its result.
            if(!"".equals(title.toString())) {
                headerText.setText(title);
                // Draws at the first child of each new title and at every header position.
                // Example: for titles A, A, B where only the first child is a header position,
                // headers are drawn over the first and third children.
                if (!previousHeader.equals(title) || callbacks.isHeaderPosition(position)) {
                    drawHeader(c, child, headerView);
                    previousHeader = title;
                }
            }
        }
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        // Moves the canvas so the header's bottom edge meets the child's top, filling the gap from
        // getItemOffsets; with a child top of 300 and a 48 px header, it draws from 252 to 300.
        // The save and restore keep the translation from leaking into later drawing.
        c.translate(0, child.getTop() - headerView.getHeight());
        headerView.draw(c);
        c.restore();
    }

    private View createHeaderView(RecyclerView parent) {
        // Inflating with the parent but without attaching gives the view layout params, which
        // measureHeader reads.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.alpha_header_row, parent, false);
    }

    private void measureHeader(View headerView, ViewGroup parent) {

        int viewWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int viewHeight = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int widthHint = parent.getPaddingLeft() + parent.getPaddingRight();
        int heightHint = parent.getPaddingTop() + parent.getPaddingBottom();

        // Width is the parent's width minus horizontal padding, resolved against the header's own
        // layout params; height is unbounded, so the header takes its natural height.
        int childWidth = ViewGroup.getChildMeasureSpec(viewWidth, widthHint, headerView.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(viewHeight, heightHint, headerView.getLayoutParams().height);

        headerView.measure(childWidth, childHeight);
        // Laying the view out at the origin gives it a size so draw can render it; drawHeader
        // positions it by translating the canvas instead.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

        headerHeight = headerView.getMeasuredHeight();
    }
}
