/*
 * Builds Part rows from an IPart description through a lazily created singleton. createPart links
 * the part to its track, copies the name, file and every flag from the source, and saves the part
 * only when a database wrapper is given.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Track;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class PartRepository extends BaseRepository<Part> {
    private static PartRepository instance;

    private PartRepository() {}

    public static PartRepository getInstance() {
        if (instance == null) {
            instance = new PartRepository();
        }
        return instance;
    }

    public Part createPart(Track trackAssociation, IPart partData, DatabaseWrapper transaction) {
        Part part = new Part();
        part.associateTrack(trackAssociation);
        part.setName(partData.getName());
        part.setFile(partData.getFile());
        part.setIsHighlight(partData.isHighlight());
        part.setIsClick(partData.isClick());
        part.setIsClick2(partData.isClick2());
        part.setIsCount(partData.isCount());
        part.setIsIntro(partData.isIntro());
        part.setIsVoxCue(partData.isVoxCue());
        // With a null transaction the part is returned unsaved, and the caller must save it later.
        // With a wrapper, the save joins the caller's transaction.
        if (transaction != null) {
            part.save(transaction);
        }
        return part;
    }
}
