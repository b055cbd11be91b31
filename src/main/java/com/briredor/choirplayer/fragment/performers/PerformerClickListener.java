package com.briredor.choirplayer.fragment.performers;

import android.view.View;

class PerformerClickListener implements View.OnClickListener {
    final PerformersFragment fragment;
    PerformerClickListener(PerformersFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer. A null tag throws on unboxing.
        fragment.soloPart((Integer) view.getTag());
    }
}
