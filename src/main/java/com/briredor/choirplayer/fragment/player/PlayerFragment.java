/*
 * Runs the player screen. It wires the play, next and previous, repeat, solo, record, chapter and
 * pitch and tempo controls to the audio service binder and to two activity-scoped view models, and
 * mirrors their state back into the views. The binder is picked up from PlayableHolder in onCreate
 * and onResume, or from an EventBus AudioServiceHolder event. A posted progress runnable keeps the
 * time labels, seek bar, lyrics and toggles in step with the binder while the fragment is resumed.
 * Recording follows a fixed order: arm it, pick a part (which locks the controls and starts a
 * delayed recording), then finish or cancel through resetPlayer. The shown panel and the chapter
 * loop follow the view model's observed display mode and current chapter, and moving between set
 * list entries is requested through sendResult keys.
 */
package com.briredor.choirplayer.fragment.player;

import static com.briredor.choirplayer.logging.PlaybackConverter.formatTime;
import static com.briredor.choirplayer.logging.PlaybackConverter.percentToPitch;
import static com.briredor.choirplayer.logging.PlaybackConverter.percentToPitchStep;
import static com.briredor.choirplayer.logging.PlaybackConverter.pitchToPercent;
import static com.briredor.choirplayer.logging.PlaybackConverter.rateToPercent;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.briredor.choirplayers.R;
import com.briredor.choirplayer.activity.RefreshableView;
import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.binder.AudioServiceHolder;
import com.briredor.choirplayer.data.PerformanceRepository;
import com.briredor.choirplayer.data.PlayableRepository;
import com.briredor.choirplayer.data.RecordingRepository;
import com.briredor.choirplayer.data.SetListPartConfigRepository;
import com.briredor.choirplayer.dialog.OffsetDialogFragment;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.fragment.performers.PartActionListener;
import com.briredor.choirplayer.fragment.performers.PerformersView;
import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayer.playback.SetListViewModel;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.service.PlayableHolder;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayer.util2.PlayableIds;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.view.AlphaImageButton;
import com.briredor.choirplayer.view.ChapterSeekBar;
import com.briredor.choirplayer.view.PercentControl;
import com.briredor.choirplayer.view.SlideAnimation;
import com.briredor.choirplayer.view.ToggleImageButton;
import com.briredor.choirplayer.view.VariableControl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives chapter changes from its seek bar (onChapterChanged), changes to the reverb preference
 * (onSharedPreferenceChanged) and part taps and long presses from the performers view
 * (onPartSelected, onPartLongPressed).
 */
