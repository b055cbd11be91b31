// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: TypeConverter, a model
// type stored as a column type and read back.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {
    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
