/*
 * Stand-in for Play services' GoogleSignInAccount, not the real library: the account a sign-in
 * returns, passed on as it is.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
