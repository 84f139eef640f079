/*
 * Starts the app as a user would, on a Robolectric device with one front camera, the camera
 * permission and a fake surface. After launch it calls every registered surfaceCreated callback,
 * since the fake holder creates no surface itself. It then long-presses the preview, prints the
 * dialog's options, picks the third one and prints the message of the dialog that follows. Finally
 * it destroys the surface through the same callbacks. settle runs between the steps so the other
 * threads and the main looper can catch up.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Adapter;

import com.beldavel.fenriro.main.ui.FenriroMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.camera.CameraTestBase;
import app.camera.R;

/**
 * README's start of the app: Robolectric plays the device (a front camera, the camera permission
 * granted, the screen's surface), this class the user. It launches FenriroMainActivity under
 * FenriroApplication, long-presses the preview and prints what the screen shows.
 * Run: mvn -B test -Dtest=AppStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraTestBase.Device.class, CameraTestBase.Planes.class})
public class AppStartExample {

  @Test
  public void run() {
    CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
    // Describes a front-facing lens with a single 640x480 output size.
    shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
    shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
        StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
    Context app = RuntimeEnvironment.getApplication();
    // The camera is added under id "1".
    shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    // Granted before launch, so no permission prompt interrupts startup.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // With the choreographer paused, frames come only when the clock advances, so idleFor in
    // settle can finish.
    ShadowChoreographer.setPaused(true);

    FenriroMainActivity activity = Robolectric.buildActivity(FenriroMainActivity.class).setup().get();
    System.out.println("application: " + app.getClass().getName());
    SurfaceView view = activity.findViewById(R.id.activity_main_surface_view);
    // The fake holder creates no surface itself; calling each registered callback plays the
    // system's part.
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(view.getHolder());
    }
    settle();

    view.performLongClick();
    // The dialog opened by the long press; its adapter lists the options printed below.
    Adapter options = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
    for (int i = 0; i < options.getCount(); i++) {
      System.out.println("option " + i + ": " + options.getItem(i));
    }
    // Clicks the third option; the next dialog's message is printed as the camera info.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    settle();
    System.out.println("camera info:\n" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceDestroyed(view.getHolder());
    }
    System.out.println("render thread ended");
  }

  /** Lets the render and camera threads run what they were sent, then the main thread a frame. */
  private static void settle() {
    // A fixed wait, with no join on the other threads, so their work must fit within 200 ms.
    try {
      Thread.sleep(200);
    } catch (InterruptedException e) {
      // Rethrown unchecked because neither caller declares InterruptedException.
      throw new RuntimeException(e);
    }
    // Advances the paused main-looper clock by 20 ms, running whatever is due, including one
    // frame.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }
}
