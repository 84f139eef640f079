/*
 * A pending-result task runs against a client by passing its stored sign-in options and a new zzg
 * listener to the client's service interface. The zzg listener later completes this task. When the
 * task ends with only a status, zzb wraps that status in a GoogleSignInResult with a null account.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzf extends zzl<GoogleSignInResult> {
    /**
     * zzg reads this context when it stores a received account.
     */
    final Context val$context;
    final GoogleSignInOptions zzeia;

    zzf(GoogleApiClient googleApiClient, Context context, GoogleSignInOptions googleSignInOptions) {
        super(googleApiClient);
        this.val$context = context;
        this.zzeia = googleSignInOptions;
    }

    protected final void zza(Api.zzb client) {
        ((zzu) ((zzd) client).zzakn()).zza(new zzg(this), this.zzeia);
    }

    protected final Result zzb(Status status) {
        return new GoogleSignInResult(null, status);
    }
}
