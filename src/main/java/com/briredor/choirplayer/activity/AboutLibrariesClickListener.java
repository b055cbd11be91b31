/*
 * Handles clicks on the about-libraries screen for RootActivity, which is held in the one field
 * the constructor sets.
 */
package com.briredor.choirplayer.activity;

import android.view.View;

import com.mikepenz.aboutlibraries.entity.Library;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsConfiguration;

/**
 * Every callback returns false except onLibraryBottomClicked and the one taking Libs.SpecialButton, which also opens the website
 * through RootActivity.
 */
class AboutLibrariesClickListener implements LibsConfiguration.LibsListener {

    /**
     * Only onExtraClicked uses this reference, to open the website.
     */
    final RootActivity rootActivity;

    AboutLibrariesClickListener(RootActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    @Override
    public void onIconClicked(View v) { }

    @Override
    public boolean onLibraryAuthorClicked(View v, Library lib) { return false; }

    @Override
    public boolean onLibraryAuthorLongClicked(View v, Library lib) { return false; }

    /**
     * Returning true marks the bottom click as handled, so the library skips its own action for
     * it. A false return lets the library's default action run.
     */
    @Override
    public boolean onLibraryBottomClicked(View v, Library lib) { return true;  }

    /**
     * Every special button opens the website, because the argument is never checked.
     */
    @Override
    public boolean onExtraClicked(View v, Libs.SpecialButton about) { rootActivity.openWebsite(); return true; }

    @Override
    public boolean onIconLongClicked(View v) { return false; }

    @Override
    public boolean onLibraryContentLongClicked(View v, Library lib) {
        return false;
    }

    @Override
    public boolean onLibraryBottomLongClicked(View v, Library lib) {
        return false;
    }

    @Override
    public boolean onLibraryContentClicked(View v, Library lib) { return false; }
}
