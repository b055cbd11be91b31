/*
 * Builds the JSON form of a part from an IPart and, optionally, its IPartConfig. It also converts
 * volumes between the stored scale and the JSON scale, which is one fifth of the stored value.
 */
package com.briredor.choirplayer.model.json;

import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPartConfig;

public class PartJson {
    public String fileName;
    public boolean isClick1;
    public boolean isClick2;
    public boolean isIntro;
    public boolean isMute;
    public boolean isSolo;
    public boolean isVoxCue;
    public String partName;
    public int volume;

    /**
     * Integer division, so 100 becomes 20 and 73 becomes 14; the remainder is lost.
     */
    public static int convertVolumeForJson(int volume) {
        return volume / 5;
    }

    public static PartJson fromIPart(IPart iPart) {
        return fromIPartAndConfig(iPart, null);
    }

    public static PartJson fromIPartAndConfig(IPart iPart, IPartConfig iPartConfig) {
        int i = 100;
        PartJson partJson = new PartJson();
        partJson.partName = iPart.getName();
        partJson.fileName = iPart.getFile();
        partJson.isClick1 = iPart.isClick();
        partJson.isClick2 = iPart.isClick2();
        partJson.isIntro = iPart.isIntro();
        partJson.isVoxCue = iPart.isVoxCue();
        // Without a config the part is exported unmuted and not soloed, at volume 100, which
        // converts to 20.
        partJson.isMute = iPartConfig != null && iPartConfig.isMute();
        partJson.isSolo = iPartConfig != null && iPartConfig.isSolo();
        if (iPartConfig != null) {
            i = iPartConfig.getVolume();
        } else if (!(iPart.isClick() || iPart.isCount() || iPart.isVoxCue() || iPart.isIntro())) {
        }
        partJson.volume = convertVolumeForJson(i);
        return partJson;
    }

    /**
     * Values up to 20 are read as JSON scale and multiplied by 5, so 20 becomes 100; larger values
     * such as 25 are kept as they are.
     */
    public static int convertVolumeFromJson(int volume) {
        return volume > 20 ? volume : volume * 5;
    }
}
