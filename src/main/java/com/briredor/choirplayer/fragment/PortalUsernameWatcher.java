/*
 * Mirrors each edit of the portal username field into the fragment's credentials object, then has
 * the fragment recompute its submit button; the before and during callbacks do nothing.
 */
package com.briredor.choirplayer.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed portal username in the credentials view model (as its title) and recomputes the
 * submit button.
 */
class PortalUsernameWatcher implements TextWatcher {

    final PortalLoginFragment portalLoginFragment;

    PortalUsernameWatcher(PortalLoginFragment fragment) {
        portalLoginFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Stored before the recompute on the next line, so that recompute runs after credentials
        // already holds the new text.
        portalLoginFragment.credentials.setTitle(editable.toString());
        portalLoginFragment.updateSubmitEnabled();
    }
}
