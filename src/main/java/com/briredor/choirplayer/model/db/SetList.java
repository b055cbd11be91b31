/*
 * Models a named set list whose entries are loaded lazily from the SetListEntry table, sorted
 * ascending by their order column, and cached in entries. Lookups such as containsPlayable and
 * hasPerformances go through getEntries, so their first use triggers a query. reloadEntries clears
 * the cache so that the next getEntries queries again.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.briredor.choirplayer.util2.PlayableIds;
import com.briredor.choirplayer.util2.StringUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SetList extends BaseModel {
    long id;

    String name;

    Date created;

    String author;

    List<SetListEntry> entries;

    /**
     * The order is the list size after adding, so orders count from 1; adding to a list of two
     * gives order 3. Because getEntries loads stored entries first, a new entry's order follows
     * theirs.
     */
    public void addSetListEntry(SetListEntry entry) {
        List<SetListEntry> setListEntries = getEntries();
        setListEntries.add(entry);
        entry.setOrder(getEntries().size());
        entry.setSetList(this);
    }

    public boolean containsPlayable(String playableId) {
        return getEntryForPlayableId(playableId) != null;
    }

    public String getAuthor() {
        return author;
    }

    public Date getCreated() {
        return created;
    }

    public List<SetListEntry> getEntries() {
        // An empty cached list counts as unloaded, so a set list with no entries queries the
        // database on every call.
        if (entries == null || entries.isEmpty()) {
            Where entriesQuery = SQLite.select().from(SetListEntry.class).where(SetListEntry_Table.setList_id.is(id));
            entriesQuery.orderBy(SetListEntry_Table.order, true);
            entries = entriesQuery.queryList();
        }
        if (entries == null)
            entries = new ArrayList<>();
        return entries;
    }

    public SetListEntry getEntryForPlayableId(String id) {
        // The set-list prefix is stripped before comparing. The comparison treats two nulls as
        // equal; an entry whose track or performance row is gone matches nothing.
        id = PlayableIds.stripSetListPrefix(id);
        for (SetListEntry entry : getEntries()) {
            if (entry.getPlayable() != null && StringUtils.equalsNullSafe(entry.getPlayable().getPlayableId(), id))
                return entry;
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean hasPerformances() {
        for (SetListEntry entry : getEntries()) {
            // Only the runtime type of the playable is checked; an entry with a null playable
            // fails instanceof and is skipped.
            if (entry.getPlayable() instanceof Performance)
                return true;
        }
        return false;
    }

    public void reloadEntries() {
        this.entries = null;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setName(String name) {
        this.name = name;
    }
}
