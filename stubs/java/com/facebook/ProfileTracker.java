// Stand-in for com.facebook.ProfileTracker (Facebook SDK).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Told of each change of the current profile, from its creation until stopTracking().
 */
public abstract class ProfileTracker {

    private static final List<ProfileTracker> trackers = new ArrayList<>();

    protected ProfileTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile old_profile, Profile current_profile);

    public void stopTracking() {
        trackers.remove(this);
    }

    static void profileChanged(Profile old_profile, Profile current_profile) {
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(old_profile, current_profile);
        }
    }
}
