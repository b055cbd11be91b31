/*
 * Listens to the fragment manager's lifecycle and calls onReady on each BaseNavFragment when it
 * resumes.
 */
package com.briredor.choirplayer.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briredor.choirplayer.fragment.BaseNavFragment;

class RootFragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

        final RootActivity rootActivity;

        RootFragmentCallbacks(RootActivity rootActivity) {
            this.rootActivity = rootActivity;
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            // Other fragment types are ignored. onReady runs on every resume, not only the first.
            if (f instanceof BaseNavFragment) {
                ((BaseNavFragment)f).onReady();
            }
        }
    }
