/*
 * Maps PerformancePartConfig objects to and from the PerformancePartConfig SQLite table for
 * DBFlow's ModelAdapter. The binders fill statement parameters or ContentValues for the part,
 * volume and performance_id columns, loadFromCursor reads a row back into an object, and the query
 * strings define the table and its two insert forms. The binders that include the id put the
 * primary key first and then delegate to the insert binders with an offset of one, so both inserts
 * share one column order. The auto-increment hooks let the framework write the generated row id
 * back into the object after an insert.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.b.e;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class PerformancePartConfig_Adapter extends ModelAdapter<PerformancePartConfig> {
    public PerformancePartConfig_Adapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(definition);
    }

    /**
     * Fills the four placeholders of getCompiledStatementQuery: id goes to index 1, and passing
     * offset 1 shifts the insert binder so that part, volume and performance_id land at indexes 2,
     * 3 and 4.
     */
    public final void bindToStatement(DatabaseStatement statement, PerformancePartConfig performancePartConfig) {
        statement.bindLong(1, performancePartConfig.id);
        bindToInsertStatement(statement, performancePartConfig, 1);
    }

    @Override public final void bindToContentValues(ContentValues contentValues, PerformancePartConfig performancePartConfig) {
        contentValues.put(PerformancePartConfig_Table.id.a(), performancePartConfig.id);
        bindToInsertValues(contentValues, performancePartConfig);
    }

    /**
     * Statement indexes are 1-based and start at i + 1. With i = 0 the three placeholders of
     * getInsertStatementQuery get part, volume and performance_id, and with i = 1 they follow the
     * id.
     */
    @Override public final void bindToInsertStatement(DatabaseStatement statement, PerformancePartConfig performancePartConfig, int i) {
        statement.bindLong(i + 1, performancePartConfig.part);
        statement.bindLong(i + 2, performancePartConfig.volume);
        e performance = performancePartConfig.performance;
        // Without a performance, SQL NULL is bound for performance_id instead of a number, so the
        // row is linked to no performance.
        if (performance != null) {
            statement.bindLong(i + 3, performance.d("id"));
        } else {
            statement.bindNull(i + 3);
        }
    }

    public final void bindToInsertValues(ContentValues contentValues, PerformancePartConfig performancePartConfig) {
        contentValues.put(PerformancePartConfig_Table.part.a(), performancePartConfig.part);
        contentValues.put(PerformancePartConfig_Table.volume.a(), performancePartConfig.volume);
        if (performancePartConfig.performance != null) {
            contentValues.put(PerformancePartConfig_Table.performance_id.a(), performancePartConfig.performance.d("id"));
        } else {
            // Uses a literal quoted column name rather than a table property, so a rename of
            // performance_id in getCreationQuery must be repeated here.
            contentValues.putNull("`performance_id`");
        }
    }

    /**
     * Untyped overloads for callers holding a plain Model; they cast, so passing any other model
     * type throws ClassCastException.
     */
    public void bindToStatement(DatabaseStatement statement, Model model) {
        bindToStatement(statement, (PerformancePartConfig) model);
    }

    public void bindToInsertValues(ContentValues contentValues, Model model) {
        bindToInsertValues(contentValues, (PerformancePartConfig) model);
    }

    @Override public final String getTableName() {
        return "`PerformancePartConfig`";
    }

    @Override public final Class<PerformancePartConfig> getModelClass() {
        return PerformancePartConfig.class;
    }

    /**
     * An id of zero or less means the object was never inserted, so false is returned without
     * touching the database; otherwise it counts the rows that match the primary key clause.
     */
    @Override public final boolean exists(PerformancePartConfig performancePartConfig, DatabaseWrapper wrapper) {
        return performancePartConfig.id > 0 && new Select(Method.count()).from(PerformancePartConfig.class).where(getPrimaryConditionClause(performancePartConfig)).count(wrapper) > 0;
    }

    @Override public final ConditionGroup getPrimaryConditionClause(PerformancePartConfig performancePartConfig) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(PerformancePartConfig_Table.id.eq(performancePartConfig.id));
        return clause;
    }

    @Override public final String getCreationQuery() {
        // The foreign key points at the Performance table's id with NO ACTION on update and
        // delete, so the database itself changes no rows; Performance_Adapter's delete removes
        // part configs on its own.
        return "CREATE TABLE IF NOT EXISTS `PerformancePartConfig`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`part` INTEGER,`volume` INTEGER,`performance_id` INTEGER, FOREIGN KEY(`performance_id`) REFERENCES " + FlowManager.getTableName(Performance.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override public final String getInsertStatementQuery() {
        // Leaves out id so that SQLite assigns it through AUTOINCREMENT; this form pairs with
        // bindToInsertStatement at offset 0.
        return "INSERT INTO `PerformancePartConfig`(`part`,`volume`,`performance_id`) VALUES (?,?,?)";
    }

    @Override public final String getCompiledStatementQuery() {
        return "INSERT INTO `PerformancePartConfig`(`id`,`part`,`volume`,`performance_id`) VALUES (?,?,?,?)";
    }

    @Override public final a_2 getProperty(String str) {
        return PerformancePartConfig_Table.getProperty(str);
    }

    /**
     * Receives the row id generated by an insert and stores it on the object, so a later exists
     * check makes a real query instead of returning false early.
     */
    @Override public final void updateAutoIncrement(PerformancePartConfig performancePartConfig, Number number) {
        performancePartConfig.id = number.longValue();
    }

    @Override public final Number getAutoIncrementingId(PerformancePartConfig performancePartConfig) {
        return performancePartConfig.id;
    }

    @Override public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override public final d[] getAllColumnProperties() {
        return PerformancePartConfig_Table.getAllColumnProperties();
    }

    @Override public final void loadFromCursor(Cursor cursor, PerformancePartConfig performancePartConfig) {
        // Each column is looked up by name, so the cursor may carry any subset of columns; an
        // absent column (index -1) or a NULL value sets the primitive to 0.
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            performancePartConfig.id = 0;
        } else {
            performancePartConfig.id = cursor.getLong(columnIndex);
        }
        int columnIndex2 = cursor.getColumnIndex("part");
        if (columnIndex2 == -1 || cursor.isNull(columnIndex2)) {
            performancePartConfig.part = 0;
        } else {
            performancePartConfig.part = cursor.getInt(columnIndex2);
        }
        int columnIndex3 = cursor.getColumnIndex("volume");
        if (columnIndex3 == -1 || cursor.isNull(columnIndex3)) {
            performancePartConfig.volume = 0;
        } else {
            performancePartConfig.volume = cursor.getInt(columnIndex3);
        }
        int columnIndex4 = cursor.getColumnIndex("performance_id");
        // Unlike the other columns, an absent or NULL performance_id leaves the existing
        // performance field untouched instead of clearing it.
        if (columnIndex4 != -1 && !cursor.isNull(columnIndex4)) {
            // Only the key is loaded; the performance stays a stub container.
            com.raizlabs.android.dbflow.structure.b.b_2 performanceContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Performance.class);
            performanceContainer.a("id", Long.valueOf(cursor.getLong(columnIndex4)));
            performancePartConfig.performance = performanceContainer;
        }
    }

    @Override public final PerformancePartConfig newInstance() {
        return new PerformancePartConfig();
    }
}
