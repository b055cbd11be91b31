package com.briredor.choirplayer.activity;

import android.view.View;

import com.mikepenz.aboutlibraries.b.a_2;
import com.mikepenz.aboutlibraries.c_2;
import com.mikepenz.aboutlibraries.e;

/**
 * Every callback returns false except c and the one taking c_2.c_3, which also opens the website
 * through RootActivity.
 */
class AboutLibrariesClickListener implements e.a_2 {

    final RootActivity rootActivity;

    AboutLibrariesClickListener(RootActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    @Override
    public void a(View v) { }

    @Override
    public boolean a(View v, a_2 lib) { return false; }

    @Override
    public boolean b(View v, a_2 lib) { return false; }

    @Override
    public boolean c(View v, a_2 lib) { return true;  }

    @Override
    public boolean a(View v, c_2.c_3 about) { rootActivity.openWebsite(); return true; }

    @Override
    public boolean b(View v) { return false; }

    @Override
    public boolean f(View v, a_2 lib) {
        return false;
    }

    @Override
    public boolean d(View v, a_2 lib) {
        return false;
    }

    @Override
    public boolean e(View v, a_2 lib) { return false; }
}
