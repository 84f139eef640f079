/*
 * Checks the Facebook plugin's login, logout, current-user queries and app-event logging from an
 * LLActivity host. Login is started for a result, and the test answers it through the shadow
 * activity, which hands it to the manager's registered listener. One proxy callback records the
 * first argument of every call, and logged events are read back from AppEventsLogger.LOGGED as
 * bundles. setUp clears the current token and re-registers the listener on this test's activity,
 * so each test starts signed out.
 */
package com.fenriro.llfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.camera.ActivityEvents;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LLFacebookManagerTest {
    private static final String FRIENDS = "[{\"id\":\"8\",\"name\":\"Bo\"},{\"id\":\"9\",\"name\":\"Cy\"}]";
    private static final String USER = "{\"id\":\"7\",\"name\":\"Ann\",\"email\":\"ann@mail.test\",\"friends\":" + FRIENDS + "}";
    /**
     * These are the four values the data callbacks are expected to get, in order: the token, a
     * profile JSON with only id and name, the email, and the friends array taken from USER.
     */
    private static final List<Object> DATA = Arrays.asList("tok", "{\"id\":\"7\",\"name\":\"Ann\"}", "ann@mail.test", FRIENDS);

    private LLActivity activity;
    private final List<Object> got = new ArrayList<>();
    /**
     * Any call on the proxy appends its first argument, so login results and data payloads share
     * one list.
     */
    private final ILLLibSetCallback callback = (ILLLibSetCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {ILLLibSetCallback.class},
            (proxy, method, args) -> got.add(args[0]));

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        // The current token is cleared, so a sign-in from an earlier test does not carry over.
        AccessToken.setCurrentAccessToken(null);
        LLFacebookManager.LLFacebookInit("", "", "");
        // One manager per process registers with the LLActivity of its time: each test has its own.
        Method get = LLFacebookManager.class.getDeclaredMethod("getInstance");
        get.setAccessible(true);
        ActivityEvents.ActivityHandler listener = ((LLFacebookManager) get.invoke(null)).getActivityListener();
        activity.RemoveHandler(listener);
        activity.AddHandler(listener);
    }

    private void answerLogin(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The login must have been started with LoginManager's own request code, or the result
        // would not be routed back to it.
        assertEquals(LoginManager.REQUEST_CODE, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, resultCode, data);
    }

    /** Signs in as USER; getData is passed as all four data callbacks. */
    private void signIn(ILLLibSetCallback getData) {
        // The first callback gets the login result, and the other four get the token, profile,
        // email and friends in that order.
        LLFacebookManager.LLFacebookLoginWithGetData(callback, getData, getData, getData, getData);
        answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok")
                .putExtra(LoginManager.EXTRA_USER, USER));
    }

    private void askCurrentUser() {
        LLFacebookManager.LLFacebookGetCurrentUserToken(callback);
        LLFacebookManager.LLFacebookGetCurrentUserProfile(callback);
        LLFacebookManager.LLFacebookGetCurrentUserEmail(callback);
        LLFacebookManager.LLFacebookGetCurrentUserFriends(callback);
    }

    private Bundle lastEvent() {
        return AppEventsLogger.LOGGED.get(AppEventsLogger.LOGGED.size() - 1);
    }

    @Test
    public void initActivatesAppEvents() {
        AppEventsLogger.LOGGED.clear();
        LLFacebookManager.LLFacebookInit("", "", "");
        // Init logs the app-activation event, so the newest event must be that one.
        assertEquals("fb_mobile_activate_app", lastEvent().getString("_eventName"));
    }

    @Test
    public void loginReportsTrueOnlyOnTheLoginResult() {
        LLFacebookManager.LLFacebookLogin(callback);
        // Only the login result signs the user in, so nothing changes while the request is still
        // open.
        assertFalse(LLFacebookManager.LLFacebookIsLogin());
        answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok"));
        assertEquals(Arrays.asList(true), got);
        assertTrue(LLFacebookManager.LLFacebookIsLogin());
    }

    @Test
    public void loginWithGetDataReportsTheTokenAndTheUsersData() {
        signIn(callback);
        // The first entry is the login result, and the four data payloads follow it.
        assertEquals(true, got.remove(0));
        assertEquals(DATA, got);
    }

    @Test
    public void cancelAndErrorReportFalse() {
        LLFacebookManager.LLFacebookLogin(callback);
        answerLogin(Activity.RESULT_CANCELED, null);
        LLFacebookManager.LLFacebookLogin(callback);
        // An error extra counts as a failure even with RESULT_OK.
        answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals(Arrays.asList(false, false), got);
        assertFalse(LLFacebookManager.LLFacebookIsLogin());
    }

    @Test
    public void logoutReportsFalseOnlyWhenSignedIn() {
        // Null data callbacks are passed, so signing in here records only the login result, which
        // is then cleared.
        signIn(null);
        got.clear();
        LLFacebookManager.LLFacebookLogout(callback);
        // The second logout finds no one signed in and reports nothing.
        LLFacebookManager.LLFacebookLogout(callback);
        assertEquals(Arrays.asList(false), got);
        assertFalse(LLFacebookManager.LLFacebookIsLogin());
    }

    @Test
    public void currentUserDataIsReportedOnlyWhenSignedIn() {
        // While signed out, none of the four queries calls back.
        askCurrentUser();
        assertTrue(got.isEmpty());
        signIn(null);
        got.clear();
        askCurrentUser();
        assertEquals(DATA, got);
    }

    @Test
    public void logEventPutsKeysAndValuesIntoTheEvent() {
        LLFacebookManager.LLFacebookLogEvent("level_up", 2, 0, new String[] {"level", "level", "mode"},
                new String[] {"1", "2", "hard", "extra"});
        Bundle event = lastEvent();
        assertEquals("level_up", event.getString("_eventName"));
        assertEquals(2.0, event.getDouble("_valueToSum"), 0);
        assertEquals("2", event.getString("level"));
        assertEquals("hard", event.getString("mode"));
        assertEquals(4, event.size());
    }

    @Test
    public void logPurchaseTakesOnlyAnExactCurrencyCode() {
        LLFacebookManager.LLFacebookLogPurchase(4.99, "USD", 0, new String[] {"item"}, new String[] {"gems"});
        Bundle event = lastEvent();
        assertEquals("fb_mobile_purchase", event.getString("_eventName"));
        assertEquals(4.99, event.getDouble("_valueToSum"), 0);
        assertEquals("USD", event.getString("fb_currency"));
        assertEquals("gems", event.getString("item"));
        int logged = AppEventsLogger.LOGGED.size();
        assertThrows(IllegalArgumentException.class,
                () -> LLFacebookManager.LLFacebookLogPurchase(1, "usd", 0, null, null));
        assertEquals(logged, AppEventsLogger.LOGGED.size());
    }
}
