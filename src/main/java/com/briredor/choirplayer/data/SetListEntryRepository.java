package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.db.SetListEntry;

public class SetListEntryRepository extends BaseRepository<SetListEntry> {
    private static SetListEntryRepository instance;

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static SetListEntryRepository getInstance() {
        if (instance == null) {
            instance = new SetListEntryRepository();
        }
        return instance;
    }
}
