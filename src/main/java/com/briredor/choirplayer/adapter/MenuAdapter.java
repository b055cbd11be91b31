/*
 * Renders menu entries in a list, letting each MenuItem choose its own layout, fill its own view
 * and decide whether its row can be selected.
 */
package com.briredor.choirplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuAdapter.MenuItem> {

    public interface MenuItem {
        public int getMenuID();
        public int getResource();
        public void formatView(View view);
        public boolean isNavigable();
    }

    private LayoutInflater inflater;

    public MenuAdapter(Context context, List<MenuItem> items) {
        // Passes -1 as the resource because getView always inflates the item's own layout.
        super(context, -1, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View existingView, ViewGroup parent) {

        MenuItem item = getItem(position);

        // Inflates a new view from the item's own resource on each call, so rows with different
        // layouts never share a view.
        View view = inflater.inflate(item.getResource(), null);
        view.setSelected(false);
        item.formatView(view);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item is not navigable are disabled, so the list does not treat them as
        // selectable.
        MenuItem item = getItem(position);
        return item.isNavigable();
    }
}
