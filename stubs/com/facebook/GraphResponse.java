/*
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook.GraphResponse): the answer of a
 * GraphRequest, here only whether it failed (getError is null on success).
 */
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
