package com.briredor.choirplayer.activity;

import android.view.View;

/**
 * An interface for displaying messages.
 */
public interface MessageDisplay {
    /**
     * Show a message.
     */
    void showMessage(String message, boolean longMessage);

    /**
     * Show a message with an action.
     *
     * @param actionListener A click listener for the action
     */
    void showMessageWithAction(String message, boolean longMessage, int actionTextId, View.OnClickListener actionListener);

    /**
     * Reports an error. Unlike the other methods it takes no length flag.
     */
    void showError(String message);
}
