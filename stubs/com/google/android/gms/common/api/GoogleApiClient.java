/*
 * Stand-in for Play services' GoogleApiClient, not the real library: the sign-in calls take one,
 * and the caller hands in the client they run on, so it holds nothing.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
