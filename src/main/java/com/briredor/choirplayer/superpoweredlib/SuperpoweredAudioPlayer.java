/*
 * Java side of a native audio engine that plays several parts of a playable together, plus
 * microphone recording through MediaRecorder. getCurrent(Context) creates one process-wide
 * instance, loads the native library and starts the bridge with the device's sample rate and
 * buffer size. Settings made before loading finishes are kept in fields and pushed to the engine
 * in onLoaded; after that, each setter forwards at once. The engine reports load, end and error
 * through static callbacks that post to the current instance's handler, which then notifies the
 * registered listeners.
 */
package com.briredor.choirplayer.superpoweredlib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuperpoweredAudioPlayer {
	/**
	 * Fallbacks used when AudioManager reports no value or the SDK is older than JELLY_BEAN_MR1;
	 * SAMPLE_RATE also sets the recorder's sampling rate.
	 */
	private static final String SAMPLE_RATE = "44100";
	private static final String TAG = "SuperpoweredAudioPlayer";
	private static final String BUFFER_SIZE = "512";

	public static String sLicenseKey = "ExampleLicenseKey-WillExpire-OnNextUpdate";

	/**
	 * The instance that the static engine callbacks route to; cleanUp sets it to null.
	 */
	private static SuperpoweredAudioPlayer sCurrent;

	public interface PlayerListener {
		void onLoaded();
		void onEndOfTrack();
		void onError();
	}

	private Context mContext;
	/**
	 * Loop points are in the units of totalTime; an end of 0 or less means not known yet, and
	 * onLoaded replaces it with the total time.
	 */
	private double mLoopEnd;
	private double mLoopStart;
	private String mPlayableId;
	private MediaRecorder mRecorder;
	private File mCurrentRecordingFile = null;
	/**
	 * A seek requested before loading; null means none pending, and onLoaded consumes it once.
	 */
	private Double mSeekTo = null;

	// these local vars are only to pass values until we know that the audio
	//	system has been loaded, basically their meaning is that the user
	//	has called these methods, we should remember and set them as soon
	//	as we can
	private boolean mPlaying = false;
	private boolean mAudioLoaded = false;
	private boolean mLooping = false;

	/**
	 * Created with the looper of the thread that constructs the player; it runs both the update
	 * poll and the engine callbacks.
	 */
	Handler mTimeHandler = new Handler();

	private double mPitch = 0;
	private double mTimeStretch = 1;
	/**
	 * Each map holds, per part index, the last requested setting, which onLoaded replays.
	 * playPlayable and clearPlayable clear only mVolumes; the other maps keep their entries and
	 * are overwritten index by index.
	 */
	private SparseArray<Integer> mOffsets = new SparseArray<Integer>();
	private SparseArray<Boolean> mPerformances = new SparseArray<Boolean>();
	private SparseArray<Float> mPerformancesOriginalPitch = new SparseArray<Float>();
	private SparseArray<Integer> mVolumes = new SparseArray<Integer>();

	private List<PlayerListener> mListeners = new ArrayList<PlayerListener>();

	private native void loadParts(String[] partPaths);
	private native void clearParts();

	private native void SuperpoweredBridge(String licenseKey, int samplerate, int buffersize);
	private native void onStartAudioSystem();
	private native void onStopAudioSystem();
	private native boolean isAudioLoaded();
	private native void onSeekNow();
	private native void onCleanUp();
	private native boolean isLooping();
	private native void onLoopBetween(double start, double end);
	private native void onExitLoop();
	private native boolean isPlaying();
	private native void onPlayPause(boolean play);
	private native void onStopPlayBack();
	private native void onSeekTo(double position);
	private native double currentTime();
	private native int totalTime();
	private native float peakForPart(int part);
	private native boolean isPartMakingSound(int part);
	private native void onSetVolumeForPart(int part,int vol);
	private native void onSetOffsetForPart(int part,int offset);
	private native void onSetPerformanceForPart(int part,boolean performance);
	private native void onSetPerformanceOriginalPitchForPart(int part,float pitch);
	private native void onSetTimeStrech(double stretch);
	private native void onSetPitch(double pitch);
	private native int offsetForPart(int part);
	private native int volumeForPart(int part);
	private native void onSetReverb(float reverbParam1,
									float reverbParam2,
									float reverbParam3,
									float reverbParam4,
									float reverbParam5);
	private native void onSetSingleReverb(int index,
									float reverbParam);
	private native void onGetReverbSettings(float [] settings);
	private native void onBackground();
	private native void onForeground();

	/**
	 * A single instance is kept so removeCallbacks can match the posts made with it.
	 */
	private Runnable updateRunnable = new PlayerUpdateRunnable(this);

	/**
	 * Sets mPlaying to false once the engine reports that it is not playing; getPlayingState
	 * answers false until loading completes.
	 */
	final void update() {
		if (mPlaying ) {
			if (!getPlayingState()) {
				mPlaying = false;
				mTimeHandler.removeCallbacks(updateRunnable);
			}
		}
	}

	/**
	 * stop() throws IllegalStateException when the recorder never started, so release and the
	 * reset run in finally on either path.
	 */
	private void cleanUpRecording() {
		if (mRecorder != null ) {
			try {
				mRecorder.stop();
			} catch(IllegalStateException e) {
				Log.e(TAG, "Stopped recorder before it started");
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void setReverb(float reverbParam1,
					float reverbParam2,
					float reverbParam3,
					float reverbParam4,
					float reverbParam5)
	{
		onSetReverb(reverbParam1, reverbParam2, reverbParam3, reverbParam4, reverbParam5);
	}

	public void setReverb(int index, float param)
	{
		onSetSingleReverb(index, param);
	}

	public float[] getReverbSettings()
	{
		// onGetReverbSettings fills a caller-allocated array of six floats.
		float[] settings = new float[6];
		onGetReverbSettings(settings);
		return settings;
	}

	/**
	 * Can return null, and the static callbacks then drop the event.
	 */
	public static SuperpoweredAudioPlayer getCurrent() {
		return sCurrent;
	}


	/**
	 * Only the first call constructs and initializes, so the native library and bridge start once
	 * per instance; later calls only replace the context. init needs the context for AudioManager.
	 */
	public static SuperpoweredAudioPlayer getCurrent(Context context) {
		if (sCurrent == null) {
			sCurrent = new SuperpoweredAudioPlayer();
			sCurrent.setContext(context);
			sCurrent.init();
		} else {
			sCurrent.setContext(context);
		}
		return sCurrent;
	}

	private void init() {
		String samplerate = null;
		String buffersize = null;

		// Get the device's sample rate and buffer size to enable low-latency Android audio output, if available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			samplerate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			buffersize = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		}
		if (samplerate == null) samplerate = SAMPLE_RATE;
		if (buffersize == null) buffersize = BUFFER_SIZE;

		// The library must be loaded before any native method, including the bridge call below,
		// can be called.
		System.loadLibrary("SuperpoweredBridge");
		SuperpoweredBridge(sLicenseKey, Integer.parseInt(samplerate), Integer.parseInt(buffersize));
	}

	/**
	 * The recording is finished, keeping its file, before listeners hear of the end.
	 */
	private void onEndOfTrack() {
		finishRecording();
		for (PlayerListener listener : mListeners) {
			listener.onEndOfTrack();
		}
	}

	/**
	 * Static entry points route to the current instance and are ignored when there is none. The
	 * engine calls them from its own thread; they run on the player's handler (the main thread).
	 */
	public static void onEndOfTrackCallback() {
		SuperpoweredAudioPlayer player = SuperpoweredAudioPlayer.getCurrent();
		if (player != null) {
			player.mTimeHandler.post(player::onEndOfTrack);
		}
	}

	private void onError() {
		for (PlayerListener listener : mListeners) {
			listener.onError();
		}
	}

	public static void onErrorCallback() {
		SuperpoweredAudioPlayer player = SuperpoweredAudioPlayer.getCurrent();
		if (player != null) {
			player.mTimeHandler.post(player::onError);
		}
	}

	/*
	 * This will be called when the audio engine has loaded the parts on the playable
	 * This should be where we initialize any stored settings on the parts (volumes, offsets)
	 * and any other configuration data
	 * 
	 * Then it is ready for playback to occur.
	 */
	private void onLoaded() {
		// The guard stops a repeated load callback from replaying settings again; listeners are
		// still notified on every call.
		if (!mAudioLoaded) {
			// This is set before the replay because getTotalTime and setUpLoop act only when
			// loaded. For example, with loop points never set, mLoopEnd 0 becomes totalTime() here
			// instead of staying 0.
			mAudioLoaded = true;
			if (mLoopEnd <= 0) {
				mLoopEnd = getTotalTime();
			}
			for (int i = 0; i < mVolumes.size(); i++) {
				onSetVolumeForPart(mVolumes.keyAt(i),mVolumes.valueAt(i));
			}
			for (int i = 0; i < mOffsets.size(); i++) {
				onSetOffsetForPart(mOffsets.keyAt(i),mOffsets.valueAt(i));
			}
			for (int i = 0; i < mPerformances.size(); i++) {
				onSetPerformanceForPart(mPerformances.keyAt(i),mPerformances.valueAt(i));
			}
			for (int i = 0; i < mPerformancesOriginalPitch.size(); i++) {
				onSetPerformanceOriginalPitchForPart(mPerformancesOriginalPitch.keyAt(i),mPerformancesOriginalPitch.valueAt(i));
			}
			onSetPitch(mPitch);
			onSetTimeStrech(mTimeStretch);
			setUpLoop();
			if (mSeekTo != null) {
				onSeekTo(mSeekTo);
				mSeekTo = null;
			}
			// Play state goes last so that playback starts only after volumes, offsets, pitch,
			// stretch, loop and any pending seek are in place.
			onPlayPause(mPlaying);
		}
		for (PlayerListener listener : mListeners) {
			listener.onLoaded();
		}
	}

	public static void onLoadedCallback() {
		SuperpoweredAudioPlayer player = SuperpoweredAudioPlayer.getCurrent();
		if (player != null) {
			player.mTimeHandler.post(player::onLoaded);
		}
	}

	/**
	 * Does nothing before loading; onLoaded calls it again to apply the stored loop.
	 */
	private void setUpLoop() {
		if (mAudioLoaded) {
			if (mLooping) {
				onLoopBetween(mLoopStart, mLoopEnd);
				Log.v("SuperpoweredAudio","onLoopBetween : mLooping: " + mLooping + " start:" + mLoopStart + " end:" + mLoopEnd);
			} else {
				onExitLoop();
				Log.v("SuperpoweredAudio","onExitLoop : mLooping: " + mLooping);
			}
		}
	}

	/**
	 * Duplicates, judged by equals, are ignored, so a listener is notified once per event.
	 */
	public void addSuperpoweredAudioPlayerListener(PlayerListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Unlike finishRecording, this also deletes the file being recorded.
	 */
	public void cancelRecording() {
		cleanUpRecording();
		if (mCurrentRecordingFile != null) {
			mCurrentRecordingFile.delete();
			mCurrentRecordingFile = null;
		}
	}

	/**
	 * sCurrent is cleared first so callbacks that arrive during or after native cleanup find no
	 * player; the next getCurrent(Context) builds and initializes a new one.
	 */
	public void cleanUp() {
		sCurrent = null;
		onCleanUp();
	}

	/**
	 * Resets play state without loading new parts; loop points and the offset, performance and
	 * pitch maps are kept.
	 */
	public void clearPlayable() {
		mPlayableId = null;
		if (mAudioLoaded) {
			mTimeHandler.removeCallbacks(updateRunnable);
		}
		mAudioLoaded = false;
		mPlaying = false;
		mSeekTo = null;
		mVolumes.clear();
		clearParts();
	}

	public void enteredBackground() {
		if (mAudioLoaded) {
			onBackground();
		}
	}

	public void enteredForeground() {
		if (mAudioLoaded) {
			onForeground();
		}
	}

	public void finishRecording() {
		cleanUpRecording();
		mCurrentRecordingFile = null;
	}

	/**
	 * Engine queries here and below return 0 or false until loading completes, so the engine is
	 * not asked about parts it has not loaded.
	 */
	public double getCurrentTime() {
		if(mAudioLoaded) {
			return currentTime();
		}
		return 0;
	}

	public int getOffset(int part) {
		if (mAudioLoaded) {
			return offsetForPart(part);
		}
		return 0;
	}

	public boolean getPartSoundState(int part) {
		if (mAudioLoaded) {
			return isPartMakingSound(part);
		}
		return false;
	}

	public float getPeakForPart(int part) {
		if (mAudioLoaded) {
			return peakForPart(part);
		}
		return 0f;
	}

	/**
	 * Pitch and time stretch come from the stored fields, so they are valid before loading.
	 */
	public double getPitch() {
		return mPitch;
	}

	public String getPlayableId() {
		return mPlayableId;
	}

	public boolean getPlayingState() {
		if (mAudioLoaded) {
			return isPlaying();
		}
		return false;
	}

	public double getTimeStretch() {
		return mTimeStretch;
	}

	public int getTotalTime() {
		if (mAudioLoaded) {
			return totalTime();
		}
		return 0;
	}

	public int getVolume(int part) {
		if (mAudioLoaded) {
			return volumeForPart(part);
		}
		return 0;
	}

	public void playPlayable(String playableId, String[] partPaths, int[] offsets, boolean[] performances, double[] performancesOriginalPitch) {
		// Plays with no volume changes, a time stretch of 1.0 and a pitch of 0.
		playPlayable(playableId, partPaths, offsets, performances, performancesOriginalPitch, null, 1.0f, 0);
	}

	/**
	 * Asks the engine directly rather than reading mLooping.
	 */
	public boolean playerIsLooping() {
		return isLooping();
	}

	/**
	 * Any previous recording is cancelled and its file deleted first. The recorder is set to
	 * stereo AAC in an ADTS stream at 127000 bps and 44100 Hz. MediaRecorder requires
	 * setAudioSource before setOutputFormat, and setOutputFormat before setAudioEncoder.
	 */
	public void prepareRecording(File file) {
		cancelRecording();
		mCurrentRecordingFile = file;
		mRecorder = new MediaRecorder();
		mRecorder.setAudioEncodingBitRate(127000);
		mRecorder.setAudioChannels(2);
		mRecorder.setAudioSamplingRate(Integer.parseInt(SAMPLE_RATE));
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		mRecorder.setOutputFile(file.getAbsolutePath());
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(TAG, "Failed to prepare audio recording", e);
			// An unprepared recorder cannot start, so none is kept.
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void removeSuperpoweredAudioPlayerListener(PlayerListener listener) {
		mListeners.remove(listener);
	}

	public void seekNow() {
		onSeekNow();
	}

	/**
	 * Before loading, only the last requested seek is kept.
	 */
	public void seekTo(double seconds) {
		if (mAudioLoaded) {
			onSeekTo(seconds);
		} else {
			mSeekTo = seconds;
		}
	}

	public boolean serviceIsPlaying() {
		return mPlaying;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * The flag is stored even before loading, and setUpLoop applies it once the audio is loaded.
	 */
	public void setLoop(boolean looping) {
		mLooping = looping;
		setUpLoop();
	}

	public void setLoopPoints(double start, double end) {
		// Negative values mean unbounded; for example (-1, -1) on a 180 s track loops 0 to 180 s
		// (before loading, the end becomes 0 and onLoaded sets it to the total time).
		mLoopStart = (start < 0) ? 0 : start;
		mLoopEnd = (end < 0) ? getTotalTime() : end;
		setUpLoop();
	}

	/**
	 * Each setter here and below stores the value for onLoaded and forwards it at once only when
	 * loaded.
	 */
	public void setOffset(int part, int offset) {
		mOffsets.put(part, offset);
		if (mAudioLoaded) {
			onSetOffsetForPart(part, offset);
		}
	}

	public void setOriginalPitch(int part, double originalPitch) {
		mPerformancesOriginalPitch.put(part, (float) originalPitch);
		if (mAudioLoaded) {
			onSetPerformanceOriginalPitchForPart(part, (float) originalPitch);
		}
	}

	public void setPerformance(int part, boolean performance) {
		mPerformances.put(part, performance);
		if (mAudioLoaded) {
			onSetPerformanceForPart(part, performance);
		}
	}

	public void setPitch(double pitch) {
		mPitch = pitch;
		if (mAudioLoaded) {
			onSetPitch(pitch);
		}
	}

	/**
	 * mPlaying records the requested state; before loading, onLoaded applies it last.
	 */
	public void setPlayPause(boolean play) {
		mPlaying = play;
		if (mAudioLoaded) {
			onPlayPause(play);
		}
	}

	public void setTimeStretch(double stretch) {
		mTimeStretch = stretch;
		if (mAudioLoaded) {
			onSetTimeStrech(stretch);
		}
	}

	public void setVolume(int part, int vol) {
		mVolumes.put(part, vol);
		if (mAudioLoaded) {
			onSetVolumeForPart(part, vol);
		}
	}

	/**
	 * Array index i is the part number; null leaves volumes unchanged, and playPlayable has
	 * already cleared them.
	 */
	public void setVolumes(int[] vols) {
		if (vols == null) return;
		for (int i = 0; i < vols.length; i++) {
			setVolume(i, vols[i]);
		}
	}

	/**
	 * Starting and stopping the audio system are no-ops before loading.
	 */
	public void startAudioSystem() {
		if (mAudioLoaded) {
			onStartAudioSystem();
		}
	}

	/**
	 * Does nothing when no recorder was prepared or prepare failed.
	 */
	public void startRecording() {
		if (mRecorder != null) {
			mRecorder.start();
		}
	}

	public void stopAudioSystem() {
		if (mAudioLoaded) {
			onStopAudioSystem();
		}
	}

	public void stopPlayBack() {
		if (mAudioLoaded) {
			onStopPlayBack();
		}
	}

	/**
	 * Resets the load and loop state, then asks the engine to load the paths. The offsets,
	 * performances and original pitches go through the setters, which only store them because
	 * mAudioLoaded is now false, and onLoaded replays them. These three arrays are read for their
	 * length; only volumes may be null.
	 */
	public void playPlayable(String playableId, String[] partPaths, int[] offsets, boolean[] performances, double[] performancesOriginalPitch, int[] volumes, double timeStretch, double pitch) {
		mPlayableId = playableId;
		if (mAudioLoaded) {
			mTimeHandler.removeCallbacks(updateRunnable);
		}
		mAudioLoaded = false;
		mPlaying = false;
		mSeekTo = null;
		mLooping = false;
		mLoopStart = 0;
		mLoopEnd = 0;
		mVolumes.clear();
		loadParts(partPaths);
		// give the parts offsets to play
		for (int i = 0; i < offsets.length; i++) {
			setOffset(i, offsets[i]);
		}
		for (int i = 0; i < performances.length; i++) {
			setPerformance(i, performances[i]);
		} 
		for (int i = 0; i < performancesOriginalPitch.length; i++) {
			setOriginalPitch(i, performancesOriginalPitch[i]);
		}
		setVolumes(volumes);
		setTimeStretch(timeStretch);
		setPitch(pitch);

		// Schedules the first update poll, and PlayerUpdateRunnable reposts itself every 100 ms
		// after that.
		mTimeHandler.postDelayed(updateRunnable, 100);
	}
}
