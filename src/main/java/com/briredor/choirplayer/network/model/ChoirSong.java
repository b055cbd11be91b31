package com.briredor.choirplayer.network.model;

/**
 * Plain data holder tying a product id and trackManagerId to choir group ids.
 */
public class ChoirSong {
    public String productId;
    public String trackManagerId;
    public String[] choirGroupIds;
}
