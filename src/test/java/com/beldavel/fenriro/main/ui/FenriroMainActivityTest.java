/*
 * Drives the main camera screen through its permission request, the surface lifecycle, pause and
 * resume, and each long-press menu option. open registers shadow cameras and builds the activity.
 * surface fires the SurfaceHolder callbacks by hand. settle runs the render, camera and main
 * loopers. frame pushes one image through the capture session's reader surface. The choreographer
 * is paused before each test and the FRX loop is waited out after it, so work queued by one test
 * does not run in the next.
 */
package com.beldavel.fenriro.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Adapter;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import app.camera.AssetUtils;
import app.camera.CameraTestBase;
import app.camera.PrefsUtils;
import app.camera.R;
import app.camera.RenderThread;
import com.beldavel.fenriro.FenriroApplication;

/** Camera devices and images come from the camera tests' shadows; no camera means none opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraTestBase.Device.class, CameraTestBase.Planes.class})
public class FenriroMainActivityTest {
  private static final String CAMERA_ERROR = "The camera could not be opened";
  private ActivityController<FenriroMainActivity> controller;
  private FenriroMainActivity activity;
  // This flag records whether a surface is still created, so that end() can destroy it.
  private boolean surface;

  @Before
  public void oneFramePerVsync() {
    // Else each vsync comes at once and the presenter's frame chain never lets the looper idle;
    // paused, a frame comes each time the clock passes a vsync.
    ShadowChoreographer.setPaused(true);
  }

  @After
  public void end() throws InterruptedException {
    if (surface) {
      // Destroying the surface ends the render thread, so the thread does not carry over into the
      // next test.
      surface(false);
    }
    // The FRX loop never ends and first reports its model on the main looper: wait for that, or it
    // lands in the next test's start.
    boolean started = ReflectionHelpers.getField(FenriroApplication.getFrxComponent(), "loopThread") != null;
    // The wait polls up to 200 times at 20 ms, about 4 s, and stops once the toast naming the frx
    // model file has shown.
    for (int i = 0; started && i < 200 && !ShadowToast.showedToast(AssetUtils.findModelFile("frx")); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private void open(boolean granted, int... facings) {
    CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CAMERA_SERVICE);
    // With no facings given, no camera is registered, so opening the camera fails.
    for (int facing : facings) {
      CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
      shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
      // Each camera offers one 640x480 output, which sets the size of the saved frames.
      shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
          StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
      // The camera id is the facing constant written as a string.
      shadowOf(cameras).addCamera("" + facing, c);
    }
    if (granted) {
      // The permission is granted before setup, so the activity finds it already held when it
      // starts.
      grant();
    }
    controller = Robolectric.buildActivity(FenriroMainActivity.class).setup();
    activity = controller.get();
  }

  private void grant() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
  }

  private void answer() {
    // new int[1] holds 0, the PERMISSION_GRANTED value. Even so, without a real grant the activity
    // still reports that permission is missing.
    activity.onRequestPermissionsResult(10072, new String[] {Manifest.permission.CAMERA}, new int[1]);
  }

  private void surface(boolean created) {
    SurfaceView view = activity.findViewById(R.id.activity_main_surface_view);
    // Every registered callback gets the view's own holder, just as a real surface change would.
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      if (created) {
        callback.surfaceCreated(view.getHolder());
      } else {
        callback.surfaceDestroyed(view.getHolder());
      }
    }
    surface = created;
    // The render thread starts or stops on these callbacks, so the queues are run before the test
    // continues.
    settle();
  }

  /** Runs what the render, camera and main threads have queued, the main one a frame on. */
  private void settle() {
    RenderThread render = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "presenter"), "renderThread");
    // Without a render thread, only the main looper is run.
    if (render != null) {
      shadowOf(render.getHandler().getLooper()).idle();
      // The camera control is used here as a Handler, and its looper is the camera thread.
      shadowOf(((Handler) render.getCameraControl()).getLooper()).idle();
    }
    // With the choreographer paused, moving the clock on is what releases the next frame callback
    // on the main looper.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** The surfaces of the newest capture session: the camera texture's and the ImageReader's. */
  private static List<Surface> session() {
    return ReflectionHelpers.getStaticField(CameraTestBase.Device.class, "outputs");
  }

  /** The camera writes one image into its ImageReader. */
  private void frame() {
    // Element 1 of the session's outputs is the ImageReader surface.
    Surface reader = session().get(1);
    // Locking and posting a canvas on the reader surface stands for the camera writing one image.
    reader.unlockCanvasAndPost(reader.lockCanvas(null));
    settle();
  }

  /** Camera frames come every 50 ms until the view shows text, for up to 4 s. */
  private String await(TextView view) throws InterruptedException {
    // At most 80 frames 50 ms apart, so about 4 s.
    for (int i = 0; i < 80 && view.getText().length() == 0; i++) {
      frame();
      Thread.sleep(50);
    }
    return view.getText().toString();
  }

  private Adapter longPress() {
    activity.findViewById(R.id.activity_main_surface_view).performLongClick();
    // The long press opens a dialog, and its adapter lists the options in order.
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
  }

  private void choose(int option) {
    longPress();
    // Items are picked by position: 0 logging, 1 mock camera, 2 camera info, 3 write frames, 4
    // switch camera.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    settle();
  }

  private String message() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  private static int renderThreads() {
    int count = 0;
    // This counts threads across the whole JVM, so the tests compare counts rather than absolute
    // values.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      count += thread.getName().equals("RenderThread") ? 1 : 0;
    }
    return count;
  }

  @Test
  public void opensWithItsLayoutAndClosesWhenTheCameraIsDenied() {
    open(false);
    assertTrue(activity.findViewById(R.id.activity_main_text_camera_fps) instanceof TextView);
    // Without the permission, setup requests it with code 10072.
    assertEquals(10072, shadowOf(activity).getLastRequestedPermission().requestCode);

    answer();
    // The toast is matched on its exact text, leading space included.
    assertTrue(ShadowToast.showedToast(" NO Camera Permission. Exit"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void grantedPermissionStartsTheCameraAndOneThatCannotOpenShowsTheErrorToast() {
    open(false);
    // The surface exists before the permission is held, and no error toast comes yet.
    surface(true);
    assertFalse(ShadowToast.showedToast(CAMERA_ERROR));

    grant();
    answer();
    settle();
    // No cameras were registered, so once permission is granted the open attempt fails and shows
    // the error toast.
    assertTrue(ShadowToast.showedToast(CAMERA_ERROR));
  }

  @Test
  public void surfaceCreatedAndDestroyedStartAndEndTheRenderThread() {
    open(true);
    int before = renderThreads();
    surface(true);
    assertEquals(before + 1, renderThreads());
    surface(false);
    assertEquals(before, renderThreads());
  }

  @Test
  public void pauseAndResumeStopAndRestartTheCamera() {
    open(true, CameraCharacteristics.LENS_FACING_FRONT);
    surface(true);
    List<Surface> session = session();
    // The shadow's closed flag is reset so that the check below sees only what this pause does.
    ReflectionHelpers.setStaticField(CameraTestBase.Device.class, "closed", false);

    controller.pause();
    settle();
    assertTrue(ReflectionHelpers.<Boolean>getStaticField(CameraTestBase.Device.class, "closed"));
    controller.resume();
    settle();
    // Resume opens a new capture session, which replaces the recorded outputs list.
    assertNotSame(session, session());
  }

  @Test
  public void cameraTicksAndFrxStatsWhileLoggingIsOnShowInTheirViews() throws Exception {
    open(true, CameraCharacteristics.LENS_FACING_FRONT);
    TextView cameraFps = activity.findViewById(R.id.activity_main_text_camera_fps);
    TextView frxFps = activity.findViewById(R.id.activity_main_text_frx_fps);
    surface(true);
    // About a second of real time passes before any frames are pushed.
    Thread.sleep(1100);
    assertTrue(await(cameraFps).startsWith("CAM="));
    // FRX stats stay empty while FRX logging is off.
    assertEquals("", frxFps.getText().toString());

    choose(0);
    String stats = await(frxFps);
    // Logging is turned off again before the assertion, so it is off even if the check fails.
    choose(0);
    assertTrue(stats, stats.startsWith("FRX="));
  }

  @Test
  public void longPressOffersFiveOptionsAndTheMockCameraOptionClosesTheScreen() {
    open(true);
    Adapter options = longPress();
    String[] labels = {"FRX Logging: off", "MockCamera: false", "Show Camera Info",
        "Write 100 Binary Frames", "Switch Camera"};
    for (int i = 0; i < labels.length; i++) {
      assertEquals(labels[i], options.getItem(i));
    }
    choose(0);
    // The first label shows the current logging state, so after one toggle it reads on.
    assertEquals("FRX Logging: on", longPress().getItem(0));
    choose(0);

    choose(1);
    // The mock camera option stores true under KEY_MOCK_CAMERA and closes the screen.
    assertTrue(PrefsUtils.getBoolean("KEY_MOCK_CAMERA"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void cameraInfoOptionShowsTheLensThatTheSwitchOptionChanges() {
    // The front camera is registered first and is the one shown at start; the switch option moves
    // to the back camera.
    open(true, CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK);
    surface(true);
    choose(2);
    assertTrue(message(), message().contains("Facing = FRONT"));
    choose(4);
    choose(2);
    assertTrue(message(), message().contains("Facing = BACK"));
  }

  @Test
  public void writeOptionSavesTheNext100Frames() throws Exception {
    open(true, CameraCharacteristics.LENS_FACING_FRONT);
    surface(true);
    choose(3);
    // Up to 120 frames are pushed, stopping once the toast says saving is finishing, which should
    // come after 100 frames.
    for (int i = 0; i < 120 && !ShadowToast.showedToast("Finishing Saving Frames"); i++) {
      frame();
    }
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frames");
    // The files are written off the main thread, so the test polls up to 40 times at 50 ms for the
    // toast that names the folder.
    for (int i = 0; i < 40 && !ShadowToast.showedToast("100 frames saved in " + folder); i++) {
      Thread.sleep(50);
      settle();
    }
    assertTrue(ShadowToast.showedToast("Finishing Saving Frames"));
    assertTrue(ShadowToast.showedToast("100 frames saved in " + folder));
    assertEquals(100, folder.list().length);
    // A 640x480 frame at 1.5 bytes per pixel is 640 * 480 * 3 / 2 = 460800 bytes, and frame_099 is
    // the hundredth file counting from frame_000.
    assertEquals(640 * 480 * 3 / 2, new File(folder, "frame_099.yuv").length());
  }
}
