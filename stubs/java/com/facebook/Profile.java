// Stand-in for com.facebook.Profile (Facebook SDK): the locally signed-in user, kept in memory.
package com.facebook;

/**
 * Name and id of the signed-in user. Setting the current profile tells the active trackers.
 */
public class Profile {

    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) ProfileTracker.profileChanged(old, profile);
    }
}
