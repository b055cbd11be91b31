/*
 * Turns on looping for the MediaPlayer once it is prepared, so the login video keeps repeating.
 */
package com.briredor.choirplayer.fragment;

import android.media.MediaPlayer;

class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    final LoginFragment loginFragment;

    LoopingPreparedListener(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }
}
