package camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * The one open camera. It is opened on the camera thread and stopped from the UI thread, so every
 * member is synchronized.
 */
public class CameraController {
    private static final CameraController instance = new CameraController();

    public int cameraId;
    private Camera camera;

    public static CameraController getInstance() {
        return instance;
    }

    /**
     * Opens the camera onto the texture, releasing one that is still open. A camera that can't be
     * opened leaves getCamera() null.
     */
    public synchronized void open(SurfaceTexture texture, Context context, int cameraId) {
        stopPreview();
        this.cameraId = cameraId;
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewTexture(texture);
        } catch (Exception e) {
            stopPreview();
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void setPreviewSize(Camera.Size size) {
        if (camera == null || size == null)
            return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
    }

    public synchronized void startPreview() {
        if (camera != null)
            camera.startPreview();
    }

    /**
     * Also releases the camera, so the next open() starts afresh.
     */
    public synchronized void stopPreview() {
        if (camera == null)
            return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
