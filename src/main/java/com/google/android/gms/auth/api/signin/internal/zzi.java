/*
 * Its zzi callback completes the zzh task with the status it receives.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class zzi extends zza {
    private zzh zzeic;

    zzi(zzh signOutTask) {
        this.zzeic = signOutTask;
    }

    @Override
    public final void zzi(Status status) {
        this.zzeic.setResult(status);
    }
}
