/*
 * Drives a username and password sign-in screen with an optional looping background video.
 * onViewCreated() binds the views and attaches the package's helper listeners, each of which holds
 * this fragment and calls back into its package-private members. Submitting hides the message,
 * locks the button and hands both fields to LoginManager with a LoginResultCallback, which
 * restores the button and on success tells a LoginListener host. Video playback follows onStart()
 * and onStop(), with pause and resume in onPause() and onResume() only below API level N.
 */
package com.briredor.choirplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.briredor.choirplayer.api.LoginManager;
import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayers.R;

public class LoginFragment extends Fragment {

    private EditText usernameInput;
    /**
     * Read by the editor and result listeners. They are null after onDestroyView(), so a callback arriving
     * later would fail.
     */
    EditText passwordInput;
    TextView messageView;
    Button submitButton;
    private VideoView videoView;

    private LoginManager authService = LoginManager.getInstance();
    /**
     * The singletons are fetched when the fragment is constructed; accountStore is package-visible
     * so LoginResultCallback can record the logged-in user.
     */
    UserSession accountStore = UserSession.getInstance();

    /**
     * Called by SubmitClickListener and by PasswordEditorListener on GO. The button stays disabled
     * with the wait text until LoginResultCallback re-enables it, which it does for both outcomes.
     */
    final void submitLogin() {
        messageView.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        submitButton.setText(R.string.please_wait);
        authService.login(usernameInput.getText().toString(), passwordInput.getText().toString(), new LoginResultCallback(this));
    }

    /**
     * Builds an android.resource URI that points into this app's own package. It needs an attached
     * activity, because getActivity() is dereferenced.
     */
    private Uri buildVideoUri() {
        final String packageName = getActivity().getPackageName();
        isPortrait();
        return Uri.parse("android.resource://" + packageName + "/raw/-1");
    }

    /**
     * Returns without effect when videoView is null. Otherwise it sets the source, registers
     * LoopingPreparedListener so that playback repeats once prepared, and starts.
     */
    private void startVideo() {
        if (videoView == null) {
            return;
        }
        videoView.setVideoURI(buildVideoUri());
        videoView.setOnPreparedListener(new LoopingPreparedListener(this));
        videoView.start();
    }

    /**
     * Rotation 0 or 180 counts as portrait, measured against the device's natural orientation. The
     * result falls back to false when the window service or its default display is unavailable.
     */
    private boolean isPortrait() {
        final WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return false;
        }
        final Display display = manager.getDefaultDisplay();
        if (display == null) {
            return false;
        }
        final int rotation = display.getRotation();
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * Only a host activity that implements LoginListener is told. With any other activity, or with
     * none, a successful login goes unreported here.
     */
    final void notifyLoginListener() {
        final Activity activity = getActivity();
        if (activity instanceof LoginListener) {
            ((LoginListener) activity).onLoggedIn();
        }
    }

    private void stopVideo() {
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
    }

    /**
     * Submit is enabled only when both fields hold at least one character. For example, "ann" with
     * an empty password leaves it disabled.
     */
    final void updateSubmitEnabled() {
        submitButton.setEnabled(usernameInput.getText().length() > 0 && passwordInput.getText().length() > 0);
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped before super.onDestroyView() and before videoView is nulled.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroyView();
        // The fragment outlives its view, so every view field is released and the old hierarchy is
        // not kept.
        usernameInput = null;
        passwordInput = null;
        messageView = null;
        submitButton = null;
        videoView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Below API level N, playback is paused here and resumed in onResume(). From N on, only
        // onStart() and onStop() manage it.
        if (videoView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView.resume();
        }
        // Recomputed on each resume so the button matches whatever text the fields hold when the
        // screen returns.
        updateSubmitEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();
        startVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopVideo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_log_in, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameInput = view.findViewById(R.id.username);
        // One watcher instance is shared by both fields.
        final LoginInputWatcher updateListener = new LoginInputWatcher(this);
        usernameInput.addTextChangedListener(updateListener);
        usernameInput.setOnEditorActionListener(new UsernameEditorListener(this));
        passwordInput = view.findViewById(R.id.password);
        passwordInput.addTextChangedListener(updateListener);
        passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
        messageView = view.findViewById(R.id.message);
        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Implemented by the host activity to hear of a successful login through
     * notifyLoginListener().
     */
    public interface LoginListener {
        void onLoggedIn();
    }

}
