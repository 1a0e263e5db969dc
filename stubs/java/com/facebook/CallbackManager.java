// Stand-in for com.facebook.CallbackManager (Facebook SDK).
package com.facebook;

import android.content.Intent;

/**
 * Receives activity results for sign-in. The stand-in LoginButton signs in without another
 * activity, so no result is ever handled here.
 */
public interface CallbackManager {

    boolean onActivityResult(int request_code, int result_code, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int request_code, int result_code, Intent data) {
                    return false;
                }
            };
        }
    }
}