public class PlayerFragment extends BaseNavFragment
        implements ChapterSeekBar.ChapterChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        PartActionListener {
    static final String TAG = "PlayerFragment";
    private View chaptersView;
    private View tapToSelectContainer;
    private View additionalControls;
    View lyricsView;
    private View lyricsAlwaysView;
    private TextView soloButton;
    AlphaImageButton nextButton;
    AlphaImageButton prevButton;
    private ToggleImageButton playButton;
    private ToggleImageButton recordButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ChapterSeekBar seekBar;
    private TextView chapterNameTextView;
    private View resetTrackButton;
    private View resetTrackImage;
    private View resetTrackText;
    private ToggleImageButton panelButton;
    private ToggleImageButton repeatButton;
    private View playerControlsChapterButton;
    private View chapterLabelTextView;
    PerformersView performers;
    private LyricFragment lyricsFragment;
    /**
     * True while a panel slide started by setActivePanel is running, so that a newer panel change
     * can cancel panelAnimation first.
     */
    boolean animating;
    private Animation panelAnimation;
    /**
     * Holds the pitch and tempo controls in the order bindVariableControl adds them, so both reset
     * buttons and resetControls can reset them together.
     */
    ArrayList<PercentControl> controls;
    /**
     * Keyed by the tags "pitchSeekBar" and "tempoSeekBar"; recordWithDelay reads the pitch percent
     * from here, so it needs initViews to have run.
     */
    private Map<String, VariableControl> controlsByTag;
    /**
     * Text color of the solo button from before solo was turned on; disableSolo puts it back.
     */
    private int savedTextColor;
    private boolean initialized = false;
    private PlayerViewModel playerViewModel;
    /**
     * While true, updateProgress leaves the seek bar position and the lyrics alone, so a user drag
     * is not overwritten by playback time.
     */
    boolean seeking = false;
    /**
     * Null until a binder is known, and again after onDestroy; most uses check for null first.
     */
    ChoirPlayerAudioService.AudioServiceBinder audioService;
    private boolean chaptersOpen = false;

    final PlayerViewModel getPlayerViewModel() {
        return playerViewModel;
    }

    private boolean soloOn = false;
    /**
     * Set by lockNavigation for about a second after a next or previous request, and checked
     * whenever the next and previous buttons are enabled again.
     */
    boolean navigationLocked = false;
    /**
     * The panel actually on screen. During an animated switch it can differ from the view model's
     * display mode until the animation listener finishes the change.
     */
    PlayerViewModel.DisplayMode activePanel = PlayerViewModel.DisplayMode.NONE;
    /**
     * Key of the last playable that updatePlayable handled. Repeated notifications for the same
     * set list entry and playable are ignored through this key.
     */
    private String lastPlayableKey = null;
    /**
     * Re-applies view model state to the controls. An armed recording is re-armed as an
     * external update; otherwise recording is disarmed as an external update.
     */
    private void refreshControls() {
        // Next needs both an expired navigation lock and a locked set list selection; previous
        // only needs the navigation lock to have expired.
        nextButton.setEnabled(!navigationLocked && setListViewModel.isSelectionLocked());
        prevButton.setEnabled(!navigationLocked);
        if (getPlayerViewModel().isRecordArmed()) {
            armRecording(true);
        } else {
            disarmRecording(true);
        }
        // A display mode that was changed while this view was not showing it is applied after a 25
        // ms post, without animation.
        if (getPlayerViewModel().getDisplayMode() != activePanel) {
            handler.postDelayed(() -> setActivePanel(getPlayerViewModel().getDisplayMode(), false), 25);
        }
        // isRecording is set true in recordWithDelay and false in resetPlayer, so controls stay
        // locked for as long as a recording runs.
        setControlsLocked(getPlayerViewModel().isRecording());
        // Restores the seek bar's highlighted chapter from the view model after the view is
        // recreated or resumed.
        if (getPlayerViewModel().getCurrentChapter() != null) {
            seekBar.setChapter(getPlayerViewModel().getCurrentChapter());
        }
    }
    /**
     * Created with the constructing thread's looper, so every runnable posted here (progress
     * updates, navigation unlock, panel switches) runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Started by initViews and onResume, and removed in onPause and onDestroy.
     */
    Runnable progressUpdater = new ScrollRunnable(this);
    AppPreferences settings = AppPreferences.getInstance();
    RecordingRepository recordingRepository = RecordingRepository.getInstance();
    PerformanceRepository performanceRepository = PerformanceRepository.getInstance();
    private SetListPartConfigRepository partConfigRepository = SetListPartConfigRepository.getInstance();
    SetListViewModel setListViewModel;
    /**
     * Registered on each binder the fragment picks up, and removed from the current binder in
     * onDestroy.
     */
    private SuperpoweredAudioPlayer.PlayerListener playerListener = new AudioPlayerListener(this);
    private void disableControls() {
        setControlsLocked(true);
    }
    private void enableControls() {
        setControlsLocked(false);
    }
    final IPlayable getPlayable() {
        return getPlayerViewModel().getPlayable();
    }
    /**
     * Returns the player to its idle state after a recording: no selected part (-1), no recording
     * flag or file, recording disarmed with a RefreshAnimationListener given to the performers'
     * fade, audio paused and rewound, and controls unlocked.
     */
    private void resetPlayer() {
        getPlayerViewModel().setSelectedIndex(-1);
        getPlayerViewModel().setRecording(false);
        getPlayerViewModel().setRecordingFile(null);
        disarmRecordingWithCallback(new RefreshAnimationListener(this));
        stopAudio();
        enableControls();
    }
    /**
     * With no recording running, a locked set list selection plus the skip-track setting lock
     * navigation for a moment. If the recording flag is still set, the recording is finished on a
     * post and a dialog offers to open the performances.
     */
    final void onRecordingChanged() {
        if (!getPlayerViewModel().isRecording() && setListViewModel.isSelectionLocked() && settings.isSkipTrack()) {
            handler.post(() -> lockNavigation());
        }
        if (getPlayerViewModel().isRecording()) {
            handler.post(() -> {
                ignore();
                finishRecording();
                // The dialog needs getActivity(); if it is null, the recording is still finished but nothing
                // is shown.
                if (getActivity() == null) { return; }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.recording_finish_title);
                builder.setMessage(R.string.recording_finish_message);
                builder.setNeutralButton(R.string.ok, null);
                builder.setPositiveButton(getString(R.string.view_now), (dialogInterface, i) -> {
                    showPerformances();
                });
                builder.create().show();
            });
        }
    }
    /**
     * Asks only for RECORD_AUDIO. The click handler has already unchecked the record button, so
     * the user must tap again once the permission is granted.
     */
    private void requestRecordPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO},
                57);
    }
    /**
     * Each part is null-checked, so this also works before the views or the binder exist.
     * Resetting ends with looping turned off in the service as well as on the button.
     */
    private void resetControls() {
        if (controls != null) {
            for(PercentControl control : controls) {
                control.reset();
            }
        }
        if (performers != null) {
            performers.onPlaybackReset(true);
        }
        if (repeatButton != null) {
            repeatButton.setChecked(false);
        }
        if (audioService != null) {
            audioService.setLoop(false);
        }
    }
    private void selectNextEntry() {
        sendResult("PlayerFragment:setListNext", null);
    }
    private void selectPreviousEntry() {
        sendResult("PlayerFragment:setListPrevious", null);
    }
    /**
     * The buttons are locked before the request is sent, so a second tap within the lock window
     * cannot send a second request.
     */
    private void onNextClicked() {
        lockNavigation();
        selectNextEntry();
    }
    /**
     * Rewinds instead of navigating when playback is past 3000. For example, at 4500 the track
     * seeks to 0 and stays; at 2000 with a locked selection the previous entry is requested.
     */
    private void onPreviousClicked() {
        if (audioService != null && audioService.getCurrentTime() > 3000) {
            audioService.seekTo(0d);
            return;
        }
        if (!setListViewModel.isSelectionLocked()) { return; }
        lockNavigation();
        selectPreviousEntry();
    }
    /**
     * Child fragments are looked up before they are added, so a recreated view reuses the
     * instances the fragment manager restored. Lyrics go into the lyricsAlways container when the
     * layout has one, otherwise into the sliding lyrics panel.
     */
    private void setupChildFragments() {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        ChapterFragment chapterFragment = (ChapterFragment) getChildFragmentManager().findFragmentById(R.id.chapters);
        if (chapterFragment == null) {
            trans.add(R.id.chapters, ChapterFragment.newInstance());
        }
        LyricFragment lyricsFragment = (LyricFragment) getChildFragmentManager().findFragmentById(lyricsAlwaysView != null ? R.id.lyricsAlways : R.id.lyrics);
        if (lyricsFragment == null) {
            lyricsFragment = LyricFragment.newInstance();
            trans.add(lyricsAlwaysView == null ? R.id.lyrics : R.id.lyricsAlways, lyricsFragment);
        }
        this.lyricsFragment = lyricsFragment;
        trans.commit();
        // The performers fragment is looked up by id and not added here; when it is found, this
        // fragment registers for its part callbacks, which onDestroy removes.
        performers = (PerformersView) getChildFragmentManager().findFragmentById(R.id.performersFragment);
        if (performers != null) {
            performers.addPartListener(this);
        }
    }
    private void showPerformances() {
        sendResult("PlayerFragment:displayPerformances", null);
    }
    /**
     * Shown when record is tapped without a selected playable; does nothing without an activity.
     */
    private void showSelectTrackPrompt() {
        if (getActivity() == null) { return; }
        AlertDialog.Builder selectTrack = new AlertDialog.Builder(getActivity());
        selectTrack.setMessage(R.string.select_track_to_record_prompt);
        selectTrack.setNeutralButton(android.R.string.ok, null);
        selectTrack.create().show();
    }
    /**
     * The 3000 value becomes both the countdown passed to performers and the delay handed to
     * recordWithDelay.
     */
    private void scheduleRecording() {
        recordWithDelay(3000);
    }
    /**
     * Pauses and rewinds to the start; does nothing without a binder.
     */
    private void stopAudio() {
        if (audioService == null) { return; }
        audioService.setPlayPause(false);
        audioService.seekTo(0d);
    }
    /**
     * Needs performers to be non-null, since the countdown is cancelled before the player is
     * reset.
     */
    private void finishRecording() {
        performers.cancelCountdown();
        resetPlayer();
    }
    /**
     * The performance stored for the recording file is deleted by path before the service cancels
     * the capture; the player is then reset and the cancel is tracked.
     */
    private void cancelRecording() {
        if (getPlayerViewModel().getRecordingFile() != null) {
            deletePerformanceWithRecording(getPlayerViewModel().getRecordingFile());
        }
        if (audioService != null) {
            audioService.cancelRecording();
        }
        finishRecording();
        Analytics.trackRecordCancel(getPlayable());
    }
    /**
     * Disables next and previous for 1000 ms. Each call posts its own unlock, so with overlapping
     * calls the earliest post clears the lock.
     */
    private void lockNavigation() {
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
        if (prevButton != null) {
            prevButton.setEnabled(false);
        }
        navigationLocked = true;
        handler.postDelayed(() -> {
            navigationLocked = false;
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
            if (nextButton != null) {
                prevButton.setEnabled(true);
            }
        }, 1000);
    }
    private void reloadPlayable() {
        updatePlayable(true);
    }
    /**
     * Posted so the control refresh and the playable reload run after the current observer
     * dispatch, in that order.
     */
    private void onPlayableChanged() {
        handler.post(() -> {
            updateControls();
            reloadPlayable();
        });
    }
    /**
     * Called by the progress loop. Without a binder every toggle is unchecked and the position
     * shows zero. Otherwise the times, seek bar, lyrics, repeat and play states are copied from
     * the binder.
     */
    final void updateProgress() {
        ChoirPlayerAudioService.AudioServiceBinder binder = this.audioService;
        if (binder == null) {
            playButton.setChecked(false);
            recordButton.setChecked(false);
            repeatButton.setChecked(false);
            seekBar.setPercent(0f);
            currentTimeText.setText(formatTime(0d));
            return;
        }
        // The total time is refreshed on every tick, so a track that loads after the first tick
        // still gets its length shown.
        this.totalTimeText.setText(formatTime(binder.getTotalTime()));
        this.seekBar.setTotalTime(audioService.getTotalTime());
        if (!seeking) {
            this.seekBar.setCurrentTime(audioService.getCurrentTime());
        }
        double currentTime = this.audioService.getCurrentTime();
        this.currentTimeText.setText(formatTime((int) currentTime));
        if (this.lyricsFragment != null && !seeking) {
            this.lyricsFragment.updateProgress((float) currentTime);
        }
        boolean isLooping = audioService.isLooping();
        // The repeat and play toggles are written only when they differ from the service state, so
        // the service decides what they show.
        if (isLooping != repeatButton.isChecked()) {
            repeatButton.setChecked(isLooping);
        }
        boolean isPlaying = audioService.isPlaying();
        if (isPlaying != playButton.isChecked()) {
            playButton.setChecked(isPlaying);
        }
    }
    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }
    private void disarmRecording() {
        disarmRecordingAndNotify(false, null);
    }
    /**
     * Undoes what onCreate() and onResume() set up: EventBus registration, the progress loop, the player
     * listener and the preference listener. The binder reference is dropped so nothing here keeps
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressUpdater);
        if (audioService != null) {
            audioService.removePlayerListener(playerListener);
        }
        audioService = null;
        settings.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (performers != null) {
            performers.removePartListener(this);
            performers = null;
        }
    }
    /**
     * Clears every view reference once the view is gone while the fragment itself may live on;
     * methods reached through posts check these fields for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panelAnimation = null;
        lyricsFragment = null;
        additionalControls = null;
        lyricsView = null;
        lyricsAlwaysView = null;
        playerControlsChapterButton = null;
        chaptersView = null;
        resetTrackButton = null;
        resetTrackImage = null;
        resetTrackText = null;
        soloButton = null;
        nextButton = null;
        prevButton = null;
        playButton = null;
        recordButton = null;
        currentTimeText = null;
        totalTimeText = null;
        seekBar = null;
        chapterNameTextView = null;
        panelButton = null;
        repeatButton = null;
        chapterLabelTextView = null;
        controls = null;
        controlsByTag = null;
        tapToSelectContainer = null;
    }
    /**
     * The progress loop is stopped before super.onPause() runs.
     */
    @Override
    public void onPause() {
        // Removing the callbacks first stops ticks from reaching views while the fragment is
        // paused.
        handler.removeCallbacks(progressUpdater);
        super.onPause();
    }
    /**
     * The binder is fetched again here because it may have changed while this fragment was not
     * running. The progress loop restarts here and is removed again in onPause().
     */
    @Override
    public void onResume() {
        super.onResume();
        audioService = PlayableHolder.getInstance().get();
        if (audioService != null) {
            audioService.addPlayerListener(playerListener);
        }
        handler.post(progressUpdater);
        if (audioService != null) {
            audioService.stopService();
        }
        // Lets the host activity refresh its own views when it supports that.
        if (getActivity() != null && getActivity() instanceof RefreshableView) {
            ((RefreshableView) getActivity()).refreshView();
        }
        refreshControls();
        // Reloads the current playable by id on every resume, with a ClearTrackCallback to handle
        // the result.
        if (this.playerViewModel.getPlayable() != null) {
            PlayableRepository.getInstance().loadPlayable(
                    this.playerViewModel.getPlayable().getPlayableId(),
                    new ClearTrackCallback(this));
        }
    }
    @Subscribe
    public void onAudioBinderChangedEvent(AudioServiceHolder audioServiceHolder) {
        this.audioService = audioServiceHolder.getServiceBinder();
        if (this.audioService != null) {
            this.audioService.addPlayerListener(playerListener);
            reloadPlayable();
        }
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the reverb preference is handled, and only when both a playable and a binder exist.
        // The stored value defaults to true.
        if ("ReverbEnabledPref".equals(key)) {
            if (getPlayable() == null || audioService == null) {
                return;
            }
            boolean reverbEnabledPref = sharedPreferences.getBoolean(key, true);
            // PlayableIds.partPerformances returns one flag per performance index, and each flag
            // is sent to the service at the same index.
            boolean[] performances = PlayableIds.partPerformances(
                    getPlayable(), reverbEnabledPref);
            for(int i = 0; i < performances.length; i++) {
                audioService.setPerformance(i, performances[i]);
            }
        }
    }
    /**
     * Back is consumed in priority order: close the chapter sheet, close the display panel, turn
     * solo off, confirm cancelling a recording, disarm recording. Returns false only when none of
     * these applied.
     */
    public boolean onBackPressed() {
        if (chaptersOpen) {
            Animation animation = SlideAnimation.start(chaptersView, SlideAnimation.SlideDirection.BOTTOM, false);
            chaptersView.startAnimation(animation);
            chaptersOpen = false;
            return true;
        }
        if (getPlayerViewModel().getDisplayMode() != PlayerViewModel.DisplayMode.NONE) {
            getPlayerViewModel().setDisplayMode(PlayerViewModel.DisplayMode.NONE);
            return true;
        }
        if (soloOn) {
            disableSolo();
            return true;
        }
        if (getPlayerViewModel().isRecording()) {
            showCancelRecordingDialog();
            return true;
        }
        if (getPlayerViewModel().isRecordArmed()) {
            disarmRecording();
            return true;
        }
        return false;
    }
    /**
     * Yes cancels the recording. No and dismissing the dialog both re-check the record button, so
     * it keeps showing an active recording.
     */
    public void showCancelRecordingDialog() {
        if (getActivity() == null) { return; }
        AlertDialog.Builder confirmCancel = new AlertDialog.Builder(getActivity());
        confirmCancel.setTitle(getString(R.string.cancelling));
        confirmCancel.setMessage(R.string.cancel_recording_early);
        confirmCancel.setPositiveButton(R.string.yes, (dialog, i) -> cancelRecording());
        confirmCancel.setNegativeButton(R.string.no, (dialogInterface, i) -> recordButton.setChecked(true));
        confirmCancel.setOnCancelListener(dialog -> recordButton.setChecked(true));
        confirmCancel.create().show();
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_player, viewGroup, false);
    }
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        updateControls();
        updatePlayable(false);
    }
    /**
     * Each view is null-checked so this can run from a posted callback after onDestroyView(). The chapter list
     * is empty when no playable is selected.
     */
    private void updateControls() {
        if (nextButton != null) {
            nextButton.setEnabled(!navigationLocked && setListViewModel.isSelectionLocked());
        }
        if (prevButton != null) {
            prevButton.setEnabled(!navigationLocked);
        }
        if (performers != null) {
            performers.refresh();
        }
        if (tapToSelectContainer != null) {
            tapToSelectContainer.setVisibility(getPlayable() != null ? View.GONE : View.VISIBLE);
        }
        if (seekBar != null) {
            final ArrayList<IChapter> iChapters;
            if (getPlayable() != null) {
                // The cast needs getIChapters to return an ArrayList at runtime; any other List
                // type throws ClassCastException here.
                iChapters = (ArrayList<IChapter>) getPlayable().getIChapters();
            } else {
                iChapters = new ArrayList<>();
            }
            seekBar.setChapters(iChapters);
        }
    }
    private void armRecording() {
        armRecording(false);
    }
    /**
     * With externalUpdate, performers.showRecordButton and setRecordArmed(true) run even when
     * recording is already armed; otherwise they run only when it becomes armed.
     */
    private void armRecording(boolean externalUpdate) {
        // Solo and armed recording cannot both be on: arming turns solo off, and enableSolo
        // disarms recording.
        disableSolo();
        recordButton.setChecked(true);
        if (externalUpdate || !getPlayerViewModel().isRecordArmed()) {
            performers.showRecordButton();
            getPlayerViewModel().setRecordArmed(true);
        }
    }
    /**
     * A null chapter sets the loop points to the whole track, from 0 to the service's total time,
     * and shows the chapter_none label.
     */
    private void applyChapter(IChapter chapter) {
        if (chapter != null) {
            if (audioService != null) {
                audioService.setLoopPoints(chapter.getStartTimeMs(), chapter.getEndTimeMs());
            }
            setChapterName(chapter.getName());
        } else {
            if (audioService != null) {
                audioService.setLoopPoints(0, audioService.getTotalTime());
            }
            setChapterName(getString(R.string.chapter_none));
        }
    }
    /**
     * The marquee scrolls only on a single-line TextView that is selected, so all three settings
     * are needed for long names.
     */
    private void setChapterName(String name) {
        if (chapterNameTextView == null) { return; }
        chapterNameTextView.setText(name);
        chapterNameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        chapterNameTextView.setSingleLine(true);
        chapterNameTextView.setSelected(true);
    }
    private void setChapterLoop(IChapter chapter) {
        // A chapter whose start time equals Float.MIN_VALUE is handled like no chapter: looping is
        // turned off and the highlight is cleared.
        if (chapter != null && chapter.getStartTime() != Float.MIN_VALUE) {
            if (audioService != null) {
                audioService.setLoop(true);
                audioService.setLoopPoints(chapter.getStartTimeMs(), chapter.getEndTimeMs());
            }
            seekBar.setPercentToHighlightedChapter();
            repeatButton.setChecked(true);
            seekBar.setChapter(chapter);
        } else {
            if (audioService != null) {
                audioService.setLoop(false);
            }
            repeatButton.setChecked(false);
            seekBar.setChapter(null);
        }
    }
    /**
     * Resets the per-view state (active panel, navigation lock, control lists) because the
     * fragment can outlive a previous view. It then binds every control, hides the sliding panels,
     * sets up the child fragments, and starts the progress loop.
     */
    private void initViews(View view) {
        activePanel = PlayerViewModel.DisplayMode.NONE;
        navigationLocked = false;
        controls = new ArrayList<>();
        controlsByTag = new HashMap<>();
        playButton = view.findViewById(R.id.playControlsPlayPauseButton);
        playButton.setOnClickListener(clickedView -> {
            // Play works only when both a playable and a binder exist; otherwise the toggle is
            // unchecked again.
            if (getPlayable() != null && audioService != null) {
                Analytics.logToggleEvent("PLAY", playButton.isChecked());
                audioService.setPlayPause(playButton.isChecked());
                totalTimeText.setText(formatTime(audioService.getTotalTime()));
                // After toggling play, seekNow is called on the binder 450 ms later, if a binder
                // still exists then.
                handler.postDelayed(() -> {
                    if (audioService == null) {
                        return;
                    }
                    audioService.seekNow();
                }, 450);
            } else {
                playButton.setChecked(false);
            }
        });
        nextButton = view.findViewById(R.id.playControlsNextButton);
        nextButton.setOnClickListener(clickedView -> onNextClicked());
        nextButton.setEnabled(!navigationLocked && setListViewModel.isSelectionLocked());
        prevButton = view.findViewById(R.id.playControlsPrevButton);
        prevButton.setOnClickListener(clickedView -> onPreviousClicked());
        prevButton.setEnabled(!navigationLocked);
        resetTrackButton = view.findViewById(R.id.playControlsResetTrackButton);
        // Confirming the reset turns solo off and resets the part levels in performers. The pitch
        // and tempo controls are left alone.
        resetTrackButton.setOnClickListener(clickedView -> {
            AlertDialog.Builder resetDialog = new AlertDialog.Builder(getContext());
            resetDialog.setTitle(R.string.button_reset);
            resetDialog.setMessage(R.string.reset_levels_dialog_message);
            resetDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
                disableSolo();
                performers.onPlaybackReset(false);
                Analytics.logEventWithValue("RESET", "PLAYER");
            });
            resetDialog.setNegativeButton(R.string.cancel, null);
            resetDialog.show();
        });
        resetTrackImage = view.findViewById(R.id.playControlsResetTrackImage);
        resetTrackText = view.findViewById(R.id.playControlsResetTrackText);
        repeatButton = view.findViewById(R.id.playControlsRepeatButton);
        // The repeat state is kept in the view model; the click handler below writes
        // it back with setRepeatEnabled.
        repeatButton.setChecked(getPlayerViewModel().isRepeatEnabled());
        // Without a binder repeat cannot be turned on, so the toggle is unchecked.
        repeatButton.setOnClickListener(clickedView -> {
            ToggleImageButton repeat = (ToggleImageButton) clickedView;
            if (audioService == null) {
                repeat.setChecked(false);
                return;
            }
            boolean loop = repeat.isChecked();
            Analytics.logToggleEvent("REPEAT", loop);
            audioService.setLoop(loop);
            getPlayerViewModel().setRepeatEnabled(loop);
            if (loop) {
                // Turning repeat on stores the seek bar's current chapter in the view model. The
                // current-chapter observer from onCreate passes it to onChapterSelected, which
                // sets the loop points.
                seekBar.highlightCurrentChapter();
                getPlayerViewModel().setCurrentChapter(seekBar.getCurrentChapter());
            } else {
                seekBar.setChapter(null);
                getPlayerViewModel().setCurrentChapter(null);
            }
        });
        initSeekBar(view);
        initAdditionalControls(view);
        initSoloButton(view);
        initRecordButton(view);
        panelButton = view.findViewById(R.id.playControlsShifterButton);
        panelButton.setOnClickListener(clickedView -> {
            ToggleImageButton toggle = (ToggleImageButton) clickedView;
            // The panel button only switches between PITCH_TEMPO and NONE. The display mode
            // observer below then runs the animated switch.
            getPlayerViewModel().setDisplayMode(toggle.isChecked() ? PlayerViewModel.DisplayMode.PITCH_TEMPO : PlayerViewModel.DisplayMode.NONE);
            Analytics.logToggleEvent("SETTINGS", toggle.isChecked());
        });
        this.playerControlsChapterButton = view.findViewById(R.id.playerControlsChapterButton);
        this.playerControlsChapterButton.setOnClickListener(clickedView -> {
            Animation animation = SlideAnimation.start(chaptersView, SlideAnimation.SlideDirection.BOTTOM, true);
            chaptersView.startAnimation(animation);
            Analytics.logToggleEvent("CHAPTER", true);
            chaptersOpen = true;
        });
        this.chapterLabelTextView = view.findViewById(R.id.playControlsChapterLabel);
        chapterNameTextView = view.findViewById(R.id.playControlsChapterText);
        activePanel = PlayerViewModel.DisplayMode.NONE;
        additionalControls = view.findViewById(R.id.additionalControls);
        // The additional controls container is optional in the layout, so it is hidden only when
        // present.
        if (additionalControls != null) {
            SlideAnimation.hide(additionalControls, SlideAnimation.SlideDirection.TOP);
        }
        lyricsView = view.findViewById(R.id.lyrics);
        SlideAnimation.hide(lyricsView, SlideAnimation.SlideDirection.TOP);
        lyricsAlwaysView = view.findViewById(R.id.lyricsAlways);
        chaptersView = view.findViewById(R.id.chapters);
        SlideAnimation.hide(chaptersView, SlideAnimation.SlideDirection.BOTTOM);
        chaptersOpen = false;
        // Observed with this fragment as owner, so each display mode change updates the panel
        // button and animates the panel switch.
        getPlayerViewModel().observeDisplayMode().observe(this, displayPanel -> {
            if (panelButton != null) {
                panelButton.updateChecked(displayPanel == PlayerViewModel.DisplayMode.PITCH_TEMPO, false);
            }
            onPanelChanged(displayPanel);
        });
        // The initial panel is applied without animation. Because activePanel was just reset to
        // NONE, a NONE mode returns at once.
        setActivePanel(getPlayerViewModel().getDisplayMode(), false);
        totalTimeText = view.findViewById(R.id.playControlsTotalTimeText);
        currentTimeText = view.findViewById(R.id.playControlsCurrentTimeText);
        currentTimeText.setText(formatTime(0d));
        totalTimeText.setText(formatTime(0d));
        tapToSelectContainer = view.findViewById(R.id.tapToSelectTrackContainer);
        tapToSelectContainer.setVisibility(getPlayerViewModel().getPlayable() != null ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tapToSelectTrackButton).setOnClickListener(clickedView -> {
            sendResult("PlayerFragment:showSelectTracks", null);
        });
        setupChildFragments();
        updateControls();
        handler.post(progressUpdater);
    }
    /**
     * The pitch control defaults to the percent for pitch 0.0 and the tempo control to the percent
     * for rate 1. Each starts at the binder's current value, or at its default when there is no
     * binder.
     */
    private void initAdditionalControls(View view) {
        View controlsView = view.findViewById(R.id.additionalControls);
        int pitchPercent = pitchToPercent(0.0);
        int currentPercent = pitchToPercent(audioService != null ?
                audioService.getPitch() :
                0.0);
        bindVariableControl(controlsView,
                R.id.pitchControl,
                R.id.pitchValueTextView,
                "pitchSeekBar", pitchPercent,
                currentPercent);
        int tempoDefaultPercent = rateToPercent(1);
        int tempoPercent = rateToPercent(audioService != null ?
                audioService.getTimeStretch() :
                1);
        bindVariableControl(controlsView,
                R.id.tempoControl,
                R.id.tempoValueTextView,
                "tempoSeekBar", tempoDefaultPercent,
                tempoPercent);
        // Resets only the pitch and tempo controls, and does nothing after onDestroyView has
        // cleared the list.
        controlsView.findViewById(R.id.resetButton).setOnClickListener(clickedView -> {
            if (controls == null) { return; }
            for(PercentControl control : controls) {
                control.reset();
            }
            Analytics.logEventWithValue("RESET", "SETTINGS");
        });
    }
    /**
     * The click either asks to cancel a running recording, prompts for a track, asks for the
     * microphone permission, or toggles the armed state. Arming does not start recording; a part
     * must be picked next.
     */
    private void initRecordButton(View view) {
        recordButton = view.findViewById(R.id.playControlsRecordButton);
        recordButton.setOnClickListener(clickedView -> {
            // While a recording runs the toggle is kept checked, and only the confirm dialog can
            // stop the recording.
            if (getPlayerViewModel().isRecording()) {
                recordButton.setChecked(true);
                showCancelRecordingDialog();
            } else {
                if (getPlayable() == null) {
                    recordButton.setChecked(false);
                    showSelectTrackPrompt();
                } else {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        recordButton.setChecked(false);
                        requestRecordPermission();
                        return;
                    }
                    // No-op when the toggle already matches the armed state.
                    if (recordButton.isChecked() == getPlayerViewModel().isRecordArmed()) { return; }
                    if (!getPlayerViewModel().isRecordArmed()) {
                        armRecording();
                    } else {
                        disarmRecording();
                    }
                    // Logs the recording flag, which is still false just after arming or
                    // disarming.
                    Analytics.logToggleEvent("RECORD", getPlayerViewModel().isRecording());
                }
            }
        });
        recordButton.setVisibility(View.VISIBLE);
    }
    /**
     * Progress scrubbing goes to a ScrubListener, and chapter changes come back through
     * onChapterChanged.
     */
    private void initSeekBar(View view) {
        seekBar = view.findViewById(R.id.trackSeekBar);
        seekBar.setPercent(0f);
        seekBar.setChapterSeekBarListener(this);
        seekBar.setValueChangeCallback(new ScrubListener(this));
        if (getPlayable() != null) {
            seekBar.setChapters((ArrayList<IChapter>) getPlayable().getIChapters());
        }
    }
    /**
     * Solo always starts off when the view is bound, so leftover solo state from an earlier view
     * is not carried over.
     */
    private void initSoloButton(View view) {
        soloButton = view.findViewById(R.id.playControlsSoloButton);
        soloButton.setOnClickListener(clickedView -> {
            if (!soloOn) {
                enableSolo();
            } else {
                disableSolo();
            }
            Analytics.logToggleEvent("SOLO", soloOn);
        });
        soloButton.setVisibility(View.VISIBLE);
        soloOn = false;
    }
    /**
     * EventBus registration here is paired with the unregister in onDestroy().
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        // Both view models come from ViewModelProviders.of(getActivity()), so every fragment using the same
        // getActivity() shares these instances.
        playerViewModel = ViewModelProviders.of(getActivity()).get(PlayerViewModel.class);
        // A playable change posts a control refresh and a reload through onPlayableChanged.
        playerViewModel.observePlayable().observe(this, (playable) -> onPlayableChanged());
        playerViewModel.observeCurrentChapter().observe(this, (IChapter chapter) -> {
            onChapterSelected(chapter);
        });
        setListViewModel = ViewModelProviders.of(getActivity()).get(SetListViewModel.class);
        settings.getPreferences().registerOnSharedPreferenceChangeListener(this);
        // The binder may already exist when the fragment is created; a later binder arrives
        // through onAudioBinderChangedEvent.
        audioService = PlayableHolder.getInstance().get();
        if (audioService != null) {
            audioService.addPlayerListener(playerListener);
        }
    }
    /**
     * Closes the chapter sheet if it is visible, logs the choice, and applies or clears the loop
     * for the chapter.
     */
    private void onChapterSelected(IChapter chapter) {
        if (chaptersView != null && chaptersView.getVisibility() == View.VISIBLE) {
            Animation animation = SlideAnimation.start(chaptersView, SlideAnimation.SlideDirection.BOTTOM, false);
            chaptersView.startAnimation(animation);
            chaptersOpen = false;
            Analytics.logToggleEvent("CHAPTER", false);
        }
        Analytics.logEventWithValue("CHAPTER", chapter != null ? chapter.getName() : "NONE");
        setChapterLoop(chapter);
    }
    @Override
    public void onChapterChanged(IChapter chapter) {
        getPlayerViewModel().setPendingChapter(chapter);
        handler.post(() -> {
            applyChapter(getPlayerViewModel().getCurrentChapter() != null ? getPlayerViewModel().getCurrentChapter() : chapter);
        });
    }
    /**
     * Adds a plus sign only to positive values: 3 becomes "+3", 0 stays "0", and -2 stays "-2".
     */
    String formatSemitones(int val) {
        String result = String.valueOf(val);
        if (val > 0) {
            result = "+" + result;
        }
        return result;
    }
    /**
     * disarmRecording runs even when solo is already on. The text color is saved before it is
     * changed so disableSolo can restore it.
     */
    private void enableSolo() {
        disarmRecording();
        if (soloOn) return;
        soloButton.setBackground(
                ResourcesCompat.getDrawable(
                        getResources(),
                        R.drawable.accent_button,
                null));
        this.savedTextColor = soloButton.getCurrentTextColor();
        soloButton.setTextColor(
                ResourcesCompat.getColor(
                        getResources(),
                        R.color.colorPrimary, null));
        performers.fadeInSolo();
        soloOn = true;
    }
    /**
     * Needs a non-null playable; a part index without a part yields offset 0.
     */
    private int getPartOffset(int part) {
        IPart iPart = getPlayable().getPart(part);
        if (iPart == null) return 0;
        return iPart.getOffset();
    }
    @Override
    public void onPartLongPressed(int part) {
        if (getFragmentManager() == null) { return; }
        OffsetDialogFragment offsetDialogFragment = OffsetDialogFragment.newInstance(getPartOffset(part));
        offsetDialogFragment.show(getFragmentManager(), "offset");
        offsetDialogFragment.setListener(new OffsetChangeListener(this, part));
    }
    /**
     * Does nothing when solo is already off, so it is safe to call from the recording and reset
     * paths.
     */
    private void disableSolo() {
        if (!soloOn) return;
        soloButton.setBackground(null);
        soloButton.setTextColor(savedTextColor);
        performers.fadeOutSolo();
        soloOn = false;
    }
    /**
     * The volume is saved only when the set list selection is locked and the set list has an entry
     * for the current playable id; otherwise the call does nothing. The save runs asynchronously.
     */
    void savePartConfig(int partIndex, int volume) {
        if (!setListViewModel.isSelectionLocked()) { return; }
        SetList setList = setListViewModel.getSetList();
        IPlayable playable = getPlayable();
        if (setList == null || playable == null) { return; }
        SetListEntry entry = setList.getEntryForPlayableId(playable.getPlayableId());
        if (entry == null) { return; }
        partConfigRepository.saveConfigAsync(entry, partIndex, volume, false, false);
    }
    /**
     * The label shows the pitch percent converted to a pitch value, or the tempo percent converted
     * with percentToPitchStep, both formatted as signed numbers. The control is registered by tag
     * and in the reset list.
     */
    private void bindVariableControl(View view,
                                     int controlId,
                                     int labelId, String tag,
                                     int defaultValuePercent, int val) {
        VariableControl control = view.findViewById(controlId);
        TextView text = view.findViewById(labelId);
        control.setTag(tag);
        control.setDefaultPercentage(defaultValuePercent);
        float percent = val;
        control.setPercent(percent);
        if ("pitchSeekBar".equalsIgnoreCase(tag)) {
            text.setText(formatSemitones((int) percentToPitch(percent)));
        } else if ("tempoSeekBar".equalsIgnoreCase(tag)) {
            text.setText(formatSemitones(percentToPitchStep(percent)));
        }
        control.setValueChangeCallback(new ScrubProgressListener(this, text));
        controlsByTag.put(tag, control);
        controls.add(control);
    }
    @Override
    public void onPartSelected(int part) {
        disableControls();
        resetControls();
        stopAudio();
        getPlayerViewModel().setSelectedIndex(part);
        scheduleRecording();
        Analytics.trackRecordPart(getPlayable(), part);
    }
    /**
     * Any mode other than LYRICS, including NONE, maps to the additional controls view.
     */
    private View getPanelView(PlayerViewModel.DisplayMode displayPanel) {
        return displayPanel == PlayerViewModel.DisplayMode.LYRICS ? lyricsView : additionalControls;
    }
    /**
     * Applies only to performances. When the settings say to show it, the dialog appears and the
     * counter resets; otherwise the counter grows unless the user chose never to show it again.
     */
    private void showPartSyncPrompt(IPlayable playable) {
        if (!(playable instanceof Performance)) { return; }
        if (settings.shouldShowSync()) {
            if (getActivity() == null) { return; }
            AlertDialog.Builder message = new AlertDialog.Builder(getActivity());
            message.setTitle(R.string.part_sync_title);
            message.setMessage(R.string.part_sync_message);
            message.setNegativeButton(R.string.dont_show_again, (dialog, which) -> settings.setNeverShowSync(true));
            message.setPositiveButton(R.string.ok, null);
            message.create().show();
            settings.resetSyncEvent();
        } else if (!settings.isNeverShowSync()) {
            settings.incrementSyncEvent();
        }
    }
    private void onPanelChanged(PlayerViewModel.DisplayMode displayPanel) {
        setActivePanel(displayPanel, true);
    }
    /**
     * For example, an entry switch from key "a" to "b" stores "b" and, with reset true, clears
     * repeat and may show the sync prompt. Another notification for "B" matches ignoring case and
     * is skipped.
     */
    private void updatePlayable(boolean reset) {
        IPlayable playable = getPlayable();
        String key = PlayableIds.buildPlayableId(setListViewModel, playable);
        if (StringUtils.equalsIgnoreCaseNullSafe(key, lastPlayableKey)) { return; }
        lastPlayableKey = key;
        if (reset) {
            if (repeatButton != null) {
                repeatButton.setChecked(false);
            }
            showPartSyncPrompt(playable);
        }
    }
    /**
     * Switches panels: any running slide is cancelled, the old panel is hidden, and the new one is
     * shown. activePanel and the view model's mode are updated only once the switch is complete.
     */
    void setActivePanel(PlayerViewModel.DisplayMode panel, boolean animate) {
        if (activePanel == panel) { return; }
        if (animating) {
            panelAnimation.cancel();
        }
        // With animation, hiding the old panel ends this call. ResetAnimationListener receives the
        // target panel, and activePanel keeps the old value meanwhile.
        if (activePanel != PlayerViewModel.DisplayMode.NONE && activePanel != panel) {
            View activeView = getPanelView(activePanel);
            if (activeView != null) {
                if (animate) {
                    animating = true;
                    panelAnimation = SlideAnimation.start(activeView, SlideAnimation.SlideDirection.TOP, false);
                    activeView.startAnimation(panelAnimation);
                    panelAnimation.setAnimationListener(new ResetAnimationListener(this, panel));
                    return;
                } else {
                    SlideAnimation.hide(activeView, SlideAnimation.SlideDirection.TOP);
                }
            }
        }
        // NONE needs no view to show, so the state is recorded at once.
        if (panel == PlayerViewModel.DisplayMode.NONE) {
            activePanel = panel;
            getPlayerViewModel().setDisplayMode(activePanel);
            return;
        }
        View targetView = getPanelView(panel);
        // When the layout has no view for the requested panel, the state falls back to NONE
        // instead of pointing at a missing view.
        if (targetView == null) {
            activePanel = PlayerViewModel.DisplayMode.NONE;
            getPlayerViewModel().setDisplayMode(activePanel);
            return;
        }
        // In the animated case, ApplyAnimationListener receives the target panel and activePanel
        // is not changed here.
        if (animate) {
            animating = true;
            panelAnimation = SlideAnimation.start(targetView, SlideAnimation.SlideDirection.TOP, true);
            panelAnimation.setAnimationListener(new ApplyAnimationListener(this, panel));
            targetView.startAnimation(panelAnimation);
        } else {
            SlideAnimation.resetMargin(targetView, SlideAnimation.SlideDirection.TOP);
            activePanel = panel;
            getPlayerViewModel().setDisplayMode(activePanel);
        }
    }
    private void disarmRecording(boolean externalUpdate) {
        disarmRecordingAndNotify(externalUpdate, null);
    }
    private void disarmRecordingWithCallback(Animation.AnimationListener listener) {
        disarmRecordingAndNotify(false, listener);
    }
    /**
     * The record button is always unchecked. Recording is disarmed and the fade listener handed to
     * performers only for an external update or when recording is armed.
     */
    private void disarmRecordingAndNotify(boolean externalUpdate, Animation.AnimationListener listener) {
        if (recordButton != null) {
            recordButton.setChecked(false);
        }
        if (externalUpdate || getPlayerViewModel().isRecordArmed()) {
            if (performers != null) {
                performers.setFadeListener(listener);
            }
            getPlayerViewModel().setRecordArmed(false);
        }
    }
    /**
     * Next also needs a locked set list selection, and next and previous both stay off during a
     * navigation lock.
     */
    private void setControlsLocked(boolean lock) {
        if (this.panelButton != null) {
            this.panelButton.setEnabled(!lock);
        }
        if (this.playerControlsChapterButton != null) {
            this.playerControlsChapterButton.setEnabled(!lock);
        }
        if (this.chapterLabelTextView != null) {
            this.chapterLabelTextView.setEnabled(!lock);
        }
        if (this.seekBar != null) {
            this.seekBar.setEnabled(!lock);
        }
        if (this.chapterNameTextView != null) {
            this.chapterNameTextView.setEnabled(!lock);
        }
        if (this.repeatButton != null) {
            this.repeatButton.setEnabled(!lock);
        }
        if (this.nextButton != null) {
            this.nextButton.setEnabled(!this.navigationLocked && !lock && this.setListViewModel.isSelectionLocked());
        }
        if (this.prevButton != null) {
            this.prevButton.setEnabled(!this.navigationLocked && !lock);
        }
        if (this.resetTrackButton != null) {
            this.resetTrackButton.setEnabled(!lock);
        }
        if (this.resetTrackImage != null) {
            this.resetTrackImage.setEnabled(!lock);
        }
        if (this.resetTrackText != null) {
            this.resetTrackText.setEnabled(!lock);
        }
        if (this.playButton != null) {
            this.playButton.setEnabled(!lock);
        }
        if (this.soloButton != null) {
            this.soloButton.setEnabled(!lock);
        }
        // Locking also closes the chapter sheet, unchecks the panel button, turns solo off and
        // clears the display mode, so nothing stays open during a recording.
        if (lock) {
            if (this.chaptersView != null) {
                SlideAnimation.hide(this.chaptersView, SlideAnimation.SlideDirection.BOTTOM);
            }
            this.chaptersOpen = false;
            if (this.panelButton != null) {
                this.panelButton.setChecked(false);
            }
            disableSolo();
            if (getPlayerViewModel().getDisplayMode() != PlayerViewModel.DisplayMode.NONE) {
                getPlayerViewModel().setDisplayMode(PlayerViewModel.DisplayMode.NONE);
            }
        }
        // Unlike the views above, performers is not null-checked, so this needs the performers
        // fragment to be present.
        this.performers.setControlsEnabled(!lock);
    }
    /**
     * The file name is the current time as yyyyMMddHHmmss plus ".aac", so two recordings started
     * in the same second share a name. Needs a non-null playable and a "pitchSeekBar" control. The
     * file is stored in the view model before the service gets it, and isRecording is set last.
     */
    private void recordWithDelay(long delay) {
        performers.showCountdown(delay);
        // Recordings are kept in a "recordings" folder under the app's files directory, created on
        // demand.
        File recordingPath = new File(getContext().getFilesDir(), "recordings");
        recordingPath.mkdirs();
        String dateText = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File recordingFile = new File(recordingPath, dateText + ".aac");
        getPlayerViewModel().setRecordingFile(recordingFile);
        // The pitch control's percent is cast to an int and passed along with the track, the
        // selected part and the offset from settings.
        saveRecording(recordingFile, getPlayable().getTrack(),
                getPlayerViewModel().getSelectedIndex(),
                settings.getPerformanceOffset(),
                (int) controlsByTag.get("pitchSeekBar").getPercent());
        if (audioService != null) {
            audioService.setRecordingFile(recordingFile);
        }
        getPlayerViewModel().setRecording(true);
    }
    /**
     * The repository gets the pitch converted with percentToPitch, while the RecordingCallback
     * keeps the raw percent, the part index and the track.
     */
    private void saveRecording(final File recordingFile, final Track track,
                               final int selectedIndex, final int offset,
                               final int pitch) {
        recordingRepository.createRecording(recordingFile.getAbsolutePath(),
                track,
                selectedIndex,
                offset,
                percentToPitch(pitch),
                new RecordingCallback(this, selectedIndex, pitch, track));
    }
    /**
     * Removes the stored performance by the recording's absolute path, the same path saveRecording
     * passed when creating it.
     */
    private void deletePerformanceWithRecording(File recordingFile) {
        performanceRepository.deleteByPath(recordingFile.getAbsolutePath());
    }
    // Intentionally does nothing.
    private void ignore() {}
}
