package com.meltavex.api.connect.android.b;

/**
 * Stand-in for the Renren SDK's user info of users.getInfo: only the name.
 */
public class a {
    private final String name;

    public a(String name) {
        this.name = name;
    }

    /** The user's name. */
    public String a() {
        return name;
    }
}
