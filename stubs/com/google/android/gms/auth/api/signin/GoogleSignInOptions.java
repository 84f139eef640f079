/*
 * Stand-in for Play services' GoogleSignInOptions, not the real library: the options a sign-in
 * runs with, passed on as they are.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
}
