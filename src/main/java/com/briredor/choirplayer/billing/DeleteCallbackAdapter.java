/*
 * Bridges delete-task events to DownloadManager: a "done" result notifies listeners of completion,
 * any other result, null included, notifies nothing, and each progress message goes to
 * notifyDeleteError.
 */
package com.briredor.choirplayer.billing;

class DeleteCallbackAdapter implements DownloadManager.DeleteListener {

    final DownloadManager manager;

    DeleteCallbackAdapter(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeleteFinished(String result) {
        if ("done".equals(result)) {
            manager.notifyDeleteComplete();
        }
    }

    @Override
    public void onDeleteProgress(String progress) {
        manager.notifyDeleteError(progress);
    }
}
