// Stand-in for com.facebook.login.LoginResult (Facebook SDK).
package com.facebook.login;

/**
 * The result handed to FacebookCallback.onSuccess; the signed-in state is in AccessToken and Profile.
 */
public class LoginResult {
}
