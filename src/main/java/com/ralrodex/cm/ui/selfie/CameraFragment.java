/*
 * Hosts a SelfieCamera preview inside a TuFragment and relays the camera's callbacks to the owning
 * FusionCameraActivity. The constructor sets the layout, onAttach stores the host, loadView finds
 * the container, and viewDidLoad opens the camera into it. The public control methods forward to
 * the presenter. Flash, facing and photo callbacks are posted to the UI thread, while
 * facing-switched and error callbacks call the activity directly.
 */
package com.ralrodex.cm.ui.selfie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.impl.activity.TuFragment;

public class CameraFragment extends TuFragment implements SelfieCamera.Callback {
    private RelativeLayout cameraContainer;
    /**
     * Created when the field is initialized, with this fragment as callback, before any view
     * exists.
     */
    private final SelfieCamera presenter = new SelfieCamera(this);
    private FusionCameraActivity activity;

    public CameraFragment() {
        setRootViewLayoutId(R.layout.camera_fragment);
    }

    @Override
    protected void loadView(ViewGroup view_M) {
        cameraContainer = getViewById(R.id.camera_view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FusionCameraActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (FusionCameraActivity) activity;
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        // Passes the application context rather than the activity.
        presenter.open(cameraContainer, getContext().getApplicationContext());
    }

    public void pauseCamera() {
        // Delegates to the presenter's toggleFlash.
        presenter.toggleFlash();
    }

    @Override
    public void onFlashModeChanged(final CameraConfigs.CameraFlash flash) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setFlashMode(flash);
            }
        });
    }

    @Override
    public void onFrontFacingChanged(final boolean isFront) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.resetPreview(isFront);
            }
        });
    }

    @Override
    public void onCameraFacingSwitched(boolean isFront) {
        // Not posted to the UI thread; it runs on the caller's thread.
        activity.onCameraFacingChanged(isFront);
    }

    public void startCamera() {
        // Delegates to the presenter's switchCamera.
        presenter.switchCamera();
    }

    public void resumeCamera() {
        // Delegates to the presenter's pause.
        presenter.pause();
    }

    public void stopCamera() {
        // Delegates to the presenter's resume.
        presenter.resume();
    }

    public void releaseCamera() {
        // Delegates to the presenter's takePicture; the result arrives through onPhotoTaken.
        presenter.takePicture();
    }

    @Override
    public void onPhotoTaken(final Bitmap photo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Catches any Exception from the activity handler, so it does not escape the
                // posted Runnable onto the main looper.
                try {
                    activity.onPhotoTaken(photo);
                } catch (Exception e) {
                    // failures while delivering the photo are ignored
                }
            }
        });
    }

    @Override
    public void onCameraError() {
        // Called directly, without posting to the UI thread.
        activity.showCameraOpenFailed();
    }
}
