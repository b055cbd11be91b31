/*
 * Holds one song as a DBFlow model row, together with its lyric, chapter and part rows, which are
 * looked up by this track's id and cached in fields on first use. The clear methods delete those
 * child rows and null the matching caches so the next getter reloads them. The player reads
 * per-part arrays (local paths, offsets, pitches, performance flags) that are built in the same
 * part order, so index i refers to the same part in each. Playability requires the download flag,
 * ownership, and every named part file existing under the directory that TrackFiles gives for this
 * track.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.data.GroupTrackRepository;
import com.briredor.choirplayer.data.SampleTrackManager;
import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.IDownloadable;
import com.briredor.choirplayer.model.ILyric;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.util2.DateUtils;
import com.briredor.choirplayer.util2.PartLookup;
import com.briredor.choirplayer.util2.TrackFiles;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Track extends BaseModel implements ITrack, IDownloadable, IPlayable {

  /**
   * Key that Lyric, Chapter and Part rows point back to through their track_id column.
   */
  long id;
  List<Lyric> lyrics;
  List<Chapter> chapters;
  List<Part> parts;
  /**
   * Parts that are neither click nor count parts, derived from parts by getFullParts.
   */
  List<Part> fullParts;
  String title;
  String artist;
  String band;
  String key;
  String genre;
  String description;
  String decade;
  String subGroup;
  String group;
  boolean shouldDownload;
  boolean isOwned;
  int skillLevel;
  String sampleURL;
  String productID;
  String updatedDate;
  String partURL;
  /**
   * Boxed so that null means the lyric rows have not been counted yet.
   */
  private Boolean hasLyrics;

  /**
   * Also nulls the cached list and flag so the next getLyrics and hasLyrics reload them.
   */
  public void clearLyrics() {
    SQLite.delete().from(Lyric.class).where(Lyric_Table.track_id.is(id)).execute();
    lyrics = null;
    hasLyrics = null;
  }

  public void clearChapters() {
    SQLite.delete().from(Chapter.class).where(Chapter_Table.track_id.is(id)).execute();
    chapters = null;
  }

  public void clearParts() {
    SQLite.delete().from(Part.class).where(Part_Table.track_id.is(id)).execute();
    parts = null;
  }

  public List<Lyric> getLyrics() {
    // An empty cached list counts as not loaded, so a track with no lyric rows runs this query on
    // every call.
    if (lyrics == null || lyrics.isEmpty()) {
      lyrics = SQLite.select().from(Lyric.class).where(Lyric_Table.track_id.is(id)).queryList();
    }
    // Ensures callers get a list, never null.
    if (lyrics == null) {
      lyrics = new ArrayList<>();
    }

    return lyrics;
  }

  public List<Chapter> getChapters() {
    // As with lyrics, an empty cache is re-queried each time.
    if (chapters == null || chapters.isEmpty()) {
      chapters = SQLite.select().from(Chapter.class).where(Chapter_Table.track_id.is(id)).queryList();
    }
    if (chapters == null) {
      chapters = new ArrayList<>();
    }

    return chapters;
  }

  public List<Part> getParts() {
    // Parts come back in query order, which sets the index order of every per-part array below.
    if (parts == null || parts.isEmpty()) {
      parts = SQLite.select().from(Part.class).where(Part_Table.track_id.is(id)).queryList();
    }
    if (parts == null) {
      parts = new ArrayList<>();
    }
    return parts;
  }

  public List<Part> getFullParts() {
    // Example: parts [soprano, click, alto] gives [soprano, alto]. Like the other caches, an empty
    // result is rebuilt on the next call.
    if (fullParts == null || fullParts.isEmpty()) {
      this.fullParts = new ArrayList<>();
      for (Part p : getParts()) {
        if (!p.isClick() && !p.isCount()) {
          fullParts.add(p);
        }
      }
    }
    return fullParts;
  }

  /**
   * The parameter shadows the id field. Matching uses Chapter's own ID, and the cast holds because
   * getIChapters returns the list from getChapters.
   */
  public IChapter getChapter(long id) {
    for (IChapter chapter : getIChapters()) {
      if (((Chapter)chapter).getID() == id) {
        return chapter;
      }
    }
    return null;
  }

  /**
   * Uses a half-open range, so with chapters 0–5000 and 5000–9000, ms 5000 falls in the second.
   * Returns null past the last end or before the first start.
   */
  public IChapter getChapterAtTime(float ms) {
    for (IChapter c : getIChapters()) {
      if (ms >= c.getStartTimeMs() && ms < c.getEndTimeMs()) {
        return c;
      }
    }
    return null;
  }

  @Override
  public long getTrackId() {
    return getID();
  }

  @Override
  public Track getTrack() {
    return this;
  }

  @Override
  public String getName() {
    // Example: artist "Choir" and title "Hymn" give "Choir - Hymn". A null field prints as "null".
    return getArtist() + " - " + getTitle();
  }

  @Override
  public String getSubTitle() {
    return getArtist();
  }

  public long getID() {
    return id;
  }

  @Override
  public String getIdentifier() {
    return getPlayableId();
  }

  @Override
  public String getDirName() {
    // Folder name is the slug of the track key, so tracks with equal keys share a folder.
    return TrackFiles.toSlug(TrackFiles.trackKey(this));
  }

  @Override
  public int getSkillLevel() {
    return skillLevel;
  }

  @Override
  public String getSubGroup() {
    return subGroup;
  }

  @Override
  public String getUpdateDate() {
    return updatedDate;
  }

  @Override
  public String getPartURL() {
    return partURL;
  }

  @Override
  public Date getParsedUpdateDate() {
    return DateUtils.parseUtcDate(getUpdateDate());
  }

  @Override
  public boolean isFree() {
    // Free means the sample manager lists this track as a sample.
    return SampleTrackManager.isSampleTrack(this);
  }

  @Override
  public String getDownloadUri() {
    return getPartURL();
  }

  @Override
  public ArrayList<? extends IPart> getIParts() {
    // The unchecked raw cast hands back the cached parts list itself rather than a copy.
    return (ArrayList)getParts();
  }

  @Override
  public ArrayList<? extends IPart> getFullIParts() {
    return (ArrayList)getFullParts();
  }

  @Override
  public ArrayList<? extends ILyric> getILyrics() {
    return (ArrayList)getLyrics();
  }

  @Override
  public ArrayList<? extends IChapter> getIChapters() {
    return (ArrayList)getChapters();
  }

  @Override
  public String getProductId() {
    return productID;
  }

  @Override
  public boolean isOwned() {
    return isOwned;
  }

  public boolean getShouldDownload() {
    return shouldDownload;
  }

  @Override
  public String getPlayableId() {
    return getProductId();
  }

  @Override
  public boolean isAbleToPlay() {
    // All three must hold: marked for download, files present, and owned.
    return getShouldDownload() && isOnDevice() && isOwned();
  }

  @Override
  public String[] getLocalPaths() {
    return getPartLocalPaths();
  }

  /**
   * Gives file names relative to the track folder, in part order. Entries may be null or empty,
   * and isOnDevice skips those.
   */
  private String[] getPartFiles() {
    ArrayList<? extends IPart> parts = getIParts();
    String[] partFiles = new String[parts.size()];
    for (int i = 0; i < parts.size(); i++) {
      partFiles[i] = parts.get(i).getLocalFile();
    }
    return partFiles;
  }

  @Override
  public String[] getPartLocalPaths() {
    ArrayList<? extends IPart> parts = getIParts();
    String[] partPaths = new String[parts.size()];
    // Example: folder "/data/song" and file "alto.mp3" give "/data/song/alto.mp3". A part with a
    // null file name yields a path ending in "/null".
    String trackDir = TrackFiles.trackFile(ChoirApplication.getContext(), this);
    for (int i = 0; i < parts.size(); i++) {
      partPaths[i] = trackDir + "/" + parts.get(i).getLocalFile();
    }
    return partPaths;
  }

  @Override
  public int[] getPartOffsets() {
    // Offsets line up by index with getPartLocalPaths.
    ArrayList<? extends IPart> parts = getIParts();
    int[] offsets = new int[parts.size()];
    for (int i = 0; i < offsets.length; i++) {
      offsets[i] = parts.get(i).getOffset();
    }
    return offsets;
  }

  @Override
  public double[] getPartPerformancesOriginalPitch() {
    // One zero entry per part, keeping the array aligned with the paths and offsets.
    double[] originalPitches = new double[getIParts().size()];
    Arrays.fill(originalPitches, 0f);
    return originalPitches;
  }

  @Override
  public boolean[] getPartPerformances() {
    // One false entry per part, so no part is marked as a performance.
    boolean[] performances = new boolean[getIParts().size()];
    Arrays.fill(performances, false);
    return performances;
  }

  @Override
  public boolean isOnDevice() {
    // Stops at the first missing file. Parts with no file name are not checked, so a track with no
    // parts counts as on device.
    String[] parts = getPartFiles();
    String trackDir = TrackFiles.trackFile(ChoirApplication.getContext(), this);
    for (String s : parts) {
      if (s != null && !"".equals(s)) {
        File f = new File(trackDir, s);
        if (!f.exists()) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public String getSampleURL() {
    return sampleURL;
  }

  @Override
  public IPart getPart(int id) {

    // Passes the requested id straight to PartLookup over the same ordered part list.
    return PartLookup.getPartAt((ArrayList)getIParts(), id);
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getArtist() {
    return artist;
  }

  @Override
  public String getBand() {
    return band;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public String getGenre() {
    return genre;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getDecade() {
    return decade;
  }

  @Override
  public String getGroup() {
    return group;
  }

  public boolean isChoirPortal() {
    // True when the group repository holds group ids for this track's product id.
    return GroupTrackRepository.getInstance().hasGroupIds(getProductId());
  }

  @Override
  public boolean hasClick() {
    // True as soon as any part is a click part. With no parts the result is false.
    for (Part p : getParts()) {
      if (p.isClick()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasCount() {
    // Same scan as hasClick, but for count parts.
    for (Part p : getParts()) {
      if (p.isCount()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The setters change only the in-memory field. Nothing here writes the change to the database.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setBand(String band) {
    this.band = band;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDecade(String decade) {
    this.decade = decade;
  }

  public void setSubGroup(String subGroup) {
    this.subGroup = subGroup;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public void setShouldDownload(boolean shouldDownload) {
    this.shouldDownload = shouldDownload;
  }

  public void setIsOwned(boolean isOwned) {
    this.isOwned = isOwned;
  }

  public void setSkillLevel(int skillLevel) {
    this.skillLevel = skillLevel;
  }

  public void setSampleURL(String sampleURL) {
    this.sampleURL = sampleURL;
  }

  public void setPartURL(String partURL) {
    this.partURL = partURL;
  }

  public void setProductID(String productID) {
    this.productID = productID;
  }

  /**
   * getParsedUpdateDate reads this string as a UTC date through DateUtils.
   */
  @Override
  public void setUpdateDate(String updatedDate) {
    this.updatedDate = updatedDate;
  }

  @Override
  public boolean hasLyrics() {
    // Counted once and then cached. Only clearLyrics resets it, so lyric rows added some other way
    // are not seen until then.
    if (hasLyrics == null) {
      // count of lyric rows stored for this track
      hasLyrics = SQLite.selectCountOf().from(Lyric.class).where(Lyric_Table.track_id.eq(id)).count() > 0L;
    }
    return hasLyrics;
  }
}
