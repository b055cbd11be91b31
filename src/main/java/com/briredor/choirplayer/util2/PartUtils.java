/*
 * Returns the first part config whose getPart equals the given number, or null for a null list or
 * when nothing matches.
 */
package com.briredor.choirplayer.util2;

import com.briredor.choirplayer.model.IPartConfig;

import java.util.List;

public class PartUtils {
    public static IPartConfig findPart(List<? extends IPartConfig> partConfigs, int partNumber) {
        if (partConfigs == null) return null;

        for (IPartConfig partConfig : partConfigs) {
            if (partConfig.getPart() == partNumber) {
                return partConfig;
            }
        }
        return null;
    }
}
