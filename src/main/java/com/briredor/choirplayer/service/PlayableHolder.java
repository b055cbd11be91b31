/*
 * Holds a single lazily created instance behind two synchronized accessors: one returns it as an
 * AudioServiceProvider for readers, the other as the concrete class so callers can reach
 * setBinder. setBinder stores the binder and then posts an AudioServiceHolder event, which may
 * carry null, on the default EventBus.
 */
package com.briredor.choirplayer.service;

import com.briredor.choirplayer.binder.AudioServiceHolder;

/**
 * Process-wide holder of the current audio service binder; get() returns null until
 * setBinder is first called.
 */
public class PlayableHolder implements AudioServiceProvider {

	private ChoirPlayerAudioService.AudioServiceBinder binder = null;
	private static PlayableHolder instance=null;

	private PlayableHolder() {
	}

	public static synchronized AudioServiceProvider getInstance() {
		if (instance==null) {
			instance = new PlayableHolder();
		}
		return instance;
	}

	public static synchronized PlayableHolder getHolder() {
		if (instance==null) {
			instance = new PlayableHolder();
		}
		return instance;
	}

	@Override
	public ChoirPlayerAudioService.AudioServiceBinder get() {
		return this.binder;
	}

	public void setBinder(ChoirPlayerAudioService.AudioServiceBinder binder) {
		this.binder = binder;

		// The binder is stored before posting, so a subscriber that calls get() while handling the
		// event sees the new value.
		org.greenrobot.eventbus.EventBus.getDefault().post(new AudioServiceHolder(binder));
	}

}
