package com.torridex.effectsvideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.torridex.effectsvideo.widget.CameraSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import camera.CameraController;
import effects.EffectHub;

/**
 * Runs MainActivity as a device would: a back and a front camera, the launcher's intent, Allow
 * tapped on each permission request, and the GL surface callbacks delivered on the GL thread.
 */
public final class AppRun {
    private AppRun() {
    }

    public static ActivityController<MainActivity> launchMain() {
        // statics outlive a test under Robolectric, where a new app process would start without them
        CameraController.getInstance().stopPreview();
        EffectHub.setCameraId(0);
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // through the activity's result path, which ends the request as on a device
            Intent granted = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, granted);
        }
        shadowOf(activity).clearNextStartedActivities();
        surfaceCreated(activity);
        return controller;
    }

    private static void addCamera(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(facing, info);
    }

    public static CameraSurfaceView cameraView(MainActivity activity) {
        return activity.findViewById(R.id.cameraView);
    }

    /**
     * What the host does when the GL surface is made: onSurfaceCreated and onSurfaceChanged at the
     * view's size, then a frame once the camera's preview runs.
     */
    public static void surfaceCreated(MainActivity activity) {
        CameraSurfaceView view = cameraView(activity);
        onGlThread(view, () -> {
            view.getRenderer().onSurfaceCreated(null, null);
            view.getRenderer().onSurfaceChanged(null, view.getWidth(), view.getHeight());
        });
        waitFor(() -> {
            Camera camera = CameraController.getInstance().getCamera();
            return camera != null && shadowOf(camera).isPreviewing();
        });
        onGlThread(view, () -> view.getRenderer().onDrawFrame(null));
    }

    /**
     * Runs the task on the view's GL thread after the events queued before it, and waits for it.
     */
    public static void onGlThread(CameraSurfaceView view, Runnable task) {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(() -> {
            task.run();
            done.countDown();
        });
        try {
            if (!done.await(5, TimeUnit.SECONDS))
                throw new AssertionError("the GL thread did not run the task");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
