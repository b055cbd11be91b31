/*
 * Contract for anything that reset() can return to its starting state.
 */
package com.briredor.choirplayer.view;

public interface Resettable {
    void reset();
}
