/*
 * Positive-button handler of the delete confirmation; the button index is ignored and
 * deleteSetList runs, which returns early while nothing is loaded.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{

    final SetListInfoFragment fragment;

    DeleteConfirmListener(final SetListInfoFragment infoFragment) {
        fragment = infoFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteSetList();
    }
}
