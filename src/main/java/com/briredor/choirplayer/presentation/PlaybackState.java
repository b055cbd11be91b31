/*
 * Holds one shared record of the player's list position, plus an error code with its resolvable
 * flag. Setting a position marks the state initialized, records whether the user caused the change
 * and clears the dirty flag, which markDirty can set again. setError stores a new error as
 * unhandled until clear resets the code and marks it handled.
 */
package com.briredor.choirplayer.presentation;

public class PlaybackState {

    private static PlaybackState instance;

    public static synchronized PlaybackState getInstance() {
        if ( instance == null ) {
            instance = new PlaybackState();
        }
        return instance;
    }

    private boolean dirty;
    private boolean initialized = false;
    private boolean userInitiated = false;
    /**
     * -1 until a position is first set, while initialized is still false.
     */
    private int position = -1;
    /**
     * Google Play services error found at start-up; 0 when there is none. It is handled once.
     */
    private int errorCode = 0;
    private boolean errorResolvable;
    private boolean handled;

    /**
     * The constructor is public, so separate instances can exist besides the one getInstance
     * returns.
     */
    public PlaybackState() {
        dirty = false;
    }

    public int getPosition() {
        return position;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isUserInitiated() { return userInitiated; }

    public void markDirty() {
        dirty = true;
    }

    public void setUserPosition( int position ) {
        applyPosition( position, true );
    }

    public void setPosition( int position ) {
        applyPosition( position, false );
    }

    /**
     * Both setters go through here, so every position change clears dirty and overwrites
     * userInitiated.
     */
    private void applyPosition( int position, boolean userInitiated ) {
        initialized = true;
        this.userInitiated = userInitiated;
        this.position = position;
        this.dirty = false;
    }

    /**
     * A new error always starts unhandled, even when the same code was handled before.
     */
    public void setError( int errorCode, boolean userResolvable ) {
        this.errorCode = errorCode;
        this.errorResolvable = userResolvable;
        this.handled = false;
    }

    public boolean hasError() { return errorCode != 0; }

    public boolean isHandled() { return handled; }

    public boolean shouldShowDialog() { return errorResolvable; }

    public int getErrorCode() { return errorCode; }

    /**
     * errorResolvable is kept as it was; only the code and the handled flag change.
     */
    public void clear() {
        errorCode = 0;
        handled = true;
    }
}
