/*
 * Abstract base holding the status and error strings shared by the login and song responses.
 */
package com.briredor.choirplayer.network.model;

public abstract class BaseResponse {
    public String status;
    public String error;
}
