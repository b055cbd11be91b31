/*
 * A row for display lists: a title and a subtitle that may be null.
 */
package com.briredor.choirplayer.model;

public interface IListRow {
    String getTitle();
    String getSubTitle();
}
