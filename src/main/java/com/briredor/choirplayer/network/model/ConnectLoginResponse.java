package com.briredor.choirplayer.network.model;

/**
 * Token response fields: token type, access and refresh tokens, and expires_in.
 */
public class ConnectLoginResponse {
    public String token_type;
    public String access_token;
    public String refresh_token;
    public int expires_in;
}
