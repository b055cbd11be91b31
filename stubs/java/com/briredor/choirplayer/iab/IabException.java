package com.briredor.choirplayer.iab;

/**
 * Stand-in for the in-app billing helper's checked exception.
 */
public class IabException extends Exception {
    public IabException(String message) {
        super(message);
    }
}
