/*
 * Base fragment that passes page display requests to the hosting activity when it implements
 * MessageDisplay, and passes results and attach notices to it when it implements NavigationHost.
 * With any other host, or with none, each of these calls does nothing. When a "FORCE_BACK" boolean
 * is present in the fragment arguments, it overrides the menu-and-back flag that the caller
 * passes.
 */
package com.briredor.choirplayer.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briredor.choirplayer.activity.MessageDisplay;

public class BaseNavFragment extends Fragment {
    /**
     * Shorthand that passes false for showMenuAndBack, though a "FORCE_BACK" argument can still
     * turn it on.
     */
    protected void showPage(String message, int iconId, View.OnClickListener actionListener){
        showPage(message, false, iconId, actionListener);
    }

    protected void showPage(String message, boolean showMenuAndBack, int iconId, View.OnClickListener actionListener){
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MessageDisplay))
            return;

        MessageDisplay display = (MessageDisplay)activity;

        // The argument wins over the parameter, because getBoolean returns the caller's value only
        // when the key is absent.
        Bundle args = getArguments();
        if (args != null) {
            showMenuAndBack = args.getBoolean("FORCE_BACK", showMenuAndBack);
        }

        display.showMessageWithAction(message, showMenuAndBack, iconId, actionListener);
    }

    /**
     * Sends the message to the host's showMessage with menu and back off, unless "FORCE_BACK" in
     * the arguments turns them on.
     */
    protected void showRootPage(String message){
        navigateTo(message, false);
    }

    protected void navigateTo(String message, boolean showMenuAndBack){
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MessageDisplay))
            return;
        MessageDisplay display = (MessageDisplay)activity;

        Bundle args = getArguments();
        if (args == null && showMenuAndBack) {
            showMenuAndBack = true;
        } else if (args != null){
            showMenuAndBack = args.getBoolean("FORCE_BACK", showMenuAndBack);
        }

        display.showMessage(message, showMenuAndBack);
    }

    /**
     * Hands a result bundle, addressed by page tag, to the host, which decides where it goes.
     */
    public void sendResult(String tag, Bundle args){
        FragmentActivity activity = getActivity();

        if (activity instanceof BaseNavFragment.NavigationHost) {
            ((BaseNavFragment.NavigationHost)activity).onResult(tag, args);
        }

    }

    public void onReady(){

    }

    /**
     * Each time the host activity finishes creation, the host is told this fragment is attached so
     * it can keep a reference to it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseNavFragment.NavigationHost) {
            ((BaseNavFragment.NavigationHost)activity).onFragmentAttached(this);
        }
    }

    /**
     * Callback interface for activities hosting this fragment.
     */
    public interface NavigationHost {
        void onResult(String targetPageTag, Bundle result);
        void onFragmentAttached(Fragment fragment);
    }
}
