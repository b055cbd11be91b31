package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;

/**
 * A callback interface for those that need to respond to {@link DialogInterface.OnDismissListener#onDismiss(DialogInterface)}
 */
public interface OnDismissCallback
{
    /**
     * Called when the dialog has been dismissed
     *
     * @param dialogInterface the dismissed {@link DialogInterface}
     */
    void onDismissed(DialogInterface dialogInterface);
}
