/*
 * Reveals the track description WebView with a 300 millisecond fade from fully transparent to
 * fully opaque each time a page finishes loading.
 */
package com.briredor.choirplayer.activity;

import android.animation.ObjectAnimator;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TrackInfoWebViewClient extends WebViewClient {

    final TrackInfoActivity activity;

    TrackInfoWebViewClient(TrackInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // fade the description in once the page has loaded
        activity.descriptionWebView.setAlpha(0.0f);
        // Alpha is set to 0 before the view becomes visible, so it doesn't appear fully opaque
        // before the animation starts.
        activity.descriptionWebView.setVisibility(View.VISIBLE);
        ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(activity.descriptionWebView, "alpha", 0.0f, 1.0f);
        contentViewAnimator.setDuration(300);
        contentViewAnimator.start();
    }
}
