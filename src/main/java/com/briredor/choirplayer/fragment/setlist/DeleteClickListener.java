/*
 * Click handler for the delete button; it asks the info fragment to show a confirmation dialog
 * instead of deleting directly.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final SetListInfoFragment fragment;

    DeleteClickListener(final SetListInfoFragment infoFragment) {
        fragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmDelete();
    }
}
