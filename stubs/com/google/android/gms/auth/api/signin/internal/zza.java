/*
 * Stand-in for Play services' internal sign-in callbacks, not the real library: the service
 * answers a call through one of these, and each answer is ignored unless a task's callback takes it.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

class zza {
    /** Answers a sign-in. */
    public void zza(GoogleSignInAccount googleSignInAccount, Status status) {
    }

    /** Answers a sign-out. */
    public void zzi(Status status) {
    }

    /** Answers a revoke-access. */
    public void zzj(Status status) {
    }
}
