package com.briredor.choirplayer.network.model;

/**
 * Song response that adds nothing beyond the inherited status and error fields.
 */
public class SongResponse extends BaseResponse{
}
