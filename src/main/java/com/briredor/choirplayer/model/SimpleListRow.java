/*
 * A list row with a title and an optional subtitle.
 */
package com.briredor.choirplayer.model;

public class SimpleListRow implements IListRow {
    private String mTitle;
    private String mSubTitle;

    /**
     * Leaves the subtitle null, as HeaderRowItem does.
     */
    public SimpleListRow(String title) {
        this.mTitle = title;
    }

    public SimpleListRow(String title, String subTitle) {
        this.mTitle = title;
        this.mSubTitle = subTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }
}
