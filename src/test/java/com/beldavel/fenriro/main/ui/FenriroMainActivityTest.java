package com.beldavel.fenriro.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.camera.PrefsUtils;
import app.camera.PresenterHandler;
import app.camera.R;

@RunWith(RobolectricTestRunner.class)
public class FenriroMainActivityTest {
  private static final String CAMERA_ERROR = "The camera could not be opened";
  private ActivityController<FenriroMainActivity> controller;
  private FenriroMainActivity activity;

  private void open(boolean granted) {
    if (granted) {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }
    controller = Robolectric.buildActivity(FenriroMainActivity.class).setup();
    activity = controller.get();
  }

  private void surface(boolean created) {
    SurfaceView view = activity.findViewById(R.id.activity_main_surface_view);
    SurfaceHolder holder = view.getHolder();
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      if (created) {
        callback.surfaceCreated(holder);
      } else {
        callback.surfaceDestroyed(holder);
      }
    }
  }

  /** Idles the main looper until the toast shows, for up to 3 s of the camera thread's work. */
  private boolean toastShown(String text) throws InterruptedException {
    for (int i = 0; i < 30 && !ShadowToast.showedToast(text); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return ShadowToast.showedToast(text);
  }

  /** The camera thread reports to the presenter's handler. */
  private PresenterHandler cameraEvents() {
    Object presenter = ReflectionHelpers.getField(activity, "presenter");
    return ReflectionHelpers.getField(presenter, "handler");
  }

  private Adapter longPressOptions() {
    activity.findViewById(R.id.activity_main_surface_view).performLongClick();
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
  }

  private void choose(int option) {
    longPressOptions();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static int renderThreads() {
    int count = 0;
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      count += thread.getName().equals("RenderThread") ? 1 : 0;
    }
    return count;
  }

  @Test
  public void opensWithItsLayoutAndClosesWhenTheCameraIsDenied() {
    open(false);
    assertNotNull(activity.findViewById(R.id.activity_main_text_camera_fps));
    assertEquals(10072, shadowOf(activity).getLastRequestedPermission().requestCode);

    activity.onRequestPermissionsResult(10072, new String[] {Manifest.permission.CAMERA},
        new int[] {PackageManager.PERMISSION_DENIED});
    assertTrue(ShadowToast.showedToast(" NO Camera Permission. Exit"));
    assertTrue(activity.isFinishing());
  }

  /** No camera is installed, so a started camera reports that it cannot open. */
  @Test
  public void grantedPermissionStartsTheCameraAndAnUnopenableOneShowsTheErrorToast()
      throws Exception {
    open(false);
    surface(true);
    assertFalse(toastShown(CAMERA_ERROR));

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    activity.onRequestPermissionsResult(10072, new String[] {Manifest.permission.CAMERA},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertTrue(toastShown(CAMERA_ERROR));
    surface(false);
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
  public void pauseAndResumeStopAndRestartTheCamera() throws Exception {
    open(true);
    surface(true);
    assertTrue(toastShown(CAMERA_ERROR));
    ShadowToast.reset();

    controller.pause();
    assertFalse(toastShown(CAMERA_ERROR));
    controller.resume();
    assertTrue(toastShown(CAMERA_ERROR));
    surface(false);
  }

  @Test
  public void cameraTicksAndFrxStatsWhileLoggingIsOnShowInTheirViews() throws Exception {
    open(true);
    TextView cameraFps = activity.findViewById(R.id.activity_main_text_camera_fps);
    TextView frxFps = activity.findViewById(R.id.activity_main_text_frx_fps);
    cameraEvents().onTick("CAM=30");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("CAM=30", cameraFps.getText().toString());

    surface(true);
    assertTrue(toastShown("face.model"));
    Thread.sleep(1200);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("", frxFps.getText().toString());

    choose(0);
    for (int i = 0; i < 30 && frxFps.getText().length() == 0; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    choose(0);
    assertTrue(frxFps.getText().toString().startsWith("FRX="));
    surface(false);
  }

  @Test
  public void longPressOptionsToggleLoggingShowCameraInfoAndToggleTheMockCamera() {
    open(true);
    Adapter options = longPressOptions();
    String[] labels = {"FRX Logging: off", "MockCamera: false", "Show Camera Info",
        "Write 100 Binary Frames", "Switch Camera"};
    for (int i = 0; i < labels.length; i++) {
      assertEquals(labels[i], options.getItem(i));
    }
    choose(0);
    assertEquals("FRX Logging: on", longPressOptions().getItem(0));
    choose(0);

    cameraEvents().onCameraInfo("Front camera 640x480");
    shadowOf(Looper.getMainLooper()).idle();
    choose(2);
    assertEquals("Front camera 640x480",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    choose(1);
    assertTrue(PrefsUtils.getBoolean2("KEY_MOCK_CAMERA"));
    assertTrue(activity.isFinishing());
  }
}
