/*
 * Asks the user to confirm logging out. The positive button's LogOutPositiveListener calls
 * performLogOut, which clears the session's logged-in user and then tells the listener set by
 * setListener, if there is one. The neutral button only closes the dialog.
 */
package com.briredor.choirplayer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayers.R;

public class LogOutDialogFragment extends DialogFragment
{

    private UserSession session = UserSession.getInstance();
    /**
     * Optional; when it is null the session is still cleared but nothing is notified.
     */
    private LogOutListener listener;

    public static LogOutDialogFragment newInstance()
    {
        return new LogOutDialogFragment();
    }

    final void performLogOut()
    {
        // The user is cleared before the listener runs, so onLogOut sees the session already
        // logged out.
        session.setLoggedInUser(null);
        if (listener != null)
        {
            listener.onLogOut();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.log_out_dialog_title);
        builder.setMessage(R.string.log_out_dialog_message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.log_out_dialog_pos_button, new LogOutPositiveListener(this));
        builder.setNeutralButton(R.string.log_out_dialog_neutral_button, null);
        return builder.create();
    }

    public void setListener(LogOutListener listener)
    {
        this.listener = listener;
    }

    public interface LogOutListener
    {
        void onLogOut();
    }
}
