/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken): the signed-in user's token,
 * kept with the user's data that the login result carried (a JSON object string, or null), which
 * GraphRequest answers from. Sign-in is not rebuilt: the current token is set only by a login
 * result that CallbackManager turns into a success, and cleared by LoginManager.logOut.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String user;

    public AccessToken(String token, String user) {
        this.token = token;
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    String getUser() {
        return user;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
