/*
 * Stand-in for Play services' internal sign-in service, not the real library: the caller's client
 * hands in the service that answers the calls.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

interface zzu {
    /** Signs in and answers through {@code zza.zza(account, status)}. */
    void zza(zza callbacks, GoogleSignInOptions options);

    /** Signs out and answers through {@code zza.zzi(status)}. */
    void zzb(zza callbacks, GoogleSignInOptions options);

    /** Revokes access and answers through {@code zza.zzj(status)}. */
    void zzc(zza callbacks, GoogleSignInOptions options);
}
