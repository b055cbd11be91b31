/*
 * Plain join object that pairs one Performance with one Recording and exposes a long _id through
 * getId. The fields have package access, so same-package code can set them directly as well as
 * through the setters.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public final class Performance_Recording extends BaseModel {
    Performance performance;
    Recording recording;
    long _id;

    public final long getId() {
        return this._id;
    }

    public final Performance getPerformance() {
        return this.performance;
    }

    public final Recording getRecording() {
        return this.recording;
    }

    public final void setPerformance(Performance performance) {
        this.performance = performance;
    }

    public final void setRecording(Recording recording) {
        this.recording = recording;
    }
}
