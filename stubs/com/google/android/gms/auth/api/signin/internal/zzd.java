/*
 * Stand-in for Play services' internal sign-in client, not the real library: the caller hands it
 * in with the service that answers the calls and the options it signs in with.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

class zzd implements Api.zzb {
    private final zzu service;
    private final GoogleSignInOptions options;

    zzd(zzu service, GoogleSignInOptions options) {
        this.service = service;
        this.options = options;
    }

    /** The service the calls go to. */
    zzu zzakn() {
        return service;
    }

    /** The options this client signs in with. */
    GoogleSignInOptions zzabk() {
        return options;
    }
}
