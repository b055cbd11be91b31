package com.briredor.choirplayer.fragment.performers;

/**
 * Callbacks for a part selected or long-pressed in the performers view, each given a part number.
 */
public interface PartActionListener {
   void onPartSelected(final int part);
   void onPartLongPressed(final int part);
}
