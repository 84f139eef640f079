/*
 * Stand-in for Play services' Api (com.google.android.gms.common.api.Api), not the real library:
 * only the client type that sign-in calls run on.
 */
package com.google.android.gms.common.api;

public final class Api {
    /** A connected client that an API call runs on. */
    public interface zzb {
    }
}
