/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager). It holds the
 * login callback registered for the login request code and turns the login activity's result into
 * its answer: cancelled is onCancel, OK with a token signs in (onSuccess) with the user data under
 * LoginManager.EXTRA_USER kept in the token, anything else is onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns false for a request code with no callback, so the result goes on to other handlers.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException(data == null ? "no login result" : data.getStringExtra(LoginManager.EXTRA_ERROR)));
        } else {
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(LoginManager.EXTRA_USER));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
