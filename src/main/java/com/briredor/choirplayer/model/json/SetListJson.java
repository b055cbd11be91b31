package com.briredor.choirplayer.model.json;

import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.util2.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SetListJson {
    public String setlistCreatedAt;
    public String setlistCreatedBy;
    public String setlistName;
    public List<SetListEntryJson> setlistTracks;

    /**
     * Entries are reloaded before they are read. Performance entries, and entries whose track or
     * performance is gone, are left out, and position comes from each entry's own order, so the
     * exported positions can have gaps.
     */
    public static SetListJson fromSetList(SetList setList) {
        SetListJson setListJson = new SetListJson();
        setListJson.setlistName = setList.getName();
        setListJson.setlistCreatedBy = setList.getAuthor();
        Date created = setList.getCreated();
        // A missing created date is exported as null instead of being formatted.
        if (created != null) {
            setListJson.setlistCreatedAt = DateUtils.formatDate(created);
        } else {
            setListJson.setlistCreatedAt = null;
        }
        setListJson.setlistTracks = new ArrayList();
        setList.reloadEntries();
        for (SetListEntry setListEntry : setList.getEntries()) {
            if (setListEntry.getPlayable() != null && !(setListEntry.getPlayable() instanceof Performance)) {
                setListJson.setlistTracks.add(SetListEntryJson.fromSetListEntry(setListEntry));
            }
        }
        return setListJson;
    }
}
