/*
 * Click handler for the share button; each click runs shareSetList, which does nothing while no
 * set list is loaded.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final SetListInfoFragment fragment;

    ShareClickListener(final SetListInfoFragment listInfoFragment) {
        fragment = listInfoFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareSetList();
    }
}
