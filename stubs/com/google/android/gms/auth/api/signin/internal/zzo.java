/*
 * Stand-in for Play services' internal sign-in storage, not the real library: keeps the account
 * last stored, with the options it signed in with, in memory for the application.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

final class zzo {
    private static zzo store;
    private final Context context;
    GoogleSignInOptions options;
    GoogleSignInAccount account;

    private zzo(Context context) {
        this.context = context;
    }

    /** The storage of the application that {@code context} belongs to. */
    static synchronized zzo zzbr(Context context) {
        Context application = context.getApplicationContext();
        if (store == null || store.context != application) {
            store = new zzo(application);
        }
        return store;
    }

    synchronized void zza(GoogleSignInOptions options, GoogleSignInAccount account) {
        this.options = options;
        this.account = account;
    }
}
