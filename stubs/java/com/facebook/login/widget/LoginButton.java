// Stand-in for com.facebook.login.widget.LoginButton (Facebook SDK): signs in a local user, no network.
package com.facebook.login.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.List;

/**
 * A "Log in" button. A click signs in the local user named by the "name" and "id" keys of the
 * app's "facebook_standin" preferences file ("Local User" / "1000" when unset), sets the current
 * AccessToken and Profile, and calls the registered callback's onSuccess.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        SharedPreferences prefs = getContext().getSharedPreferences("facebook_standin", Context.MODE_PRIVATE);
        String name = prefs.getString("name", "Local User");
        String id = prefs.getString("id", "1000");
        AccessToken.setCurrentAccessToken(new AccessToken());
        Profile.setCurrentProfile(new Profile(id, name));
        if (callback != null) callback.onSuccess(new LoginResult());
    }
}
