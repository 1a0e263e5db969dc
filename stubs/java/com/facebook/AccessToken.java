// Stand-in for com.facebook.AccessToken (Facebook SDK): the token of a local sign-in, kept in memory.
package com.facebook;

/**
 * Marks that the local user is signed in; there is none until the LoginButton is clicked.
 */
public class AccessToken {

    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
