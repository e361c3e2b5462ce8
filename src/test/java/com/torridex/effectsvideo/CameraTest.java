/*
 * Checks, under Robolectric's camera shadows, how the main screen drives the device camera:
 * preview size and orientation, the renderer's scaling matrix, the effect picked by the two button
 * rows, switching between back and front camera, the torch, and touch focus. Most tests launch the
 * main activity through AppRun and then read the camera from CameraController's shared instance,
 * so each assertion sees whichever camera the activity opened last. Renderer internals are read by
 * reflection through the holder helper, and a frame is drawn on the GL thread before the drawn
 * effect is checked. The last test calls CameraSizes.choose directly on a camera it opens itself.
 */
package com.torridex.effectsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torridex.effectsvideo.widget.CameraSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import app.filter.EffectFilter;
import camera.CameraController;
import camera.CameraSizes;
import graphics.gl.RenderableHolder;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Reads the renderer's private holder field by reflection, because the tests check the matrix
     * and renderable it keeps, which the view does not expose; renaming that field breaks every
     * test that uses this helper.
     */
    private static RenderableHolder holder(CameraSurfaceView view) {
        return ReflectionHelpers.getField(view.getRenderer(), "holder");
    }

    @Test
    public void theCameraPreviewStartsAtTheChosenSizeAndFillsTheView() {
        CameraSurfaceView view = AppRun.cameraView(AppRun.launchMain().get());
        // The camera is taken from the controller's shared instance, not from the view, so it is
        // the one the launched activity opened.
        Camera camera = CameraController.getInstance().getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // A back camera on an upright display is expected to be turned by 90 degrees, the same
        // value the last test gets from CameraSizes.choose for a back sensor mounted at 90 on
        // rotation 0.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);
        // drawn upright as 480 x 640, which is wider than the view: widened to fill it
        float expected = (480f / 640f) / ((float) view.getWidth() / view.getHeight());
        // Entries 0 and 5 are the x and y scales on the 4x4 matrix's diagonal; for a 480 x 800
        // view, the upright preview's aspect 0.75 divided by the view's 0.6 gives an x scale of
        // 1.25, while y keeps scale 1.
        assertEquals(expected, holder(view).matrix[0], 1e-4f);
        assertEquals(1f, holder(view).matrix[5], 1e-4f);
    }

    @Test
    public void effectButtonsChooseTheEffectThatIsDrawn() {
        MainActivity activity = AppRun.launchMain().get();
        CameraSurfaceView view = AppRun.cameraView(activity);
        ViewGroup types = activity.findViewById(R.id.scrollLayout);
        ViewGroup effects = activity.findViewById(R.id.scrollLayout2);
        // The counts pin the layout of five type buttons and ten effect buttons, and the indexes
        // clicked below rely on them.
        assertEquals(5, types.getChildCount());
        assertEquals(10, effects.getChildCount());

        types.getChildAt(2).performClick();
        effects.getChildAt(2).performClick();
        // A frame is drawn on the GL thread before the renderable is read, so the assertion sees
        // the filter the renderer holds after drawing with the new choice.
        AppRun.onGlThread(view, () -> view.getRenderer().onDrawFrame(null));
        assertEquals(13, ((EffectFilter) holder(view).getRenderable()).effect);

        types.getChildAt(0).performClick();
        AppRun.onGlThread(view, () -> view.getRenderer().onDrawFrame(null));
        // Clicking type 0 alone, with no effect button pressed after it, brings the drawn effect
        // back to 0.
        assertEquals(0, ((EffectFilter) holder(view).getRenderable()).effect);
    }

    @Test
    public void filterButtonSwitchesToTheFrontCameraAndBack() {
        MainActivity activity = AppRun.launchMain().get();
        View filter = activity.findViewById(R.id.filterButton);
        View flash = activity.findViewById(R.id.modeButton);

        filter.performClick();
        // Switching leaves the controller without a camera until the surface is created again,
        // which the test triggers through AppRun.
        assertNull(CameraController.getInstance().getCamera());
        AppRun.surfaceCreated(activity);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The flash button stays unclickable while the front camera is in use and becomes
        // clickable again on the back one.
        assertFalse(flash.isClickable());
        // front camera, mounted at 270 degrees, on an upright display
        assertEquals(90, shadowOf(CameraController.getInstance().getCamera()).getDisplayOrientation());

        filter.performClick();
        AppRun.surfaceCreated(activity);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(flash.isClickable());
    }

    @Test
    public void flashButtonTurnsTheTorchOnAndOff() {
        MainActivity activity = AppRun.launchMain().get();
        Camera camera = CameraController.getInstance().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // Off and torch are declared supported and written back to the camera before the click, so
        // the toggle has both modes to switch between.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);

        activity.findViewById(R.id.modeButton).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.modeButton).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void aTouchOnThePreviewFocusesOnThatArea() {
        MainActivity activity = AppRun.launchMain().get();
        CameraSurfaceView view = AppRun.cameraView(activity);
        Camera camera = CameraController.getInstance().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // One focus area is allowed before the touch, so the app has room to set the area checked
        // below.
        shadowOf(parameters).setMaxNumFocusAreas(1);
        camera.setParameters(parameters);

        long now = SystemClock.uptimeMillis();
        // The touch lands at a quarter of the view's width and height, the centre of its upper
        // left quarter.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                view.getWidth() / 4f, view.getHeight() / 4f, 0));

        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Camera focus areas use coordinates from -1000 to 1000 on each axis, so the expected rect
        // is a 200-unit square centred on (-500, 500).
        assertEquals(View.VISIBLE, activity.findViewById(R.id.focusIndicator).getVisibility());
        // the view's upper left quarter is the sensor's lower left, the back camera being turned 90 degrees
        assertEquals(new Rect(-600, 400, -400, 600), camera.getParameters().getFocusAreas().get(0).rect);
    }

    @Test
    public void cameraSizesChooseTheNearestSizeAndTurnThePreview() {
        // Camera 0 is a back sensor mounted at 90 degrees and camera 1 a front one at 270, so
        // choose can derive a display orientation for each.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Two sizes are added next to whatever the shadow already supports, and choose is expected
        // to pick 1280 x 960 for camera 0 at display rotation 0.
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        shadowOf(parameters).addSupportedPreviewSize(1280, 960);
        camera.setParameters(parameters);

        Camera.Size size = CameraSizes.choose(camera, 0, 0);
        assertEquals(1280, size.width);
        assertEquals(960, size.height);
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // The values follow the standard display orientation formula: for the front camera at 270
        // with rotation 1 (90 degrees), (270 + 90) % 360 = 0, mirrored to (360 - 0) % 360 = 0;
        // with rotation 0 it gives 270, mirrored to 90.
        CameraSizes.choose(camera, 1, 1);
        assertEquals(0, shadowOf(camera).getDisplayOrientation());
        CameraSizes.choose(camera, 1, 0);
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // A null camera gives a null size rather than an exception.
        assertNull(CameraSizes.choose(null, 0, 0));
    }
}
