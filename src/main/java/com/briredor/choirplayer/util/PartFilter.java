/*
 * Static lookups from part index to a layout view id, each taken from a five-entry table through
 * pick. An index outside 0 to 4, or a slot the layout lacks, gives -1. That value equals
 * View.NO_ID, so callers must check for it before looking the view up.
 */
package com.briredor.choirplayer.util;

import com.briredor.choirplayers.R;

/**
 * Part index (Parts.PARTS, 0-4) to the id of that part's view in fragment_performers; -1 where
 * the layout has no such view.
 */
public class PartFilter {

    /**
     * Both bounds are checked: part 2 gives ids[2], while -1 or 5 gives -1 rather than an
     * ArrayIndexOutOfBoundsException.
     */
    private static int pick(int part, int[] ids) {
        return part >= 0 && part < ids.length ? ids[part] : -1;
    }

    /** Extra view of the row. */
    public static int extraViewId(int part) {
        // Returns -1 for every part, so callers always take the no-view path.
        return -1;
    }

    /** Performer (volume) image, a direct child of bandLayout. */
    public static int volumeImageId(int part) {
        // The table is built anew on each call.
        return pick(part, new int[] {R.id.partVolumeImage0, R.id.partVolumeImage1,
                R.id.partVolumeImage2, R.id.partVolumeImage3, R.id.partVolumeImage4});
    }

    /** Mute toggle. */
    public static int muteToggleId(int part) {
        return pick(part, new int[] {R.id.partMute0, R.id.partMute1, R.id.partMute2,
                R.id.partMute3, R.id.partMute4});
    }

    /** Recorded-part icon; a long press opens the offset dialog. */
    public static int recordedIconId(int part) {
        return pick(part, new int[] {R.id.partRecorded0, R.id.partRecorded1, R.id.partRecorded2,
                R.id.partRecorded3, R.id.partRecorded4});
    }

    /** Volume icon that pulses while the part is recorded. */
    public static int volumeIconId(int part) {
        return pick(part, new int[] {R.id.partVolumeIcon0, R.id.partVolumeIcon1,
                R.id.partVolumeIcon2, R.id.partVolumeIcon3, R.id.partVolumeIcon4});
    }

    /** Button that selects the part to record. */
    public static int selectButtonId(int part) {
        return pick(part, new int[] {R.id.partSelect0, R.id.partSelect1, R.id.partSelect2,
                R.id.partSelect3, R.id.partSelect4});
    }

    /** Label. */
    public static int labelId(int part) {
        // Like extraViewId, never returns a real id.
        return -1;
    }

    /** Stage image. */
    public static int stageImageId(int part) {
        // The last slot is -1, so part 4 has no stage image while parts 0 to 3 do.
        return pick(part, new int[] {R.id.partStageImage0, R.id.partStageImage1,
                R.id.partStageImage2, R.id.partStageImage3, -1});
    }

    /** Part name. */
    public static int nameId(int part) {
        return pick(part, new int[] {R.id.partName0, R.id.partName1, R.id.partName2,
                R.id.partName3, R.id.partName4});
    }

    /** Row root. */
    public static int rowId(int part) {
        return pick(part, new int[] {R.id.partRow0, R.id.partRow1, R.id.partRow2,
                R.id.partRow3, R.id.partRow4});
    }

    /** Volume control (a VolumeView); every part has one. */
    public static int volumeControlId(int part) {
        return pick(part, new int[] {R.id.partVolume0, R.id.partVolume1, R.id.partVolume2,
                R.id.partVolume3, R.id.partVolume4});
    }

    /** Click volume button (part 5). */
    public static int clickVolumeButtonId() {
        // These take no index, because each button exists once in the layout rather than once per
        // part.
        return R.id.clickVolumeButton;
    }

    /** Count-in volume button (part 6). */
    public static int countInVolumeButtonId() {
        return R.id.countInVolumeButton;
    }
}
