/*
 * Activity lifecycle hooks that a presenter such as EffectRenderer receives.
 */
package app.camera;

public interface LifecycleCallbacks<T> {
  void onCreate();
  void onResume();
  void onPause();
  void onDestroy();
}
