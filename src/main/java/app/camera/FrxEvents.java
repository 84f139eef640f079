package app.camera;

import android.view.SurfaceHolder;

/**
 * Contract between the presenter and the view it drives.
 */
public interface FrxEvents {


  /**
   * Also receives SurfaceHolder callbacks, so surface lifetime drives the render thread.
   */
  interface MainPresenter extends LifecycleCallbacks<Listener>, SurfaceHolder.Callback {
    void showWarning(String warning);
    void showError(String msg);
    void showInfo(String msg);
    void onPreviewStart();

    void onSurfaceReady();
    void onPreviewStop();
    void onCameraError();
    void setProjectName(String name);
    void onNoCameraPermission();
    void pauseCamera();
    void resumeCamera();

    void onMockCameraToggled();
    void onStopCamera();
    void onCameraStart();
  }




  /**
   * View side: text, naming and completion events coming from the presenter.
   */
  interface Listener {
    void showText(String s);
    void showErrorText(String s);
    void onAction();

    void onDone();
    void setName(String text);

  }

}
