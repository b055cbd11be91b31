/*
 * Lets callers obtain a ChoirPlayerAudioService.AudioServiceBinder through a single get method.
 */
package com.briredor.choirplayer.service;

public interface AudioServiceProvider {
    ChoirPlayerAudioService.AudioServiceBinder get();
}
