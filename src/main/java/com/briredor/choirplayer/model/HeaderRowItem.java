/*
 * A list row that carries a title only; its subtitle is always null.
 */
package com.briredor.choirplayer.model;

public class HeaderRowItem implements IListRow {
    private String mTitle;

    public HeaderRowItem(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return null;
    }
}
