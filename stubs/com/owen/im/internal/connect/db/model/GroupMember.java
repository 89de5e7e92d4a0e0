package com.owen.im.internal.connect.db.model;

/**
 * Stand-in for the IM SDK's group member record (the SDK is not served by a registry).
 */
public class GroupMember {

    private final String userUid;
    private final String userAvatar;
    private final String realShowName;

    public GroupMember(String userUid, String userAvatar, String realShowName) {
        this.userUid = userUid;
        this.userAvatar = userAvatar;
        this.realShowName = realShowName;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    /** The name shown for the member: group nickname, else remark, else nickname. */
    public String getRealShowName() {
        return realShowName;
    }
}
