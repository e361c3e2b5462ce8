/*
 * Drives MainActivity through launch, permission results, the back key and the return from the
 * preview screen, checking the dialogs and activities each step brings up. Tests either launch
 * through AppRun, after which no dialog is showing and a camera is open, or build the activity
 * plainly with Robolectric and feed onRequestPermissionsResult a denial by hand. Started
 * activities are taken one at a time from the shadow's queue with getNextStartedActivity, so each
 * check reads the intent started by the click just before it. The rating test relies on
 * RatePrompt's counters carrying across nine rounds of recording and resuming.
 */
package com.torridex.effectsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.torridex.commonlib.ui.AppWallListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.CameraController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Feeds one denied permission under the given request code and returns the dialog that
     * appears, checking by its message text that it is the permission dialog.
     */
    private static Dialog deniedDialog(MainActivity activity, String permission, int requestCode) {
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_DENIED});
        // getLatestDialog returns the most recently created dialog, so this must run straight
        // after the result call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.perm_message),
                ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        return dialog;
    }

    private static void pressBack(MainActivity activity) {
        // Only a key-down event is sent, and each test checks the reaction right after it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Records a video, checks that its preview opens, and resumes as on the way back from it.
     */
    private static void recordPreviewAndComeBack(ActivityController<MainActivity> controller) {
        // The first tap starts a recording and the second stops it, and stopping starts
        // PreviewActivity.
        RecordingTest.tapRecord(controller.get());
        RecordingTest.tapRecord(controller.get());
        assertEquals(PreviewActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming replays the return from the preview, the point at which the rating
        // prompt is checked.
        controller.pause().resume();
    }

    @Test
    public void bothPermissionsGrantedWireTheCameraScreen() {
        MainActivity activity = AppRun.launchMain().get();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNotNull(CameraController.getInstance().getCamera());
        assertTrue(activity.findViewById(R.id.recordButton).hasOnClickListeners());
        // Type button 1 is expected to be selected at launch.
        assertTrue(((ViewGroup) activity.findViewById(R.id.scrollLayout)).getChildAt(1).isSelected());

        activity.findViewById(R.id.settingsButton).performClick();
        // Each click is followed by reading the next started activity, so the three checks consume
        // the queue in click order.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.videoListButton).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        // The video folder passed on ends with EffectsVideo, the same folder name that
        // VideoListActivityTest's video helper writes into.
        assertTrue(list.getStringExtra("video_dir").endsWith("EffectsVideo"));
        activity.findViewById(R.id.appWallIcon).performClick();
        assertEquals(AppWallListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedCameraShowsThePermissionDialogWhoseCloseEndsTheApp() {
        // Built plainly with Robolectric rather than through AppRun, and the permission result is
        // then fed by hand, with request code 101 for the camera.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = deniedDialog(activity, Manifest.permission.CAMERA, 101);
        // With the camera denied the focus indicator stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.focusIndicator).getVisibility());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowInThePermissionDialogOpensTheAppSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = deniedDialog(activity, Manifest.permission.RECORD_AUDIO, 102);
        dialog.findViewById(R.id.btnAllow).performClick();
        // Allow finishes the activity and also opens this app's details page in system settings,
        // addressed by a package URI.
        assertTrue(activity.isFinishing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.torridex.effectsvideo", null), settings.getData());
    }

    @Test
    public void backClosesTheOptionsPanelThenAsksBeforeExiting() {
        MainActivity activity = AppRun.launchMain().get();
        View panel = activity.findViewById(R.id.optionsPanel);
        // The arrow opens the options panel; the first Back closes it and keeps the activity, and
        // the second shows the exit dialog.
        activity.findViewById(R.id.settingsArrowButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        pressBack(activity);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The exit dialog carries an ad view as the first child of its ribbon.
        assertTrue(((ViewGroup) exit.findViewById(R.id.llAdRibbon)).getChildAt(0) instanceof AdView);
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel only hides the dialog, and a later Back shows the same dialog instance again.
        pressBack(activity);
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRatingPromptShowsOnResumesAfterPreviewsCounted0And3And6() {
        ActivityController<MainActivity> controller = AppRun.launchMain();
        MainActivity activity = controller.get();
        List<Boolean> shown = new ArrayList<>();
        // Nine rounds are run and the prompt shows on rounds 1, 4 and 7; each shown prompt is
        // closed, so on a round with no new prompt the latest dialog is the closed one and counts
        // as not shown.
        for (int i = 0; i < 9; i++) {
            recordPreviewAndComeBack(controller);
            Dialog latest = ShadowDialog.getLatestDialog();
            boolean prompt = latest.isShowing() && latest.findViewById(R.id.btnRateClose) != null;
            shown.add(prompt);
            if (prompt)
                latest.findViewById(R.id.btnRateClose).performClick();
        }
        assertEquals(Arrays.asList(true, false, false, true, false, false, true, false, false), shown);
        // After those three prompts were closed, RatePrompt no longer asks to prompt.
        assertFalse(RatePrompt.shouldPromptRate(activity));

        // The flag and chance count are reset so the next return shows the prompt again; Rate now
        // then opens this package's market page and clears the flag.
        RatePrompt.setShouldPromptRate(activity, true);
        RatePrompt.setRateChanceCount(activity, 0);
        recordPreviewAndComeBack(controller);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateNow).performClick();
        assertEquals(Uri.parse("market://details?id=com.torridex.effectsvideo"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(RatePrompt.shouldPromptRate(activity));
    }
}
