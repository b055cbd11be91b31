package com.briredor.choirplayer.activity;

import android.animation.ObjectAnimator;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebViewClient that is called when the description is done loading. */
class PageLoadListener extends WebViewClient {
    final BundleInfoActivity activity;

    PageLoadListener(BundleInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the description to alpha 0 and animates it to 1 over 300 ms, so it appears only after
     * the HTML and stylesheet have loaded.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Fade in the web view.
        activity.descriptionView.setAlpha(0f);
        activity.descriptionView.setVisibility(View.VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofFloat(activity.descriptionView, "alpha", 0f, 1f);
        animation.setDuration(300);
        animation.start();
    }
}
