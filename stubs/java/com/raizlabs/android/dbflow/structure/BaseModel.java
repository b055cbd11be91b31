// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: BaseModel; each call
// goes through the model's adapter, so that the adapter's cascades run.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Has no exists() or load(), which DBFlow's BaseModel also offers.
 */
@SuppressWarnings("unchecked")
public class BaseModel implements Model {
    private ModelAdapter<BaseModel> modelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public void save() {
        modelAdapter().save(this);
    }

    public void save(DatabaseWrapper wrapper) {
        modelAdapter().save(this, wrapper);
    }

    public void insert() {
        modelAdapter().insert(this);
    }

    public void insert(DatabaseWrapper wrapper) {
        modelAdapter().insert(this, wrapper);
    }

    public void update() {
        modelAdapter().update(this);
    }

    public void update(DatabaseWrapper wrapper) {
        modelAdapter().update(this, wrapper);
    }

    public void delete() {
        modelAdapter().delete(this);
    }

    public void delete(DatabaseWrapper wrapper) {
        modelAdapter().delete(this, wrapper);
    }
}
