/*
 * OK handler of the performances warning. It opens the share dialog for the info fragment's
 * current set list, which shareSetList checked for null before it showed the warning.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.content.DialogInterface;

import com.briredor.choirplayer.dialog.ShareSetListDialogFragment;

class ShareConfirmListener implements DialogInterface.OnClickListener {

    final SetListInfoFragment fragment;

    ShareConfirmListener(final SetListInfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShareSetListDialogFragment
                .newInstance(fragment.setList.getId())
                .show(fragment.getFragmentManager(), "shareSetList");
    }
}
