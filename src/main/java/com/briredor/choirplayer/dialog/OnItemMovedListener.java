package com.briredor.choirplayer.dialog;

/**
 * A host activity that implements this interface is passed two values by a {@link BaseDialogFragment}
 */
public interface OnItemMovedListener
{
    /**
     * The values need not be positions: dialogs also send a string resource id with a small code,
     * e.g. 2.
     */
    void onItemMoved(int oldPosition, int newPosition);
}
