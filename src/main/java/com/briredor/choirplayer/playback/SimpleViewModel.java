package com.briredor.choirplayer.playback;

import androidx.lifecycle.z;

/**
 * Declares no members; everything comes from the superclass it extends.
 */
public class SimpleViewModel extends z {
}
