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
     * Passes the two values on to the host activity if it is an {@link OnItemMovedListener}
     */
    void notifyMoved(int oldPosition, int newPosition)
    {
        // Dropped silently when getActivity() is not an OnItemMovedListener.
        androidx.fragment.app.FragmentActivity host = getActivity();
        if (host instanceof OnItemMovedListener)
        {
            ((OnItemMovedListener) host).onItemMoved(oldPosition, newPosition);
        }
    }

    /**
     * Notifies the host activity as in {@link #notifyMoved(int, int)}, then closes the dialog
     */
    void notifyMovedAndClose(int oldPosition, int newPosition)
    {
        // The listener gets the values before dismiss() is called.
        notifyMoved(oldPosition, newPosition);
        dismiss();
    }

    /**
     * Passes an error string resource on to the host activity, then dismisses the dialog
     */
    void dismissWithError(int stringId)
    {
        // The string resource id goes in the oldPosition slot, with 1 in the newPosition slot.
        notifyMovedAndClose(stringId, 1);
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
