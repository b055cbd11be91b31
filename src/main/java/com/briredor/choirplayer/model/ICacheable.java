/*
 * Contract for objects that report a long identifier through getID.
 */
package com.briredor.choirplayer.model;

public interface ICacheable {
    long getID();
}
