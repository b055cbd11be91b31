package com.briredor.choirplayer.dialog;

/**
 * A host activity that implements this interface is passed two values by a {@link BaseDialogFragment}
 */
public interface OnMessageListener
{
    /**
     * messageId is a string resource id; length is a small code for how long the message shows,
     * e.g. 2.
     */
    void onMessage(int messageId, int length);
}
