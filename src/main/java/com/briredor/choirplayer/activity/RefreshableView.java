/*
 * Contract for anything that can be told to refresh its view.
 */
package com.briredor.choirplayer.activity;

public interface RefreshableView {

    public void refreshView();

}
