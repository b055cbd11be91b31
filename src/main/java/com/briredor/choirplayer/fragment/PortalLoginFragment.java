/*
 * Shows either a portal login form or a logged-in panel, chosen in onResume() from
 * PortalStateStore.isAuthenticated(). The username and password are the title and subtitle of an
 * activity-scoped TextStateViewModel, and they are copied back into the fields whenever the form
 * is shown. Login goes through ChoirRepository. Its callback returns to the UI thread, switches
 * the panels, and on success runs a ProductRestoreTask before sending a login result to the host.
 * Logout clears the store and runs a ProductRestoreTask, whose callback saves the store, restores
 * the form and sends a logout result.
 */
package com.briredor.choirplayer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briredor.choirplayer.api.ChoirRepository;
import com.briredor.choirplayer.presentation.PortalStateStore;
import com.briredor.choirplayer.purchase.ProductRestoreTask;
import com.briredor.choirplayer.playback.TextStateViewModel;
import com.briredor.choirplayers.R;

public class PortalLoginFragment extends BaseNavFragment {

    private ChoirRepository authManager = ChoirRepository.getInstance();
    private PortalStateStore sessionManager = PortalStateStore.getInstance();

    private EditText usernameInput;
    private EditText passwordInput;
    private TextView messageView;
    private Button submitButton;
    private ViewGroup loginForm;
    private ViewGroup loggedInViews;
    private TextView loggedInUsername;
    private Button logoutButton;
    private View forgotPasswordLink;


    /**
     * Opens the forgot-password page in whichever app handles ACTION_VIEW for that address.
     */
    private void onForgotPasswordClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.songbook.example/ForgotPassword")));
    }

    /**
     * A null message hides the view; any other message, even an empty one, shows it.
     */
    private void showMessage(String message) {
        messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        messageView.setText(message);
    }

    /**
     * FORCE_BACK is written only when true, so a missing key means false. Arguments are always
     * set, even when the bundle is empty.
     */
    public static PortalLoginFragment newInstance(boolean forceBack) {
        final PortalLoginFragment fragment = new PortalLoginFragment();
        final Bundle args = new Bundle();
        if (forceBack) {
            args.putBoolean("FORCE_BACK", true);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The credentials are read from the view model's title and subtitle rather than from the
     * EditTexts.
     */
    private void submitLogin() {
        messageView.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        submitButton.setText(R.string.please_wait);
        authManager.login(credentials.getTitle(), credentials.getSubtitle(), (loggedIn, message) -> {
            // The callback returns early when getActivity() is null, because the UI update below runs
            // through it.
            if (getActivity() == null) {
                return;
            }
            // All view changes are posted through runOnUiThread(), whatever thread the callback
            // runs on.
            getActivity().runOnUiThread(() -> {
                submitButton.setEnabled(true);
                submitButton.setText(R.string.login);
                if (loggedIn) {
                    showLoggedInState();
                    // The login result is sent only after the restore task calls back.
                    new ProductRestoreTask(() -> sendResult("ChoirPortalLoginFragment:login", null), sessionManager).execute();
                } else {
                    showLoginForm();
                }
                // The message is shown for both outcomes, and a null message hides the view.
                showMessage(message);
            });
        });
    }

    private void showLoggedInState() {
        // The logged-in label is filled from the store's getAuthToken().
        loggedInUsername.setText(sessionManager.getAuthToken());
        loggedInViews.setVisibility(View.VISIBLE);
        loginForm.setVisibility(View.GONE);
    }

    private void showLoginForm() {
        // The fields are refilled from the view model and then submit state is recomputed, so the
        // button matches that text.
        usernameInput.setText(credentials.getTitle());
        passwordInput.setText(credentials.getSubtitle());
        updateSubmitEnabled();
        loggedInViews.setVisibility(View.GONE);
        loginForm.setVisibility(View.VISIBLE);
    }

    private void logout() {
        // The store is cleared before the restore task runs; save() happens later, in the task's
        // callback.
        sessionManager.clear();
        new ProductRestoreTask(() -> {
            sessionManager.save();
            final Activity activity = getActivity();
            // Without getActivity() the login form is not restored and no logout result is sent.
            if (activity == null) {
                return;
            }
            // Only the form restore is posted to the UI thread. sendResult() runs directly in the
            // callback.
            activity.runOnUiThread(() -> showLoginForm());
            sendResult("ChoirPortalLoginFragment:logout", null);
        }, sessionManager).execute();
    }

    /**
     * Assigned in onCreate(). Every method that reads the fields from it depends on onCreate() having run first.
     */
    TextStateViewModel credentials;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so its values survive this fragment being
        // recreated and are shared with the activity's other fragments.
        credentials = androidx.lifecycle.ViewModelProviders.of(getActivity()).get(TextStateViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_potal_log_in, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loggedInViews = view.findViewById(R.id.loggedInViews);
        loginForm = view.findViewById(R.id.loginForm);
        usernameInput = view.findViewById(R.id.username);
        // Each field is given its initial text before its watcher is attached, so setting that
        // text does not trigger the watcher.
        usernameInput.setText(credentials.getTitle());
        usernameInput.addTextChangedListener(new PortalUsernameWatcher(this));
        // NEXT moves focus to the password field, and other actions fall through to default
        // handling.
        usernameInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                passwordInput.requestFocus();
                return true;
            }
            return false;
        });
        passwordInput = view.findViewById(R.id.password);
        passwordInput.setText(credentials.getSubtitle());
        passwordInput.addTextChangedListener(new PortalPasswordWatcher(this));
        // GO recomputes submit state and submits only when both fields are filled. GO is consumed
        // either way.
        passwordInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                updateSubmitEnabled();
                if (submitButton.isEnabled()) {
                    submitLogin();
                }
                return true;
            }
            return false;
        });
        messageView = view.findViewById(R.id.message);
        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(view1 -> submitLogin());
        loggedInUsername = view.findViewById(R.id.loggedInUsername);
        logoutButton = view.findViewById(R.id.logout);
        logoutButton.setOnClickListener(view1 -> logout());
        forgotPasswordLink = view.findViewById(R.id.forgotPasswordLink);
        forgotPasswordLink.setOnClickListener(this::onForgotPasswordClick);
    }

    /**
     * Enabled only when both fields hold at least one character. For example, "a" and "b" enables
     * it, while "a" and "" does not.
     */
    final void updateSubmitEnabled() {
        submitButton.setEnabled(usernameInput.getText().length() > 0 && passwordInput.getText().length() > 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        showRootPage(getString(R.string.login));
        // The panel is chosen again on every resume from the stored authentication state.
        if (sessionManager.isAuthenticated()) {
            showLoggedInState();
        } else {
            showLoginForm();
        }
    }
}
