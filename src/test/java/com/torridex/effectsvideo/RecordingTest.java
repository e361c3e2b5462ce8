/*
 * Checks a recording from the record button through the renderer's MediaRecorder to the saved file
 * and the preview screen, and that leaving the screen mid-recording discards the file. tapRecord
 * and recorder are shared with MainActivityTest: the first clicks record and flushes the GL
 * thread, the second reads the renderer's private recorder field by reflection. Stopping runs
 * partly on the GL thread, so the tests flush it again before checking the recorder's state, the
 * saving dialog, the media scan and the started preview.
 */
package com.torridex.effectsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import com.torridex.effectsvideo.widget.CameraSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Taps the record button and lets the GL thread and the main looper run what it queued.
     */
    static void tapRecord(MainActivity activity) {
        activity.findViewById(R.id.recordButton).performClick();
        // The empty task only lets the work the click queued on the GL thread finish before the
        // caller checks anything.
        AppRun.onGlThread(AppRun.cameraView(activity), () -> { });
    }

    static MediaRecorder recorder(MainActivity activity) {
        // The recorder is read by its field name, so renaming the field in the renderer breaks
        // these tests.
        return ReflectionHelpers.getField(AppRun.cameraView(activity).getRenderer(), "recorder");
    }

    @Test
    public void recordThenStopSavesTheVideoAndOpensItsPreview() {
        MainActivity activity = AppRun.launchMain().get();
        CameraSurfaceView view = AppRun.cameraView(activity);
        tapRecord(activity);
        TextView timer = activity.findViewById(R.id.timerText);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("00:00", timer.getText().toString());

        ShadowMediaRecorder recorder = shadowOf(recorder(activity));
        String path = recorder.getOutputPath();
        // The file name is VID_ followed by an eight-digit date and a six-digit time stamp, with
        // an .mp4 extension.
        assertTrue(path, new File(path).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        // Width is fixed at 720 and height follows the view's aspect, rounded down to even: for a
        // 480 x 800 view, 720 * 800 / 480 = 1200, already even, while a computed 1201 would be
        // recorded as 1200.
        assertEquals(720, recorder.getVideoWidth());
        int height = 720 * view.getHeight() / view.getWidth();
        assertEquals(height - height % 2, recorder.getVideoHeight());
        // 2 * 1024 * 1024 is 2097152 bits per second.
        assertEquals(2 * 1024 * 1024, recorder.getVideoEncodingBitRate());
        // One frame is drawn while recording, before the stop.
        AppRun.onGlThread(view, () -> view.getRenderer().onDrawFrame(null));

        activity.findViewById(R.id.recordButton).performClick();
        // Stopping shows a saving dialog and hides the timer at once; the dialog closes only after
        // the GL thread finishes the stop, so it is checked before and after the flush.
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        assertEquals(View.GONE, timer.getVisibility());
        AppRun.onGlThread(view, () -> { });
        assertFalse(saving.isShowing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // The saved path is handed to the media scanner, and the preview opens on that same path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("video_path"));
    }

    @Test
    public void leavingTheScreenWhileRecordingDiscardsTheVideo() throws Exception {
        ActivityController<MainActivity> controller = AppRun.launchMain();
        MainActivity activity = controller.get();
        tapRecord(activity);
        ShadowMediaRecorder recorder = shadowOf(recorder(activity));
        File video = new File(recorder.getOutputPath());
        // The test creates the file itself so that its deletion on pause can be observed.
        assertTrue(video.createNewFile());

        controller.pause();
        // The pause's stop work runs on the GL thread, so it is flushed before the recorder and
        // file are checked.
        AppRun.onGlThread(AppRun.cameraView(activity), () -> { });
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(video.exists());
        // No preview is started for a discarded recording.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
