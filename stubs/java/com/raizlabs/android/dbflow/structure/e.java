// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: BaseModel; each call
// goes through the model's adapter, so that the adapter's cascades run.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.c.h;

@SuppressWarnings("unchecked")
public class e implements j {
    private k<e> modelAdapter() {
        return (k<e>) FlowManager.getModelAdapter(getClass());
    }

    public void save() {
        modelAdapter().save(this);
    }

    public void save(h wrapper) {
        modelAdapter().save(this, wrapper);
    }

    public void insert() {
        modelAdapter().insert(this);
    }

    public void insert(h wrapper) {
        modelAdapter().insert(this, wrapper);
    }

    public void update() {
        modelAdapter().update(this);
    }

    public void update(h wrapper) {
        modelAdapter().update(this, wrapper);
    }

    public void delete() {
        modelAdapter().delete(this);
    }

    public void delete(h wrapper) {
        modelAdapter().delete(this, wrapper);
    }
}
