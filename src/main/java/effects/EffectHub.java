package effects;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

import camera.CameraController;
import camera.CameraSizes;

/**
 * The camera controls of the main screen: which camera is used (id 0 back, 1 front), the flash
 * torch and tap to focus.
 */
public class EffectHub {
    private static final EffectHub instance = new EffectHub();
    private static volatile int cameraId = 0;

    public static EffectHub getInstance() {
        return instance;
    }

    public static int getCameraId() {
        return cameraId;
    }

    public static void setCameraId(int cameraId) {
        EffectHub.cameraId = cameraId;
    }

    public boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * Turns the torch on or off, where the open camera has one.
     */
    public void setTorch(boolean on) {
        Camera camera = CameraController.getInstance().getCamera();
        if (camera == null)
            return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                return;
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // the camera was released meanwhile
        }
    }

    /**
     * Focuses on a square around the touched point. The point is taken from the view into the
     * camera's -1000 to 1000 space: turned back by the display orientation, and mirrored for the
     * front camera.
     */
    public void onFocusTouch(View view, MotionEvent event) {
        CameraController controller = CameraController.getInstance();
        Camera camera = controller.getCamera();
        if (camera == null || view.getWidth() == 0 || view.getHeight() == 0)
            return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(controller.cameraId, info);
        Matrix matrix = new Matrix();
        matrix.setScale(2000f / view.getWidth(), 2000f / view.getHeight());
        matrix.postTranslate(-1000f, -1000f);
        matrix.postRotate(-CameraSizes.displayOrientation(info, view.getDisplay().getRotation()));
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            matrix.postScale(-1f, 1f);
        float[] point = {event.getX(), event.getY()};
        matrix.mapPoints(point);
        int x = Math.max(-900, Math.min(900, Math.round(point[0])));
        int y = Math.max(-900, Math.min(900, Math.round(point[1])));
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                Rect area = new Rect(x - 100, y - 100, x + 100, y + 100);
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException ignored) {
            // the camera was released meanwhile, or can't focus
        }
    }
}
