/*
 * Request for a team's member nicknames at the team/members path, chosen by team id; the setter
 * chains.
 */
package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * The nicknames of a team's members.
 */
public class TeamMemberListApi implements IRequestApi {

    private String teamId;

    @Override
    public String getApi() {
        return "team/members";
    }

    public TeamMemberListApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }
}
