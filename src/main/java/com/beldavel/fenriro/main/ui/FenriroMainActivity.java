/*
 * Activity that shows the camera effect surface and the FPS readouts and forwards its lifecycle,
 * surface and permission events to an EffectRenderer presenter. The presenter calls back through
 * FrxEvents.Listener to update the FPS text, show dialogs or close the activity. A long press on
 * the surface asks the presenter, and the presenter can respond with an options dialog. Each row
 * chosen in that dialog maps by index to a presenter action.
 */
package com.beldavel.fenriro.main.ui;

import app.camera.R;
import app.camera.BaseActivity;
import app.camera.EffectRenderer;
import app.camera.FrxEvents;
import app.camera.ModeAdapter;
import app.camera.PermissionUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class FenriroMainActivity extends BaseActivity implements FrxEvents.Listener {
	private FrxEvents.MainPresenter presenter;
	private TextView frxFpsView;
	private TextView cameraFpsView;

	private final DialogInterface.OnClickListener optionListener = new OptionClickListener();
	private final DialogInterface.OnClickListener dismissListener = new DismissClickListener();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fenriro_activity_main);

		frxFpsView = findViewById(R.id.activity_main_text_frx_fps);
		cameraFpsView = findViewById(R.id.activity_main_text_camera_fps);
		// Sustained performance mode exists only from API 24, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			getWindow().setSustainedPerformanceMode(true);
		}

		final SurfaceView surfaceView = findViewById(R.id.activity_main_surface_view);
		// The presenter must exist before it is registered as the surface callback and long-press
		// target below.
		presenter = new EffectRenderer(this);

		if (surfaceView != null) {
			final SurfaceHolder surfaceHolder = surfaceView.getHolder();
			if (null != surfaceHolder) {
				// The presenter receives surface created, changed and destroyed events as a
				// SurfaceHolder.Callback.
				surfaceHolder.addCallback(presenter);
			}

			surfaceView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public final boolean onLongClick(View view_) {
					presenter.onSurfaceLongClick();
					// Returning true consumes the long press, so no other click handling follows
					// it.
					return true;
				}
			});
		}

		// Runtime permission requests apply only from API 23. On older versions the permission is
		// granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (!PermissionUtils.hasCameraPermission()) {
				// The request code 10072 must match the case in onRequestPermissionsResult,
				// otherwise the result is ignored.
				PermissionUtils.requestPermissions(this, 10072, Manifest.permission.CAMERA);
			}
		}
		// Called last, after the surface callback and the permission request are in place.
		presenter.onCreate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The presenter is notified after the framework's own pause handling.
		presenter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			final int[] grantResults) {
		switch (requestCode) {
			case 10072:
				// This checks the current permission state instead of grantResults, so a grant
				// made at any point counts.
				if (PermissionUtils.hasCameraPermission()) {
					presenter.onCameraPermissionGranted();
				} else {
					presenter.onCameraPermissionDenied();
				}
				break;
		}
		// Any request code, including 10072, still reaches the base class afterwards.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void showFrxFps(String fps) {
		frxFpsView.setText(fps);
	}

	@Override
	public void showCameraFps(String fps) {
		cameraFpsView.setText(fps);
	}

	@Override
	public void showOptionsDialog() {
		AlertDialog.Builder chooseFilterBuilder = new AlertDialog.Builder(this);
		final ModeAdapter adapter = new ModeAdapter();
		chooseFilterBuilder.setNegativeButton(android.R.string.cancel, dismissListener);
		// The adapter's row positions are the indices that OptionClickListener maps to actions.
		chooseFilterBuilder.setAdapter(adapter, optionListener);
		chooseFilterBuilder.show();
	}

	@Override
	public void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, dismissListener);
		builder.show();
	}

	@Override
	public void closeActivity() {
		finish();
	}

	final class OptionClickListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialogInterface, int position) {
			dialogInterface.dismiss();

			// Rows 0 to 4 each trigger one presenter action. Any other position only dismisses the
			// dialog.
			if (position == 0) {
				presenter.onFrxLoggingToggled();
			} else if (position == 1) {
				presenter.onMockCameraToggled();
			} else if (position == 2){
				presenter.showCameraInfo();
			} else if (position == 3){
				presenter.writeFrames();
			} else if (position == 4){
				presenter.switchCamera();
			}
		}
	}

	/**
	 * Static because it touches no activity state. It only closes the dialog.
	 */
	final static class DismissClickListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialogInterface, int i) {
			dialogInterface.dismiss();
		}
	}
}
