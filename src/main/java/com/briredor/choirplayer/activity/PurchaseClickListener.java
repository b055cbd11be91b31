/*
 * Purchase-button listener that forwards every click to BundleInfoActivity.purchaseBundle, which
 * starts the billing flow for the shown bundle.
 */
package com.briredor.choirplayer.activity;

import android.view.View;

class PurchaseClickListener implements View.OnClickListener {
    final BundleInfoActivity activity;

    PurchaseClickListener(BundleInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.purchaseBundle();
    }
}
