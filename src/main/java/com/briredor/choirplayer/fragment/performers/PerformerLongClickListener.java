/*
 * Long-pressing a performer view reports its Integer-tagged part index to the fragment.
 */
package com.briredor.choirplayer.fragment.performers;

import android.view.View;

class PerformerLongClickListener implements View.OnLongClickListener {

    final PerformersFragment fragment;
    PerformerLongClickListener(PerformersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        fragment.notifyPartLongPressed((Integer) view.getTag());
        // Returning true consumes the press so no ordinary click follows.
        return true;
    }
}
