package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Renames or pins a team; fields left null are not changed.
 */
public class TeamUpdateApi implements IRequestApi {

    private String teamId;
    private String teamName;
    /** "1" pins the team to the top of the list. */
    private String top;

    @Override
    public String getApi() {
        return "team/update";
    }

    public TeamUpdateApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamUpdateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }

    public TeamUpdateApi setTop(String top) {
        this.top = top;
        return this;
    }
}
