/*
 * Ends a product restore task on every billing restore outcome, so its completion listener fires
 * whether the restore succeeds, completes or fails.
 */
package com.briredor.choirplayer.purchase;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.logging.AppLog;

class ProductRestoreCallback implements BillingManager.RestoreCallback {
    final ProductRestoreTask callerTask;
    final ProductRestoreTask restoreTask;

    ProductRestoreCallback(ProductRestoreTask task, ProductRestoreTask task2) {
        callerTask = task;
        restoreTask = task2;
    }

    @Override
    public void onRestoreSuccess() {
        restoreTask.finish();
    }

    @Override
    public void onRestoreComplete() {
        restoreTask.finish();
    }

    @Override
    public void onRestoreError(String error) {
        // The error is logged after finishing but not passed on; the listener sees the same onDone
        // as on success.
        restoreTask.finish();
        AppLog.logError(ProductRestoreTask.TAG, "Error restoring products after state update");
    }
}
