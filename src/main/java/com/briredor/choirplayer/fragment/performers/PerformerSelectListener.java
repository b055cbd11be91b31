package com.briredor.choirplayer.fragment.performers;

import android.view.View;

class PerformerSelectListener implements View.OnClickListener {
    final PerformersFragment fragment;
    PerformerSelectListener(PerformersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Same tag contract as a click, but routed to selectPart.
        fragment.selectPart((Integer) view.getTag());
    }
}
