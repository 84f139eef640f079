/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook.GraphRequest): a Graph API request for
 * the signed-in user ("me") or the user's friends. Nothing is sent: it answers from the user data
 * that the login result carried (kept with the request's AccessToken), with only the fields named
 * in the "fields" parameter (every field when none is named; for friends, of each friend). Without
 * a token or user data the answer is an error response. executeAsync answers right away, on the
 * calling thread.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        String fields = parameters.getString("fields");
        JSONObject me = null;
        JSONArray friends = new JSONArray();
        try {
            if (accessToken != null && accessToken.getUser() != null) {
                JSONObject user = new JSONObject(accessToken.getUser());
                JSONArray all = user.optJSONArray("friends");
                for (int i = 0; all != null && i < all.length(); i++) {
                    friends.put(only(all.getJSONObject(i), fields));
                }
                me = only(user, fields);
            }
        } catch (JSONException e) {
            // User data that is not the expected JSON answers as an error, like no user at all.
        }
        GraphResponse response = new GraphResponse(me == null ? new FacebookRequestError() : null);
        if (meCallback != null) {
            meCallback.onCompleted(me, response);
        } else {
            friendsCallback.onCompleted(me == null ? null : friends, response);
        }
    }

    private static JSONObject only(JSONObject entry, String fields) throws JSONException {
        return fields == null ? entry : new JSONObject(entry, fields.split(","));
    }
}
