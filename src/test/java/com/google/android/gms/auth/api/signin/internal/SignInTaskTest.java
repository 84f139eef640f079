/*
 * Runs the zzf, zzh and zzj tasks against a zzd client whose zzu service answers at once through
 * the zza callbacks it is given. The tests check the results the tasks set and the state
 * zzo.zzbr(context) keeps. resultOf reads a task's result by registering a callback after the task
 * has finished. It therefore depends on an already-set result being delivered synchronously.
 */
package com.google.android.gms.auth.api.signin.internal;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTaskTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final GoogleSignInOptions options = new GoogleSignInOptions();
  private final Status ok = new Status(0);
  /**
   * Not final, so the sign-in test can switch the service's answer to no account.
   */
  private GoogleSignInAccount answer = new GoogleSignInAccount();
  /**
   * Options that the zzb and zzc calls received, in call order.
   */
  private final List<GoogleSignInOptions> asked = new ArrayList<>();

  /** The client the caller hands in: its service answers each call with {@code answer} and ok. */
  private final zzd client = new zzd(new zzu() {
    // Answers with the current answer and ok, without recording the options.
    public void zza(zza callbacks, GoogleSignInOptions o) { callbacks.zza(answer, ok); }
    public void zzb(zza callbacks, GoogleSignInOptions o) { asked.add(o); callbacks.zzi(ok); }
    public void zzc(zza callbacks, GoogleSignInOptions o) { asked.add(o); callbacks.zzj(ok); }
  }, options);

  private static <R extends Result> R resultOf(zzl<R> task) {
    List<R> results = new ArrayList<>();
    task.setResultCallback(results::add);
    // Throws IndexOutOfBoundsException if the task has no result yet, since the callback then has
    // not run.
    return results.get(0);
  }

  @Test
  public void signInStoresTheReturnedAccountBeforeItSetsTheResult() {
    zzf task = new zzf(new GoogleApiClient(), context, options);
    List<GoogleSignInAccount> storedAtResult = new ArrayList<>();
    // Registered before run, this reads the stored account at the moment the result arrives, which
    // proves the account was stored first.
    task.setResultCallback(result -> storedAtResult.add(zzo.zzbr(context).account));
    task.run(client);
    assertSame(answer, storedAtResult.get(0));
    assertSame(options, zzo.zzbr(context).options);
    assertSame(answer, resultOf(task).getSignInAccount());
    assertSame(ok, resultOf(task).getStatus());

    answer = null;
    // Clears the shared store, so the null options asserted below show that a run with no account
    // stores nothing.
    zzo.zzbr(context).zza(null, null);
    zzf noAccount = new zzf(new GoogleApiClient(), context, options);
    noAccount.run(client);
    assertNull(zzo.zzbr(context).options);
    assertSame(ok, resultOf(noAccount).getStatus());
  }

  @Test
  public void signOutAndRevokeEndWithTheStatusTheServiceAnswersForTheClientsOptions() {
    zzh signOut = new zzh(new GoogleApiClient());
    signOut.run(client);
    zzj revoke = new zzj(new GoogleApiClient());
    revoke.run(client);
    assertSame(ok, resultOf(signOut));
    assertSame(ok, resultOf(revoke));
    // Each task passed the client's own options to the service: sign-out through zzb, then revoke
    // through zzc.
    assertEquals(List.of(options, options), asked);
  }

  @Test
  public void eachTaskTurnsAFailureStatusIntoItsResult() {
    // A status other than ok, so assertSame can tell the two apart.
    Status failed = new Status(8);
    zzf signIn = new zzf(new GoogleApiClient(), context, options);
    // fail is called without run, so the failure alone must produce each task's result.
    signIn.fail(failed);
    assertSame(failed, resultOf(signIn).getStatus());
    // A failed sign-in carries no account.
    assertNull(resultOf(signIn).getSignInAccount());
    zzh signOut = new zzh(new GoogleApiClient());
    signOut.fail(failed);
    assertSame(failed, resultOf(signOut));
    zzj revoke = new zzj(new GoogleApiClient());
    revoke.fail(failed);
    assertSame(failed, resultOf(revoke));
  }
}
