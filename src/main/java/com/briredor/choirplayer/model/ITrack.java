/*
 * A catalogue entry for a track that also serves as a list row: grouping, product and ownership
 * data, descriptive metadata, parts, chapters, lyrics and two URLs. The update date is held as a
 * string with a parsed Date getter beside it, and it is the one settable field.
 */
package com.briredor.choirplayer.model;

import java.util.ArrayList;
import java.util.Date;

public interface ITrack extends IListRow {
    String getKey();
    String getGroup();

    String getProductId();

    String getSubGroup();
    String getTitle();
    String getArtist();
    int getSkillLevel();
    boolean isOwned();
    boolean isFree();
    String getUpdateDate();
    void setUpdateDate(String date);
    Date getParsedUpdateDate();
    String getGenre();
    String getDescription();
    String getDecade();
    String getBand();
    ArrayList<? extends IPart> getIParts();
    ArrayList<? extends IChapter> getIChapters();
    ArrayList<? extends ILyric> getILyrics();
    String getSampleURL();
    String getPartURL();
}
