package com.briredor.choirplayer.model;

public interface IDownloadable {

    /**
     * Get an identifier that represents this item
     * @return Identifier
     */
    String getIdentifier();

    /**
     * Get name that can be displayed to the user
     * @return Display name
     */
    String getName();
    /**
     * URI to fetch from, the directory name to store under, and the resulting local file paths.
     */
    String getDownloadUri();

    String getDirName();

    String []getLocalPaths();

    boolean isOnDevice();
}
