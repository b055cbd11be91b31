/*
 * Public string fields for an access token, its expiry and its type.
 */
package com.briredor.choirplayer.model.remote;

public class AuthResponse {
    public String access_token;
    public String expires_in;
    public String token_type;
} // class
