// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: Model, the marker of
// anything that is stored.
package com.raizlabs.android.dbflow.structure;

/**
 * Empty here, while DBFlow's Model declares save, delete, update, insert and exists.
 */
public interface Model {
}
