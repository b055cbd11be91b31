package com.briredor.choirplayer.fragment.performers;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.briredor.choirplayer.binder.AudioServiceHolder;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.service.PlayableHolder;
import com.briredor.choirplayers.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the record views, the audio binder and the part listeners. View fields are null before
 * bindViews runs and after onDestroyView clears them.
 */
public abstract class BaseRecordFragment extends Fragment implements PerformersView {
    private ChoirPlayerAudioService.AudioServiceBinder audioBinder;
    private List<PartActionListener> listeners = new ArrayList<PartActionListener>();
    private PlayerViewModel viewModel;

    View recordButton;
    TextView countdownText;
    private View partExplainView;
    private View promptTextView;

    // Refreshes the views, then starts the bound audio service; called from the listeners of this package
    void refreshAndStartPlayback() {
        // Views are refreshed before playback starts. With no binder, nothing plays.
        refreshRecordViews();
        ChoirPlayerAudioService.AudioServiceBinder binder = audioBinder;
        if (binder != null) {
            binder.play();
            binder.setRecording(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. EventBus rejects registering the same subscriber
        // twice, so the two calls must stay matched.
        EventBus.getDefault().unregister(this);
        audioBinder = null;
        listeners.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refreshRecordViews and setFadeListener skip null views, so they can still run after this.
        recordButton = null;
        countdownText = null;
        partExplainView = null;
        promptTextView = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Replaces any binder taken from an earlier event with the one held now, then redraws.
        audioBinder = PlayableHolder.getInstance().get();
        refreshRecordViews();
    }
    /**
     * Calls onPartSelected on each listener. This is synchronized on the fragment, as
     * notifyPartLongPressed is.
     */
    protected synchronized void notifyPartSelected(int part) {
        for (PartActionListener listener : listeners) {
            listener.onPartSelected(part);
        }
    }

    @Override
    public void showRecordButton() {
        Animation fadeOutToVisible = new AlphaAnimation(0f, 1f);
        // Fades from transparent to opaque over 500 ms. recordButton must already be bound.
        fadeOutToVisible.setDuration(500);
        recordButton.setVisibility(View.VISIBLE);
        recordButton.startAnimation(fadeOutToVisible);
    }

    @Override
    public void cancelCountdown() {
        // Cancel first so that refreshRecordViews hides the counter and can show the prompt again.
        viewModel.cancelCountdown();
        refreshRecordViews();
    }

    @Override
    public void refreshRecordViews() {
        // viewModel, set in onCreate, must be non-null here.
        boolean isCountingDown = getViewModel().isCountdownRunning();
        if (countdownText != null) {
            countdownText.setVisibility(isCountingDown ? View.VISIBLE : View.INVISIBLE);
            // Seconds are rounded up: 2500 ms shows "3", 1 ms shows "1" and 0 ms shows "0".
            countdownText.setText((String.valueOf((int)Math.ceil((getViewModel().getCountdownMillis() / 1000d)))));
        }
        int selectedIndex = viewModel.getSelectedIndex();
        // -1 means no part is selected.
        boolean hasPart = selectedIndex != -1;
        if (partExplainView != null) {
            // The explanation and the prompt show only when no countdown runs and no part is
            // selected.
            partExplainView.setVisibility(!isCountingDown && !hasPart ? View.VISIBLE : View.INVISIBLE);
        }
        if (promptTextView != null) {
            promptTextView.setVisibility(!isCountingDown && !hasPart ? View.VISIBLE : View.INVISIBLE);
        }
        updateRecordState(selectedIndex);
    }
    protected abstract void updateRecordState(int selectedIndex);

    ChoirPlayerAudioService.AudioServiceBinder getAudioBinder() {
        return audioBinder;
    }

    protected PlayerViewModel getViewModel() {
        return viewModel;
    }

    @Subscribe
    public void onAudioBinderChangedEvent(AudioServiceHolder audioServiceBinder) {
        audioBinder = audioServiceBinder.getServiceBinder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void removePartListener(PartActionListener partActionListener) {
        listeners.remove(partActionListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        viewModel = ViewModelProviders.of(getActivity()).get(PlayerViewModel.class);
        viewModel.observeCountdown().observe(this, new CountdownObserver(this));
    }
    protected void selectPart(int part) {
        // The index is stored before refreshRecordViews so that updateRecordState receives the new
        // selection. Listeners are notified after that.
        viewModel.setSelectedIndex(part);
        refreshRecordViews();
        notifyPartSelected(part);
    }

    @Override
    public void addPartListener(PartActionListener partActionListener) {
        listeners.add(partActionListener);
    }
    @Override
    public void setFadeListener(Animation.AnimationListener fadeListener) {
        Animation fadeOutToHidden = new AlphaAnimation(1f, 0f);
        fadeOutToHidden.setDuration(500);
        fadeOutToHidden.setAnimationListener(new HidingAnimationListener(this, fadeListener));
        // If no view is bound, nothing animates and fadeListener is never called.
        if (recordButton != null) {
            recordButton.startAnimation(fadeOutToHidden);
        }
    }
    protected synchronized void notifyPartLongPressed(int part) {
        for (PartActionListener listener : listeners) {
            listener.onPartLongPressed(part);
        }
    }
    private void bindViews(View rootView) {
        recordButton = rootView.findViewById(R.id.record);
        promptTextView = rootView.findViewById(R.id.recordPromptText);
        partExplainView = rootView.findViewById(R.id.recordPartExplain);
        countdownText = rootView.findViewById(R.id.recordCountdownText);
    }

    @Override
    public void showCountdown(long millis) {
        // Start the countdown first so that refreshRecordViews sees it running and shows the counter.
        viewModel.startCountdown(millis);
        refreshRecordViews();
    }
}
