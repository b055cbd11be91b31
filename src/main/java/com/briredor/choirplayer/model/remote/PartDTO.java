/*
 * Describes one audio clip in a mix through a file reference, a display name and flags marking its
 * role, such as highlight, vox cue, count, intro or click.
 */
package com.briredor.choirplayer.model.remote;

import com.briredor.choirplayer.logging.UriUtils;
import com.briredor.choirplayer.model.IPart;

/**
 * Represents a single audio clip to be rendered as part of a mix in a arrangement
 */
public class PartDTO implements IPart {
    String fileName;
    String partName;

    boolean highlight;
    boolean isVoxCue;
    boolean isCount;
    boolean isIntro;
    boolean isClick;
    boolean isClick2;
    boolean isClick1;

    /* Interface Implementation */
    @Override
    public String getLocalFile() {
        // Runs the stored file reference through UriUtils.getFileName, so callers get a derived
        // name rather than fileName as stored.
        return UriUtils.getFileName(getFile());
    }
    @Override
    public String getFile() {return fileName;}
    @Override
    public String getName() {return partName;}
    @Override
    public boolean isHighlight()
    {
        return highlight;
    }
    @Override
    public boolean isVoxCue()
    {
        return isVoxCue;
    }
    @Override
    public boolean isCount()
    {
        return isCount;
    }
    @Override
    public boolean isIntro()
    {
        return isIntro;
    }
    @Override
    public boolean isClick()
    {
        // Either isClick or isClick1 marks the primary click, and isClick2 is reported on its own.
        return (isClick || isClick1);
    }
    @Override
    public boolean isClick2()
    {
        return isClick2;
    }
    @Override
    public int getOffset() { return 0; }
} // class
