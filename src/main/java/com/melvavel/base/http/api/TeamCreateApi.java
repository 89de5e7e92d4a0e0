package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Creates a team owned by the user; answers the new team's id.
 */
public class TeamCreateApi implements IRequestApi {

    private String userUid;
    private String teamName;

    @Override
    public String getApi() {
        return "team/create";
    }

    public TeamCreateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public TeamCreateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }
}
