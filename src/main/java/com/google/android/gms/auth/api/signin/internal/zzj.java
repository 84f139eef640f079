/*
 * When run, this task calls zzc on the client's service interface with a zzk listener and the
 * client's zzabk() value, and zzk then sets the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzj extends zzl<Status> {
    zzj(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    protected final void zza(Api.zzb client) {
        zzd signInClient = (zzd) client;
        ((zzu) signInClient.zzakn()).zzc(new zzk(this), signInClient.zzabk());
    }

    protected final Result zzb(Status status) {
        // The result type is a plain Status, so a failure status is returned unchanged.
        return status;
    }
}
