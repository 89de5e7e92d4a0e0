/*
 * Read-only holder for one team: id, name, invite code, register page content and four invite
 * counts (today, yesterday, month and total). Fields have getters only and are filled from outside
 * this class.
 */
package com.melvavel.base.http.model;

/**
 * A team with its invite counts; the home summary uses the same shape.
 */
public class TeamInfoModel {

    private String teamId;
    private String teamName;
    private String inviteCode;
    private String registerHtml;
    private int todayInviteNum;
    private int yesterdayInviteNum;
    private int mouthInviteCount;
    private int totalInviteNum;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getRegisterHtml() {
        return registerHtml;
    }

    public int getTodayInviteNum() {
        return todayInviteNum;
    }

    public int getYesterdayInviteNum() {
        return yesterdayInviteNum;
    }

    public int getMouthInviteCount() {
        return mouthInviteCount;
    }

    public int getTotalInviteNum() {
        return totalInviteNum;
    }
}
