/*
 * Stand-in for Play services' internal base of a sign-in call, not the real library: the caller
 * runs the call on the client it hands in, or fails it with a status, and reads the result
 * through a callback.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

abstract class zzl<R extends Result> {
    private R result;
    private ResultCallback<? super R> callback;

    zzl(GoogleApiClient googleApiClient) {
    }

    /** Makes the call on the client. */
    protected abstract void zza(Api.zzb client);

    /** The result of a call that failed with {@code status}. */
    protected abstract Result zzb(Status status);

    public final void run(Api.zzb client) {
        zza(client);
    }

    @SuppressWarnings("unchecked")
    public final void fail(Status status) {
        setResult((R) zzb(status));
    }

    public final void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public final void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }
}
