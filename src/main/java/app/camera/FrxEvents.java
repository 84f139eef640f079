/*
 * Contract between the presenter and the view. MainPresenter gathers the lifecycle and surface
 * callbacks plus the user actions and thread results that EffectRenderer handles.
 * NoopPresenterListener implements Listener for when no view is held.
 */
package app.camera;

import android.view.SurfaceHolder;

public interface FrxEvents {


  interface MainPresenter extends LifecycleCallbacks<Listener>, SurfaceHolder.Callback {
    void showCameraFps(String fps);
    void showError(String msg);
    void showInfo(String msg);
    void onFrxLoggingToggled();

    void showCameraInfo();
    void onPreviewStop();
    void onCameraError();
    void setCameraInfo(String info);
    void onCameraPermissionDenied();
    void writeFrames();
    void switchCamera();

    void onMockCameraToggled();
    void onSurfaceLongClick();
    void onCameraPermissionGranted();
  }




  /**
   * View side: the frame rates, dialogs and closing that the presenter asks for.
   */
  interface Listener {
    void showFrxFps(String s);
    void showMessageDialog(String s);
    void closeActivity();

    void showOptionsDialog();
    void showCameraFps(String text);

  }

}
