/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.briredor.choirplayer.playback;

import androidx.lifecycle.ViewModel;

public class SimpleViewModel extends ViewModel {
}
