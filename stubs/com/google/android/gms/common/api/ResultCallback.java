/*
 * Stand-in for Play services' ResultCallback, not the real library: gets an API call's result
 * once it is set.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
