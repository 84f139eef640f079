/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager). The sign-in
 * service is not rebuilt: a login starts the login activity (ACTION_LOGIN, the permissions asked
 * under EXTRA_PERMISSIONS) for a result with REQUEST_CODE, and only the result that comes back
 * signs in: EXTRA_TOKEN carries the token, EXTRA_USER the user's data that GraphRequest answers from
 * (a JSON object string: id, name, email and a "friends" array of objects with id and name),
 * EXTRA_ERROR the error (see CallbackManager).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error_message";
    public static final String EXTRA_USER = "user";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
