/*
 * Holds player state for the screen: current chapter, pending chapter, playable and display mode
 * as LiveData for observers, plus plain flags for repeat, recording, selection and lyrics.
 * startCountdown creates a PlayerCountdownTimer that writes back into countdownMillis and
 * countdownRunning, which are package-private for that reason, and cancelCountdown stops it.
 * setPlayable derives lyricsAvailable from the new playable and moves the display mode off LYRICS
 * when the new playable has no lyrics.
 */
package com.briredor.choirplayer.playback;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.IPlayable;

import java.io.File;

public class PlayerViewModel extends ViewModel {

    private MutableLiveData<IChapter> currentChapter = new MutableLiveData<>();
    private MutableLiveData<IPlayable> playable = new MutableLiveData<>();
    private MutableLiveData<IChapter> pendingChapter = new MutableLiveData<>();

    private CountDownTimer countDownTimer;

    private File recordingFile = null;
    private boolean repeatEnabled = false;

    public enum DisplayMode {
        LYRICS, PITCH_TEMPO, NONE
    }

    private MutableLiveData<DisplayMode> displayMode = new MutableLiveData<>();

    /**
     * Stays -1 until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private boolean recordArmed = false;
    private boolean recording = false;
    private boolean lyricsAvailable = false;


    /**
     * Package-private so PlayerCountdownTimer can post to it; it holds no value until the first
     * tick, which getCountdownMillis reports as 0.
     */
    MutableLiveData<Long> countdownMillis = new MutableLiveData<>();
    /**
     * Set true by startCountdown and false by cancelCountdown or the timer's onFinish; observers
     * are not notified of changes.
     */
    boolean countdownRunning = false;

    public PlayerViewModel() {
        super();

        // Seeded with NONE so getDisplayMode returns a value before any setDisplayMode call.
        displayMode.setValue(DisplayMode.NONE);
    }

    public void setRepeatEnabled(boolean repeatEnabled) {
        this.repeatEnabled = repeatEnabled;
    }

    public IChapter getCurrentChapter() {
        return currentChapter.getValue();
    }

    public LiveData<IChapter> observeCurrentChapter() {
        return currentChapter;
    }

    public IPlayable getPlayable() {
        return playable.getValue();
    }

    public LiveData<IPlayable> observePlayable() {
        return playable;
    }

    public File getRecordingFile() {
        return recordingFile;
    }

    public boolean isLyricsAvailable() {
        return lyricsAvailable;
    }

    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public LiveData<IChapter> observePendingChapter() {
        return pendingChapter;
    }

    public DisplayMode getDisplayMode() {
        return displayMode.getValue();
    }

    public LiveData<DisplayMode> observeDisplayMode() {
        return displayMode;
    }

    public long getCountdownMillis() {
        Long millis = countdownMillis.getValue();
        // Null before any tick or finish has been posted, reported as 0.
        return millis != null ? millis : 0;
    }

    public LiveData<Long> observeCountdown() {
        return countdownMillis;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isRecordArmed() {
        return recordArmed;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isCountdownRunning() {
        return countdownRunning;
    }

    public void setPendingChapter(IChapter pendingChapter) {
        this.pendingChapter.setValue(pendingChapter);
    }

    public void setRecordArmed(boolean armed) {
        this.recordArmed = armed;
    }

    public void setCurrentChapter(IChapter chapter) {
        currentChapter.setValue(chapter);
    }

    public void cancelCountdown() {
        // With no timer started yet there is nothing to cancel, but the flag is still cleared.
        if (countDownTimer != null) countDownTimer.cancel();
        countdownRunning = false;
    }

    public void setPlayable(IPlayable playable) {
        if (playable == null) {
            lyricsAvailable = false;

        } else {
            lyricsAvailable = playable.hasLyrics();
        }

        // postValue applies later on the main thread while the playable below is set at once, so
        // observers may see the new playable before the mode drops to NONE.
        if (!lyricsAvailable && displayMode.getValue() == DisplayMode.LYRICS) {
            displayMode.postValue(DisplayMode.NONE);  // un-display the lyrics when we don't have lyrics.
        }

        this.playable.setValue(playable);
    }

    public void setRecordingFile(File recordingFile) {
        this.recordingFile = recordingFile;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode.setValue(displayMode);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void startCountdown(long totalMS) {
        // Any earlier timer is stopped first, so two timers never post into countdownMillis at the
        // same time.
        if (countDownTimer != null) countDownTimer.cancel();
        // A 100 ms interval gives about 30 ticks for a 3000 ms countdown.
        long intervalMS = 100;
        countDownTimer = new PlayerCountdownTimer(this, totalMS, intervalMS);
        countDownTimer.start();
        countdownRunning = true;
    }

    public void restoreState(Context context) {
    }

    public void saveState(Context context) {
    }
}
