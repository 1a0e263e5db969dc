// Stand-in for com.facebook.FacebookCallback (Facebook SDK).
package com.facebook;

/**
 * Result callback of a sign-in.
 */
public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
