package com.briredor.choirplayer.fragment.performers;

/**
 * Mute and solo callbacks, each given a part number.
 */
public interface PartActionListener {
   void onMute(final int part);
   void onSolo(final int solo);
}
