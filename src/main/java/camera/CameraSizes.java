package camera;

import android.hardware.Camera;

public abstract class CameraSizes {
    /**
     * Turns the preview with the display: rotation is the display's (0 to 3, quarter turns). It
     * returns the supported preview size nearest to the recording's 1280 x 720, or null without a
     * camera.
     */
    public static Camera.Size choose(Camera camera, int cameraId, int rotation) {
        if (camera == null)
            return null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        camera.setDisplayOrientation(displayOrientation(info, rotation));

        Camera.Size best = null;
        for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
            if (best == null || distance(size) < distance(best))
                best = size;
        }
        return best;
    }

    /**
     * The clockwise turn, in degrees, that shows the camera's image upright on the display. The
     * front camera's image is mirrored, so its turn runs the other way.
     */
    public static int displayOrientation(Camera.CameraInfo info, int rotation) {
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (360 - (info.orientation + degrees) % 360) % 360;
        return (info.orientation - degrees + 360) % 360;
    }

    private static int distance(Camera.Size size) {
        return Math.abs(size.width - 1280) + Math.abs(size.height - 720);
    }
}
