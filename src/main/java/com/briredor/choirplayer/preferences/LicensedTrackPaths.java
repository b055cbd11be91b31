/*
 * The property is looked up anew on every call, so nothing is cached here.
 */
package com.briredor.choirplayer.preferences;

/**
 * The store licence key handed to the billing helper. No key is made: it is read from the
 * setting "choirplayer.billingKey", or empty. Track paths come from util2.TrackFiles.
 */
public class LicensedTrackPaths {

    public static String getPublicKey() {
        return System.getProperty( "choirplayer.billingKey", "" );
    }
}
