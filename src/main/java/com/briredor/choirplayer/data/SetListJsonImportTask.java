/*
 * Imports a set list from its JSON form inside one database transaction. The SetList row is saved
 * first, and then each JSON entry is tied to a track found locally by product ID or, failing that,
 * fetched from the remote track repository and created in the same wrapper. For every entry with a
 * track, part settings are matched to the track's parts by name and saved through
 * SetListPartConfigRepository, followed by pitch and speed. The finished set list goes to the
 * owner's deliverResult.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.Parts;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.json.PartJson;
import com.briredor.choirplayer.model.json.SetListEntryJson;
import com.briredor.choirplayer.model.json.SetListJson;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.util2.DateUtils;
import com.briredor.choirplayer.util2.StringUtils;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SetListJsonImportTask implements ITransaction {
    final SetListRepository owner;
    final SetListJson json;
    final BaseRepository.ResultCallback callback;

    SetListJsonImportTask(SetListRepository setListRepository, SetListJson setListJson, BaseRepository.ResultCallback resultCallback) {
        this.owner = setListRepository;
        this.json = setListJson;
        this.callback = resultCallback;
    }

    // Creates the set list with its entries and part settings; entries whose track can't be found are skipped.
    @Override
    public void execute(DatabaseWrapper db) {
        Iterator<PartJson> it;
        SetList setList = new SetList();
        setList.setName(this.json.setlistName);
        setList.setAuthor(this.json.setlistCreatedBy);
        setList.setCreated(DateUtils.parseDate(this.json.setlistCreatedAt));
        // Saved before any entry so the entries can reference it.
        setList.save(db);
        TrackRepository trackRepository = TrackRepository.getInstance();
        com.briredor.choirplayer.api.TrackRepository remoteTrackRepository = com.briredor.choirplayer.api.TrackRepository.getInstance();
        SetListPartConfigRepository partConfigRepository = SetListPartConfigRepository.getInstance();
        for (SetListEntryJson setListEntryJson : this.json.setlistTracks) {
            SetListEntry setListEntry = new SetListEntry();
            setListEntry.setSetList(setList);
            setListEntry.setOrder(setListEntryJson.position);
            Track track = trackRepository.findByProductId(setListEntryJson.track.productId);
            if (track == null) {
                // The remote lookup returns its result directly, so it runs while the transaction
                // is open. A null DTO leaves the entry without a track.
                TrackDTO trackDto = remoteTrackRepository.findTrackByProductId(setListEntryJson.track.productId);
                if (trackDto != null) {
                    // The new track is written in the same wrapper, so it is rolled back with the
                    // rest if the import fails.
                    track = trackRepository.createFromRemoteTrack(trackDto, db);
                }
            }
            if (track != null) {
                setListEntry.setTrack(track);
                // Saved before its part configs, so saveConfig sees a non-zero entry id.
                setListEntry.save(db);
                List<Part> parts = track.getParts();
                // The copy lets each matched JSON part be removed, so two track parts with the
                // same name take two different JSON parts in order.
                List<PartJson> remainingParts = new ArrayList<>(setListEntryJson.track.parts);
                // i is the part's position in track.getParts() and is stored as the config's part
                // index. For example, with track parts [Soprano, Alto] and JSON parts [alto,
                // soprano], Soprano gets index 0 from "soprano" and Alto gets index 1 from "alto".
                for (int i = 0; i < parts.size(); i++) {
                    Part part = parts.get(i);
                    PartJson partJson = null;
                    it = remainingParts.iterator();
                    while (it.hasNext()) {
                        partJson = it.next();
                        if (StringUtils.equalsIgnoreCaseNullSafe(partJson.partName, part.getName())) {
                            break;
                        }
                        // Reset so that a pass with no name match ends with null.
                        partJson = null;
                    }
                    // Track parts with no matching JSON part get no config row, and JSON parts
                    // with no matching track part are ignored.
                    if (partJson != null) {
                        remainingParts.remove(partJson);
                        partConfigRepository.saveConfig(setListEntry, i, PartJson.convertVolumeFromJson(partJson.volume), partJson.isMute, partJson.isSolo, db);
                    }
                }
                // Pitch and speed are stored as the pseudo-parts -1 and -2.
                partConfigRepository.saveConfig(setListEntry, Parts.PART_PITCH, SetListEntryJson.percentFromJsonPitchSpeedValue(setListEntryJson.pitch), false, false, db);
                partConfigRepository.saveConfig(setListEntry, Parts.PART_SPEED, SetListEntryJson.percentFromJsonPitchSpeedValue(setListEntryJson.speed), false, false, db);
            }
        }
        // Delivered only after every entry has been handled. A failure before this point goes to
        // SetListJsonErrorHandler.
        owner.deliverResult(callback, setList);
    }
}
