/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken): the signed-in user's token.
 * Sign-in is not rebuilt: the current token is set only by a login result that CallbackManager
 * turns into a success, and cleared by LoginManager.logOut.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
