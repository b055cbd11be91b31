/*
 * Wraps the audio service binder handed to the constructor so one object can carry it, and returns
 * that same binder unchanged on request.
 */
package com.briredor.choirplayer.binder;

import com.briredor.choirplayer.service.ChoirPlayerAudioService;

public class AudioServiceHolder {

    private ChoirPlayerAudioService.AudioServiceBinder serviceBinder;

    public AudioServiceHolder(ChoirPlayerAudioService.AudioServiceBinder serviceBinder) {
        this.serviceBinder = serviceBinder;
    }

    public ChoirPlayerAudioService.AudioServiceBinder getServiceBinder() {
        return serviceBinder;
    }
}
