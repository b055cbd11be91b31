/*
 * Forwards a tap on the log-out dialog's positive button to performLogOut, ignoring which button
 * id was reported.
 */
package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;

class LogOutPositiveListener implements DialogInterface.OnClickListener
{
    final LogOutDialogFragment fragment;

    LogOutPositiveListener(LogOutDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        fragment.performLogOut();
    }
}
