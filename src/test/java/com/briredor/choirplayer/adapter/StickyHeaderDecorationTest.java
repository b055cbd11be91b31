/*
 * Builds a real RecyclerView under Robolectric with five 40-pixel rows grouped by title, attaches
 * StickyHeaderDecoration, and checks that header space is reserved only above the first row of
 * each group. The list is measured and laid out at 400 by 800 and checked before anything is
 * drawn. It is then drawn once to a bitmap canvas, and the decoration's top offset is read back
 * for every child.
 */
package com.briredor.choirplayer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickyHeaderDecorationTest {

    /**
     * Rows 0 to 2 form group A and rows 3 and 4 form group B, so only positions 0 and 3 start a
     * group.
     */
    private static final String[] TITLES = {"A", "A", "A", "B", "B"};

    @Test
    public void onlyTheFirstRowOfEachGroupGetsHeaderSpace() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                // All five 40-pixel rows fit in the 800-pixel height, so every row is laid out and
                // getChildAt(i) is adapter position i.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return TITLES.length; }
        });
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(new StickyHeaderDecoration.HeaderCallbacks() {
            public CharSequence getHeaderText(int position) { return TITLES[position]; }
            public boolean isHeaderPosition(int position) {
                // A row starts a group when it is the first row or its title differs from the row
                // before it; with these titles that holds at positions 0 and 3 only.
                return position == 0 || !TITLES[position].equals(TITLES[position - 1]);
            }
        });
        list.addItemDecoration(decoration);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        // The first layout already leaves the header space, before any draw.
        assertTrue(list.getChildAt(0).getTop() > 0);
        // Row 1 starts exactly where row 0 ends, so no space was added between two rows of the
        // same group.
        assertEquals(list.getChildAt(0).getBottom(), list.getChildAt(1).getTop());
        // Draws once, so the offsets below are read after a draw pass as well as after layout.
        list.draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));

        int[] tops = new int[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            Rect offsets = new Rect();
            // Each query writes into a new Rect, so no value carries over from the previous row.
            decoration.getItemOffsets(offsets, list.getChildAt(i), list, new RecyclerView.State());
            tops[i] = offsets.top;
        }
        assertTrue(tops[0] > 0);
        assertEquals(tops[0], tops[3]);
        // Rows 1, 2 and 4 continue a group, so their top offsets must sum to zero.
        assertEquals(0, tops[1] + tops[2] + tops[4]);
    }
}
