/*
 * Builds the export form of a track. Metadata, lyrics and chapters are copied from the Track
 * behind an IPlayable, and one PartJson is added per entry of getFullIParts. When part configs are
 * given, they are matched to parts by position, so a set-list entry's mute, solo and volume
 * settings travel with the track. fromTrack exports the bare track with default part settings, and
 * the products list is always left empty.
 */
package com.briredor.choirplayer.model.json;

import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPartConfig;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.Chapter;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackJson {
    public String artist;
    public List<ChapterJson> chapters;
    public String decade;
    public String description;
    public String directURL;
    public String genre;
    public String key;
    public List<LyricJson> lyrics;
    public List<PartJson> parts;
    public String productId;
    public List<String> products;
    public String sampleURL;
    public int skillLevel;
    public String title;
    public String updateDateUTC;

    public static TrackJson fromPlayableAndPartConfigs(IPlayable playable, List<IPartConfig> list) {
        TrackJson trackJson = new TrackJson();
        Track track = playable.getTrack();
        trackJson.decade = track.getDecade();
        trackJson.products = new ArrayList();
        trackJson.lyrics = new ArrayList();
        for (Lyric lyric : track.getLyrics()) {
            trackJson.lyrics.add(LyricJson.fromLyric(lyric));
        }
        trackJson.updateDateUTC = track.getUpdateDate();
        trackJson.directURL = track.getPartURL();
        trackJson.sampleURL = track.getSampleURL();
        trackJson.description = track.getDescription();
        trackJson.skillLevel = track.getSkillLevel();
        trackJson.genre = track.getGenre();
        trackJson.artist = track.getArtist();
        trackJson.productId = track.getProductId();
        trackJson.title = track.getTitle();
        trackJson.key = track.getKey();
        trackJson.parts = new ArrayList();
        // A null list means no configs at all, so every part takes the defaults of
        // PartJson.fromIPart.
        if (list == null) {
            for (IPart fromIPart : track.getFullIParts()) {
                trackJson.parts.add(PartJson.fromIPart(fromIPart));
            }
        } else {
            List fullIParts = track.getFullIParts();
            // A part's index i in getFullIParts is compared with each config's getPart(); for
            // example, a config whose part is 2 applies to the third part.
            for (int i = 0; i < fullIParts.size(); i++) {
                IPart iPart = (IPart) fullIParts.get(i);
                IPartConfig iPartConfig = null;
                // The first config with a matching index wins; a part with no match gets the same
                // defaults as fromIPart.
                for (IPartConfig iPartConfig2 : list) {
                    if (iPartConfig2.getPart() == i) {
                        iPartConfig = iPartConfig2;
                        break;
                    }
                }
                trackJson.parts.add(PartJson.fromIPartAndConfig(iPart, iPartConfig));
            }
        }
        trackJson.chapters = new ArrayList();
        for (Chapter chapter : track.getChapters()) {
            trackJson.chapters.add(ChapterJson.fromChapter(chapter));
        }
        return trackJson;
    }

    public static TrackJson fromTrack(Track track) {
        // The track is passed as its own IPlayable, and the null list gives every part default
        // settings.
        return fromPlayableAndPartConfigs(track, null);
    }
}
