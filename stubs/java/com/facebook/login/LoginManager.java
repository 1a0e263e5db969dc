// Stand-in for com.facebook.login.LoginManager (Facebook SDK).
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.Profile;

/**
 * Signs the local user out.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
