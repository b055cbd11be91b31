package com.briredor.choirplayer.dialog;

import android.os.Bundle;

import com.briredor.choirplayer.fragment.BaseNavFragment;

/**
 * Base class for fragments that are presented as dialogs. This class passes results and other
 * notifications on to the host activity where it supports them.
 */
public abstract class BaseDialogFragment extends androidx.fragment.app.DialogFragment
{

    /**
     * Only a BaseNavFragment.NavigationHost returned by getActivity() gets the result; otherwise it is
     * dropped with no error.
     */
    protected void sendResult(String key, Bundle bundle)
    {
        androidx.fragment.app.FragmentActivity host = getActivity();
        if (host instanceof BaseNavFragment.NavigationHost)
        {
            ((BaseNavFragment.NavigationHost) host).onResult(key, bundle);
        }
    }

    /**
     * Passes the message on to the host activity if it is an {@link OnMessageListener}
     */
    void showMessage(int messageId, int length)
    {
        // Dropped silently when getActivity() is not an OnMessageListener.
        androidx.fragment.app.FragmentActivity host = getActivity();
        if (host instanceof OnMessageListener)
        {
            ((OnMessageListener) host).onMessage(messageId, length);
        }
    }

    /**
     * Notifies the host activity as in {@link #showMessage(int, int)}, then closes the dialog
     */
    void showMessageAndDismiss(int messageId, int length)
    {
        // The listener gets the values before dismiss() is called.
        showMessage(messageId, length);
        dismiss();
    }

    /**
     * Passes an error string resource on to the host activity, then dismisses the dialog
     */
    void dismissWithError(int stringId)
    {
        // The string resource id goes out with length 1.
        showMessageAndDismiss(stringId, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // onFragmentAttached reaches only a NavigationHost; other hosts get nothing.
        androidx.fragment.app.FragmentActivity host = getActivity();
        if (host instanceof BaseNavFragment.NavigationHost)
        {
            ((BaseNavFragment.NavigationHost) host).onFragmentAttached(this);
        }
    }
}
