/*
 * Mixer settings for one part index: mute and solo flags and a volume level.
 */
package com.briredor.choirplayer.model;

public interface IPartConfig {
    int getPart();
    boolean isMute();
    boolean isSolo();
    int getVolume();
}
