/*
 * Renders rows exactly as TrackListAdapter does and adds nothing; it only passes the context, rows
 * and row layout to that base class.
 */
package com.briredor.choirplayer.adapter;

import android.content.Context;

import com.briredor.choirplayer.model.IListRow;

import java.util.List;

/**
 * A simple track list adapter that simply renders rows.
 *
 */
public class PlainTrackAdapter extends TrackListAdapter {

    public PlainTrackAdapter(Context context, List<IListRow> items, int layoutResource) {
        super(context, items, layoutResource);
    }
}
