/*
 * Click listener whose onClick does nothing, so a view given it takes clicks without any effect.
 */
package com.briredor.choirplayer.fragment.performers;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final PerformersFragment fragment;
    EmptyClickListener(PerformersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {}
}
