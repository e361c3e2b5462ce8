/*
 * Checks PreviewActivity, which shows the one recorded video named by the video_path extra, and
 * PlayerActivity, which plays a path it is given. Videos come from VideoListActivityTest's video
 * helper, which writes the file and registers its duration and a middle frame with the metadata
 * shadow, so the preview has a duration and a 320-pixel-wide thumbnail to show. The open helper
 * builds the activity through setup, so it is already resumed when a test starts clicking.
 */
package com.torridex.effectsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private static ActivityController<PreviewActivity> open(File video) {
        Intent intent = new Intent().putExtra("video_path", video.getPath());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup();
    }

    @Test
    public void previewPlaysSharesAndDeletesTheVideo() throws IOException {
        // A duration of 61999 ms shows as 01:01, so the seconds are truncated rather than rounded
        // up to 01:02.
        File video = VideoListActivityTest.video("VID_20260101_120000.mp4", 10, 1_000_000_000L, "61999");
        PreviewActivity activity = open(video).get();
        assertEquals(video.getName(), ((TextView) activity.findViewById(R.id.filename)).getText().toString());
        assertEquals("01:01", ((TextView) activity.findViewById(R.id.txtDuration)).getText().toString());
        assertTrue(((ViewGroup) activity.findViewById(R.id.layoutAd)).getChildAt(0) instanceof AdView);
        ImageView thumbnail = activity.findViewById(R.id.imgThumbnail);
        // The thumbnail is set asynchronously, so the test waits until the drawable becomes a
        // bitmap before measuring it.
        AppRun.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("video_path"));

        activity.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser wrapping the send intent, whose stream is a content URI from the
        // app's FileProvider under the app_external root rather than a file path.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("content://com.torridex.effectsvideo.fileprovider/app_external/" + video.getName(),
                sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());

        activity.findViewById(R.id.btnDelete).performClick();
        // button1 is the confirm dialog's positive button; confirming deletes the file and
        // finishes the preview.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePreviewClosesOnResumeWhenItsFileIsGone() throws IOException {
        File video = VideoListActivityTest.video("VID_gone.mp4", 10, 1_000_000_000L, "1000");
        ActivityController<PreviewActivity> controller = open(video);
        // The file is deleted while the activity is paused, and the check on resume closes the
        // preview.
        controller.pause();
        video.delete();
        controller.resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void thePlayerPlaysTheVideoItIsGiven() {
        Intent intent = new Intent().putExtra("video_path", "/videos/VID_1.mp4");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The VideoView is the first child of the activity's content.
        VideoView view = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("/videos/VID_1.mp4", shadowOf(view).getVideoPath());
        // Playback starts at once on the given path, with no click needed.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
