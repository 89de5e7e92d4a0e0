package com.owen.im.internal.model.message.at;

import java.util.Objects;

/**
 * Stand-in for the IM SDK's mentioned user: equal by uid.
 */
public class AtUser {

    private String uid;
    private String name;

    public AtUser(String uid) {
        this.uid = uid;
    }

    public AtUser(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AtUser && Objects.equals(uid, ((AtUser) o).uid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }
}
