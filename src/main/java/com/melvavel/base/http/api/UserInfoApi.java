/*
 * Holds the profile shape. UserInfo is set once through its constructor and then exposes only
 * getters for the user id, avatar and nickname, with no setters.
 */
package com.melvavel.base.http.api;

/**
 * The signed-in user's profile.
 */
public class UserInfoApi {

    public static class UserInfo {
        private String userUid;
        private String avatar;
        private String nickname;

        public UserInfo(String userUid, String avatar, String nickname) {
            this.userUid = userUid;
            this.avatar = avatar;
            this.nickname = nickname;
        }

        public String getUserUid() {
            return userUid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
