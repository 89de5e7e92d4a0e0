/*
 * Holds the user uid and nickname, both set once in the constructor and read through getters;
 * CreateTeamActivity reads the uid from here.
 */
package com.melvavel.jimsdk.http.model;

/**
 * The signed-in user, as sign-in stores it.
 */
public class LoginModel {

    private String userUID;
    private String nickname;

    public LoginModel(String userUID, String nickname) {
        this.userUID = userUID;
        this.nickname = nickname;
    }

    public String getUserUID() {
        return userUID;
    }

    public String getNickname() {
        return nickname;
    }
}
