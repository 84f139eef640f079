/*
 * Its zzj callback completes the zzj task with the status it receives.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class zzk extends zza {
    private zzj zzeid;

    zzk(zzj revokeAccessTask) {
        this.zzeid = revokeAccessTask;
    }

    @Override
    public final void zzj(Status status) {
        this.zzeid.setResult(status);
    }
}
