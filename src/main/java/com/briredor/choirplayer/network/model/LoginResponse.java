package com.briredor.choirplayer.network.model;

/**
 * Login response that adds a nested user whose data carries a display name; status and error come
 * from the base.
 */
public class LoginResponse extends BaseResponse{

    public User user;

    public class User {
        public Data data;

        public class Data {
            public String display_name;
        }
    }

}
