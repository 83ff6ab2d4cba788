package com.netease.urs.callback;

/**
 * Stands in for the URS login SDK's login callback. Screens override one of the two name pairs;
 * the SDK calls onUrsSuccess/onUrsError, which hand on to the other pair.
 */
public interface UrsLoginCallback {
    default void onUrsSuccess(String userId, String userName, String token) {
        onLoginSuccess(userId, userName, token);
    }

    default void onUrsError(int code, String message) {
        onLoginError(code, message);
    }

    default void onLoginSuccess(String userId, String userName, String token) {
    }

    default void onLoginError(int code, String message) {
    }
}
