/*
 * Turns a SetListEntry into its export form: its order becomes position, its track carries the
 * entry's part configs, and pitch and speed come from the configs whose part is Parts.PART_PITCH
 * or Parts.PART_SPEED. Pitch and speed are stored as percentages with 50 as neutral and exported
 * as whole ten-percent steps; percentFromJsonPitchSpeedValue maps them back.
 */
package com.briredor.choirplayer.model.json;

import com.briredor.choirplayer.model.IPartConfig;
import com.briredor.choirplayer.model.Parts;
import com.briredor.choirplayer.model.db.SetListEntry;

import java.util.List;

public class SetListEntryJson {
    public int pitch;
    public int position;
    public int speed;
    public TrackJson track;

    public static SetListEntryJson fromSetListEntry(SetListEntry setListEntry) {
        SetListEntryJson setListEntryJson = new SetListEntryJson();
        setListEntryJson.position = setListEntry.getOrder();
        setListEntryJson.track = TrackJson.fromPlayableAndPartConfigs(setListEntry.getPlayable(), (List) setListEntry.getIPartConfigs());
        // The scan stops once both pitch and speed are non-zero; a value left at 0, because its
        // config is absent or at 50, keeps it going to the end.
        for (IPartConfig iPartConfig : setListEntry.getPartConfigs()) {
            if (iPartConfig.getPart() == Parts.PART_PITCH) {
                setListEntryJson.pitch = pitchSpeedValueFromPercent(iPartConfig.getVolume());
            }
            if (iPartConfig.getPart() == Parts.PART_SPEED) {
                setListEntryJson.speed = pitchSpeedValueFromPercent(iPartConfig.getVolume());
            }
            if (!(setListEntryJson.pitch == 0 || setListEntryJson.speed == 0)) {
                break;
            }
        }
        return setListEntryJson;
    }

    /**
     * Rounds (percent - 50) / 10 to a whole step: 70 gives 2, 30 gives -2, and 50 is exactly 0.
     */
    private static int pitchSpeedValueFromPercent(int percent) {
        if (percent == 50) {
            return 0;
        }
        if (percent > 50) {
            return Math.round(0.1f * ((float) (percent - 50)));
        }
        return Math.round(0.1f * ((float) (percent - 50)));
    }

    public static int percentFromJsonPitchSpeedValue(int value) {
        if (value == 0) {
            return 50;
        }
        // Maps the other way: 2 gives 70 and -2 gives 30.
        return value > 0 ? 50 + (value * 10) : 50 - (10 * Math.abs(value));
    }
}
