/*
 * A listener completes a zzf task. If an account arrives, it is passed with the task's options to
 * zzo for the task's context, and then the task's result is set.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

final class zzg extends zza {
    private zzf zzeib;

    zzg(zzf signInTask) {
        this.zzeib = signInTask;
    }

    @Override
    public final void zza(GoogleSignInAccount googleSignInAccount, Status status) {
        // A null account still completes the task with its status, and only the storage step is
        // skipped.
        if (googleSignInAccount != null) {
            zzo.zzbr(this.zzeib.val$context).zza(this.zzeib.zzeia, googleSignInAccount);
        }
        this.zzeib.setResult(new GoogleSignInResult(googleSignInAccount, status));
    }
}
