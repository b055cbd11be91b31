package com.briredor.choirplayer.playback;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.lifecycle.ViewModel;

/**
 * Per-part volumes default to 100. Only volumes are persisted, never overrides or partOrder.
 */
public class PlayerVolumes extends ViewModel {

    private static final String TAG = "PlayerVolumes";

    private SparseIntArray volumes = new SparseIntArray();

    private SparseIntArray overrides = new SparseIntArray();

    private int[] partOrder = null;

    public int getOverride(int index, int defaultValue) {
        return overrides.get(index, defaultValue);
    }

    public int getVolume(int index) {
        return getVolumeOrDefault(index, 100);
    }

    public void setOverride(int index, int volume) {
        overrides.put(index, volume);
    }

    public void setVolume(int index, int volume) {
        volumes.put(index, volume);
    }

    /**
     * Writes each key and value, in ascending key order, each pair followed by "|". Keys 0 and 3
     * holding 80 and 60 give "0:80|3:60|".
     */
    private String serializeVolumes() {

        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < volumes.size(); i++) {

            sb.append(volumes.keyAt(i)).append(":").append(volumes.valueAt(i)).append("|");
        }

        return sb.toString();
    }

    public void removeOverride(int index) {

        overrides.delete(index);
    }

    public int getVolumeOrDefault(int index, int defaultValue) {
        return volumes.get(index, defaultValue);
    }

    /**
     * Clears in-memory state only; the saved preferences keep their value until saveVolumes runs.
     */
    public void clearVolumes() {
        volumes.clear();
        overrides.clear();

        partOrder = null;
    }

    public void setPartOrder(int[] partOrder) {
        this.partOrder = partOrder;
    }

    public int[] getPartOrder() {
        return partOrder;
    }

    /**
     * Replaces volumes but leaves overrides and partOrder untouched. The prefs file and key
     * must match saveVolumes.
     */
    public void restoreVolumes(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("playerState", Context.MODE_PRIVATE);

        String volumeString = sharedPrefs.getString("volumes", "");
        volumes = parseVolumes(volumeString);
    }

    public void saveVolumes(Context context) {

        SharedPreferences.Editor stateEditor = context.getSharedPreferences("playerState", Context.MODE_PRIVATE).edit();

        stateEditor.putString("volumes", serializeVolumes());
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        stateEditor.apply();
    }

    /**
     * "0:80|3:60|" restores keys 0 and 3. A value saved without its key takes its position as key,
     * so "80|60|" restores keys 0 and 1. An empty string gives an empty map.
     */
    private SparseIntArray parseVolumes(String volumeString) {

        SparseIntArray volumeMap = new SparseIntArray();

        if ("".equals(volumeString)) return volumeMap;

        // split drops the trailing empty entry left by the final "|".
        String[] volumeValues = volumeString.split("\\|");

        for (int i = 0; i < volumeValues.length; i++) {
            String volStr = volumeValues[i];

            int part = i;
            int vol;
            try {
                String[] partAndVolume = volStr.split(":");
                if (partAndVolume.length == 2) {
                    part = Integer.parseInt(partAndVolume[0]);
                    volStr = partAndVolume[1];
                }
                vol = Integer.parseInt(volStr);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Error parsing stored volume", e);
                // An unreadable entry falls back to 100, the same default getVolume uses, so later
                // entries keep their positions.
                vol = 100;
            }


            volumeMap.put(part, vol);
        }

        return volumeMap;
    }
}
