/*
 * Tapping a performer view solos the part whose index the view carries as an Integer tag.
 */
package com.briredor.choirplayer.fragment.performers;

import android.view.View;

class PerformerClickListener implements View.OnClickListener {
    final PerformersFragment fragment;
    PerformerClickListener(PerformersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.soloPart((Integer) view.getTag());
    }
}
