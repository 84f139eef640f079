package com.fenriro.llfacebook;

import app.camera.ActivityEvents;
import app.camera.Logger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

/**
 * Bridge between the host activity and the Facebook SDK. The static LLFacebook* methods are the
 * entry points, and each one goes through the single holder-created instance.
 */
public class LLFacebookManager {

    private final static String TAG = "LLFacebookManager";
    private static final boolean TEST = false;

    // Permissions
    private final static String PERMISSION_PROFILE = "public_profile";
    private final static String PERMISSION_EMAIL = "email";
    private final static String PERMISSION_FRIENDS = "user_friends";

    // Logger
    private  AppEventsLogger _logger;

    private CallbackManager _callbackManager;
    private FacebookCallback<LoginResult> _facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // A success result without a token reports nothing to any callback, so the caller
            // waits with no answer.
            if (loginResult.getAccessToken() != null) {
                Logger.log(TAG, "Token is available");
                if (_callbackLogin != null) {
                    _callbackLogin.OnCallback(true);
                }
                if (_callbackGetToken != null) {
                    _callbackGetToken.OnCallback(loginResult.getAccessToken().getToken());
                }
                getUserProfile(_callbackGetProfile);
                getUserEmail(_callbackGetEmail);
                getUserFriends(_callbackGetFriends);
            }
        }

        @Override
        public void onCancel() {
            Logger.log(TAG, "Login cancelled");
            if (_callbackLogin != null) {
                _callbackLogin.OnCallback(false);
            }
        }

        @Override
        public void onError(FacebookException error) {
            Logger.log(TAG, "Login error " + error.getMessage());
            if (_callbackLogin != null) {
                _callbackLogin.OnCallback(false);
            }
        }
    };

    private Object _activity;

    private LLFacebookManager() {

        Logger.log(TAG, "Start LLFacebookManager");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    private ILLLibSetCallback _callbackLogin;
    private ILLLibSetCallback _callbackGetToken;
    private ILLLibSetCallback _callbackGetProfile;
    private ILLLibSetCallback _callbackGetEmail;
    private ILLLibSetCallback _callbackGetFriends;

    /**
     * Forwards activity results to the Facebook callback manager.
     */
    private ActivityEvents.ActivityHandler _activityListener = new ActivityEvents.ActivityHandler() {

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // _callbackManager is null until initialize() runs, so a result delivered before
            // LLFacebookInit throws NullPointerException.
            return _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    public LLFacebookManager(Activity activity) {
    }

    /**
     * Activity results reach the callback manager only through this handler, which the manager
     * registers with LLActivity when it is created.
     */
    public ActivityEvents.ActivityHandler getActivityListener() {
        return _activityListener;
    }

    /**
     * The callback manager is created before the SDK check so that it already exists when login()
     * registers with it.
     */
    private void initialize() {
        Logger.log(TAG, "LLFacebookManager initialize");
        _callbackManager = CallbackManager.Factory.create();
        Activity activity = getCurrentActivity();
        // Requires LLActivity.selfInstance to be non-null; otherwise this throws before the SDK is
        // touched.
        Application application = activity.getApplication();

        // postInitialize runs exactly once on either path: immediately if the SDK is ready,
        // otherwise from the SDK's init callback.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application, new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    postInitialize();
                }
            });
        } else {
            postInitialize();
        }
    }

    /**
     * _logger stays null until this runs, and logEvent and logPurchase drop their events silently
     * while it is null.
     */
    private void postInitialize() {
        AppEventsLogger.activateApp(getCurrentActivity().getApplication());
        _logger = AppEventsLogger.newLogger(getCurrentActivity());

    }

    private void login(ILLLibSetCallback callback, ILLLibSetCallback getProfile, ILLLibSetCallback getEmail, ILLLibSetCallback getFriends, ILLLibSetCallback getToken) {

        // If a token already exists, nothing happens and no callback is called, so callers
        // should check LLFacebookIsLogin first.
        if (!isLogin()) {
            // The callbacks are kept in fields because the outcome arrives later through
            // onActivityResult and _facebookCallback.
            _callbackLogin = callback;
            _callbackGetToken = getToken;
            _callbackGetProfile = getProfile;
            _callbackGetEmail = getEmail;
            _callbackGetFriends = getFriends;
            LoginManager.getInstance().registerCallback(_callbackManager, _facebookCallback);

            LoginManager.getInstance().logInWithReadPermissions(getCurrentActivity(), Arrays.asList(PERMISSION_PROFILE, PERMISSION_EMAIL, PERMISSION_FRIENDS));
        }
    }

    private void logout(ILLLibSetCallback callback) {
        // Reports false only when a session was actually closed. With no session, the callback is
        // not called.
        if (isLogin()) {
            LoginManager.getInstance().logOut();
            if (callback != null) {
                callback.OnCallback(false);
            }
        }
    }

    private boolean isLogin() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    private void getCurrentUserToken(ILLLibSetCallback callback) {
        // The callback fires only when a token exists and the callback is non-null; otherwise the
        // call has no effect.
        if (isLogin()) {
            if (callback != null) {
                callback.OnCallback(AccessToken.getCurrentAccessToken().getToken());
            }
        }
    }

    private void getUserProfile(ILLLibSetCallback callback) {
        requestMe(callback, "id,name", null);
    }

    private void getUserEmail(ILLLibSetCallback callback){
        requestMe(callback, "email", "email");
    }

    /**
     * Asks the Graph API for the signed-in user's fields and reports the answer's field, or the
     * whole answer when field is null. Like getCurrentUserToken, nothing happens when signed out or
     * when the callback is null; an error answer is not reported.
     */
    private void requestMe(ILLLibSetCallback callback, String fields, String field) {
        if (isLogin()) {
            if (callback != null) {
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() == null && object != null) {
                            callback.OnCallback(field == null ? object.toString() : object.optString(field));
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", fields);
                request.setParameters(parameters);
                request.executeAsync();
            }
        }
    }

    private void getUserFriends(ILLLibSetCallback callback){
        if (isLogin()) {
            if (callback != null) {
                GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        if (response.getError() == null && objects != null) {
                            callback.OnCallback(objects.toString());
                        }
                    }
                }).executeAsync();
            }
        }
    }

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }


    /**
     * LLFacebookManagerInstance
     */
    static final class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created lazily and class initialization makes it thread-safe.
         */
        private static final LLFacebookManager instance = new LLFacebookManager();
    }

    private static LLFacebookManager getInstance() {
        return InstanceHolder.instance;
    }

    /*
     *
     * INTERFACE
     *
     * * * * * * * * * * * * * * * * * * * * * * */

    public static void LLFacebookInit(String googleProjectNumber, String allyNumber, String keyNumber){
        // The three arguments are not read; initialization depends only on the current activity.
        LLFacebookManager.getInstance().initialize();
    }

    /**
     * API Method that starts the Facebook login.
     */
    public static void LLFacebookLogin(ILLLibSetCallback callback) {
        getInstance().login(callback,null, null, null, null);
    }

    /**
     * API Method that starts the Facebook login and reports the user's profile, email, friends and
     * token to getProfile, getEmail, getFriends and getToken.
     */
    public static void LLFacebookLoginWithGetData(ILLLibSetCallback callback, ILLLibSetCallback getProfile, ILLLibSetCallback getEmail, ILLLibSetCallback getFriends, ILLLibSetCallback getToken) {
        getInstance().login(callback, getProfile, getEmail, getFriends, getToken);
    }

    public static void LLFacebookLogout(ILLLibSetCallback callback) {
        getInstance().logout(callback);
    }

    public static boolean LLFacebookIsLogin(){
        return getInstance().isLogin();
    }

    public static void LLFacebookGetCurrentUserToken(ILLLibSetCallback callback) {
        getInstance().getCurrentUserToken(callback);
    }


    public static void LLFacebookGetCurrentUserProfile(ILLLibSetCallback callback) {
        getInstance().getUserProfile(callback);
    }

    public static void LLFacebookGetCurrentUserEmail(ILLLibSetCallback callback){
        getInstance().getUserEmail(callback);
    }

    public static void LLFacebookGetCurrentUserFriends(ILLLibSetCallback callback) {
        getInstance().getUserFriends(callback);
    }

    /**
     * Build bundle from arrays rawKeys and rawValues and log event via the Facebook AppEventsLogger
     *
     * @param eventName The name of event to log
     * @param valueToSum This is optional and you can pass 0 for it
     * @param params This is optional and you can pass 0 for it
     * @param rawKeys This is optional and you can pass null for it
     * @param rawValues This is optional and you can pass null for it
     */
    public static void LLFacebookLogEvent(String eventName, double valueToSum, int params, String[] rawKeys,
                                          String[] rawValues) {
        getInstance().logEvent(eventName, valueToSum, params, rawKeys, rawValues);
    }

    /**
     * Build bundle from arrays rawKeys and rawValues and make purchase log event
     *
     * @param value Amount to log
     * @param currencyCode Currency code e.g. must be only uppercase "USD"
     * @param params This is optional and you can pass 0 for it
     * @param rawKeys This is optional and you can pass null for it
     * @param rawValues This is optional and you can pass null for it
     */
    public static void LLFacebookLogPurchase(double value, String currencyCode, int params, String[] rawKeys,
                                             String[] rawValues) {
        getInstance().logPurchase(value, currencyCode, rawKeys, rawValues);
    }

    /**
     * When either array is null, no bundle is sent. rawValues must be at least as long as rawKeys,
     * or indexing throws ArrayIndexOutOfBoundsException; extra values are ignored. A repeated key
     * keeps its last value, e.g. keys {"level","level"} with values {"1","2"} gives level=2.
     */
    private void logEvent(String eventName, double valueToSum, int params, String[] rawKeys,
                          String[] rawValues) {

        if (_logger != null) {
            Bundle bundle = new Bundle();
            if (rawKeys != null && rawValues != null) {
                for (int i = 0; i < rawKeys.length; ++i) {
                    bundle.putString(rawKeys[i], rawValues[i]);
                }
                _logger.logEvent(eventName, valueToSum, bundle);
            } else {
                _logger.logEvent(eventName, valueToSum);
            }
            Logger.log(TAG, "logEvent : " + eventName);
        }
    }

    private void logPurchase(double value, String currencyCode, String[] rawKeys,
                             String[] rawValues) {

        if (_logger != null) {
            Bundle bundle = new Bundle();
            // Currency.getInstance needs an exact ISO 4217 code: "usd" throws
            // IllegalArgumentException and null throws NullPointerException.
            Currency currency = Currency.getInstance(currencyCode);
            if (rawKeys != null && rawValues != null) {
                for (int i = 0; i < rawKeys.length; ++i) {
                    bundle.putString(rawKeys[i], rawValues[i]);
                }
                // BigDecimal.valueOf goes through Double.toString, so 0.1 is sent as 0.1 rather
                // than its full binary expansion.
                _logger.logPurchase(BigDecimal.valueOf(value), currency, bundle);
            } else {
                _logger.logPurchase(BigDecimal.valueOf(value), currency);
            }
            Logger.log(TAG, "logPurchase : " + value + " " + currencyCode);
        }
    }
}
