/*
 * Request for one team's details at the team/info path, chosen by team id; the setter returns this
 * for chaining.
 */
package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

public class TeamInfoApi implements IRequestApi {

    private String teamId;

    @Override
    public String getApi() {
        return "team/info";
    }

    public TeamInfoApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }
}
