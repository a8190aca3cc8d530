package com.meltavex.api.connect.android.b;

import java.util.List;

/**
 * Stand-in for the Renren SDK's users.getInfo response: the list of users (b.a).
 */
public class i extends com.meltavex.api.connect.android.common.c {
    private final List<a> users;

    public i(List<a> users) {
        this.users = users;
    }

    public List<a> a() {
        return users;
    }
}
