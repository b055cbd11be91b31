/*
 * Performers screen whose behaviour all comes from PerformersFragment; this subclass only supplies
 * the fragment_performers layout.
 */
package com.briredor.choirplayer.fragment.performers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briredor.choirplayers.R;

public class ChoirPerformersFragment extends PerformersFragment implements PerformersView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_performers, container, false);
    }
}
