/*
 * Stand-in for Play services' Result, not the real library: what an API call ends with.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
