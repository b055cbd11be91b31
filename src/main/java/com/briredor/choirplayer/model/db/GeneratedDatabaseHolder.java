/*
 * Registers the tracks database with the DB library entirely from constructors. The holder adds a
 * Date type converter and one database definition. That definition registers a model adapter per
 * table, container adapters for four models and one migration per schema version from 15 to 30,
 * and reports the name and version from TracksDatabase. Registration is complete as soon as the
 * holder is instantiated.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * The registry that the DB library's annotation processor used to generate, written by hand:
 * the Date converter and TracksDatabase with its tables, containers and migrations.
 * FlowManager.init(Context) loads this class by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        // Every Date field of the models in this holder is stored through the library's
        // DateConverter.
        typeConverters.put(Date.class, new DateConverter());
        // Keyed by the TracksDatabase class; the definition receives this holder and passes it on
        // to every adapter it creates.
        putDatabase(TracksDatabase.class, new TracksDatabaseDefinition(this));
    }

    /**
     * TracksDatabase.db, version TracksDatabase.VERSION. The migrations keep the order in which
     * TracksDatabase lists them, one version each, ending at 30.
     */
    static final class TracksDatabaseDefinition extends DatabaseDefinition {
        /**
         * A new table needs its own adapter line here beside the others, built with the same
         * holder and this definition.
         */
        TracksDatabaseDefinition(DatabaseHolder holder) {
            addModelAdapter(new Track_Adapter(holder, this));
            addModelAdapter(new Part_Adapter(holder, this));
            addModelAdapter(new Lyric_Adapter(holder, this));
            addModelAdapter(new Chapter_Adapter(holder, this));
            addModelAdapter(new Recording_Adapter(holder, this));
            addModelAdapter(new Performance_Adapter(holder, this));
            addModelAdapter(new Performance_Recording_Adapter(holder, this));
            addModelAdapter(new PerformancePartConfig_Adapter(holder, this));
            addModelAdapter(new SetList_Adapter(holder, this));
            addModelAdapter(new SetListEntry_Adapter(holder, this));
            addModelAdapter(new SetListPartConfig_Adapter(holder, this));
            addModelAdapter(new Group_Adapter(holder, this));
            addModelAdapter(new GroupTrack_Adapter(holder, this));
            // Container adapters are registered only for Track, Performance, SetList and
            // SetListEntry, not for the other tables.
            addContainerAdapter(new Track_Container(holder, this));
            addContainerAdapter(new Performance_Container(holder, this));
            addContainerAdapter(new SetList_Container(holder, this));
            addContainerAdapter(new SetListEntry_Container(holder, this));
            // Keys are target versions, one migration each; the library runs those above a
            // device's stored version up to TracksDatabase.VERSION, so a new migration takes the
            // next number and VERSION must reach it.
            addMigration(15, new TracksDatabase.AddDateToSetList());
            addMigration(16, new TracksDatabase.AddPerformanceIdToSetListEntry());
            addMigration(17, new TracksDatabase.BimmPlayerMigration());
            addMigration(18, new TracksDatabase.CleanInvalidSetListEntries());
            addMigration(19, new TracksDatabase.AddMuteAndSoloToSetListPartConfig());
            addMigration(20, new TracksDatabase.AddClick2IntroAndVoxToPart());
            addMigration(21, new TracksDatabase.AddOriginalPitchToRecording());
            addMigration(22, new TracksDatabase.AddShouldDownloadToTrack());
            addMigration(23, new TracksDatabase.AddHighlightClickAndCountToPart());
            addMigration(24, new TracksDatabase.AddGroupAndSubGroupToTrack());
            addMigration(25, new TracksDatabase.AddIsOwnedToTrack());
            addMigration(26, new TracksDatabase.AddOffsetToRecording());
            addMigration(27, new TracksDatabase.ClearTrackDatabaseForFreeTrackChanges());
            addMigration(28, new TracksDatabase.AddBandToTrack());
            addMigration(29, new TracksDatabase.ClearTrackDatabase());
            addMigration(30, new TracksDatabase.AddPartUrlToTrack());
        }

        @Override
        public String getDatabaseName() {
            // Name and version both come from TracksDatabase, so they are declared in one place.
            return TracksDatabase.NAME;
        }

        @Override
        public int getDatabaseVersion() {
            return TracksDatabase.VERSION;
        }
    }
}
