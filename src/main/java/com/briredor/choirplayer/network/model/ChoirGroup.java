package com.briredor.choirplayer.network.model;

/**
 * Plain data holder for a choir group's id, logo URL and name.
 */
public class ChoirGroup {
    public String id;
    public String logoUrl;
    public String name;
}
