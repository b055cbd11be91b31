/*
 * Holds a title and subtitle as plain ViewModel fields; setting them notifies nobody, so readers
 * must call the getters again to see changes.
 */
package com.briredor.choirplayer.playback;

import androidx.lifecycle.ViewModel;

public class TextStateViewModel extends ViewModel {

    private String subtitle;
    private String title;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
