/*
 * Checks VideoListActivity, which shows the videos of the folder named by the video_dir extra as a
 * grid, newest first, and lets the user preview, select, delete and share them. The static video
 * helper, also used by PreviewActivityTest, writes a file of given size and modification time and
 * registers its duration and a middle frame with the metadata shadow. open starts the activity and
 * waits until the grid has an adapter, since the list is filled asynchronously; thumbnails also
 * arrive later, so tests wait on MediaItem.getThumbnail. Pausing and resuming after a preview or
 * share makes the list drop files deleted meanwhile.
 */
package com.torridex.effectsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    /**
     * A video of the given size and duration in the folder MainActivity falls back to, with a
     * 320 x 240 frame at its middle, where ThumbnailUtils takes a thumbnail.
     */
    static File video(String name, int bytes, long modified, String durationMillis) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "EffectsVideo");
        // The folder may already exist from an earlier call in the same test, so the result of
        // mkdirs is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only zero bytes; its length sets the size the list shows.
            out.write(new byte[bytes]);
        }
        // The modification time sets the list order, a larger value being newer.
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // Duration is in milliseconds and frame times in microseconds, so the middle is
        // milliseconds times 500: for 61000 ms the frame sits at 30,500,000 microseconds, 30.5
        // seconds in.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), Long.parseLong(durationMillis) * 500,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // each test has storage folders of its own, but FileProvider keeps the roots it met first
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return file;
    }

    private static ActivityController<VideoListActivity> open(File dir) {
        Intent intent = new Intent().putExtra("video_dir", dir.getPath());
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        GridView grid = controller.get().findViewById(R.id.gridVideo);
        // The adapter appears only once the folder has been read, so the controller is returned
        // after the grid has one.
        AppRun.waitFor(() -> grid.getAdapter() != null);
        return controller;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheVideosNewestFirstAndDropsOneDeletedInItsPreview() throws IOException {
        File older = video("VID_1.mp4", 2048, 1_000_000_000L, "61000");
        video("VID_2.MP4", 100, 2_000_000_000L, "5000");
        // A text file in the folder is not listed, while VID_2.MP4 with an upper-case extension
        // is.
        new File(older.getParentFile(), "notes.txt").createNewFile();
        ActivityController<VideoListActivity> controller = open(older.getParentFile());
        GridView grid = controller.get().findViewById(R.id.gridVideo);

        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("VID_2.MP4", text(first, R.id.file_name));
        // Sizes under a kilobyte show in bytes, and 2048 bytes show as 2.0 KB, one decimal of
        // 1024-byte units.
        assertEquals("100 B", text(first, R.id.file_size));
        // 5000 ms shows as 00:05 and 61000 ms as 01:01, minutes and seconds.
        assertEquals("00:05", text(first, R.id.duration));
        AppRun.waitFor(() -> ((MediaItem) grid.getAdapter().getItem(0)).getThumbnail() != null);
        // getView is called again after the wait so the new cell picks up the thumbnail loaded
        // since the first call.
        ImageView thumbnail = grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumbnail_view);
        assertEquals(320, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("VID_1.mp4", text(second, R.id.file_name));
        assertEquals("2.0 KB", text(second, R.id.file_size));
        assertEquals("01:01", text(second, R.id.duration));

        // Clicking the older video opens its preview; deleting that file and resuming drops it
        // from the grid, leaving one.
        grid.performItemClick(second, 1, 1);
        Intent preview = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(older.getPath(), preview.getStringExtra("video_path"));
        older.delete();
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void selectedVideosAreCountedDeletedAndSharedOneAtATimeAfterAPreview() throws IOException {
        File a = video("VID_a.mp4", 10, 1_000_000_000L, "1000");
        File b = video("VID_b.mp4", 10, 2_000_000_000L, "1000");
        File c = video("VID_c.mp4", 10, 3_000_000_000L, "1000");
        File d = video("VID_d.mp4", 10, 4_000_000_000L, "1000");
        // two older ones below the four cells the screen shows
        video("VID_0.mp4", 10, 100_000_000L, "1000");
        video("VID_1.mp4", 10, 200_000_000L, "1000");
        ActivityController<VideoListActivity> controller = open(a.getParentFile());
        VideoListActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gridVideo);
        TextView count = activity.findViewById(R.id.txtCount);
        View share = activity.findViewById(R.id.btnListShare);

        // VID_a's preview, left with Back: the video stays
        grid.performItemClick(null, 3, 3);
        controller.pause().resume();
        // All six files remain, positions 0 to 5 running d, c, b, a, VID_1, VID_0 by modification
        // time, so position 3 was VID_a.
        assertEquals(6, grid.getAdapter().getCount());
        // the four cells shown get their thumbnails, in order
        AppRun.waitFor(() -> ((MediaItem) grid.getAdapter().getItem(3)).getThumbnail() != null);

        // Select mode shows the selection toolbar; then a plain click on position 0 and a long
        // click on position 3 both add to the selection, picking d and a.
        activity.findViewById(R.id.btnSelect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarSelection).getVisibility());
        grid.performItemClick(null, 0, 0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
        assertEquals("2", count.getText().toString());
        // Share is hidden while two videos are selected; after the delete a single selected video
        // is shared.
        assertEquals(View.GONE, share.getVisibility());

        activity.findViewById(R.id.btnListDelete).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The confirm message ends with the number of selected videos.
        assertEquals("Delete the selection? Videos selected: 2", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertFalse(d.exists());
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());
        // Deleting two of six leaves four and resets the count to 0, while selection mode stays
        // on, as the toolbar check at the end shows.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("0", count.getText().toString());
        // the older ones moved up into cells shown before, and get their thumbnails there
        AppRun.waitFor(() -> ((MediaItem) grid.getAdapter().getItem(3)).getThumbnail() != null);

        // After the delete the order is c, b, VID_1, VID_0, so position 1 selects VID_b alone and
        // share sends it.
        grid.performItemClick(null, 1, 1);
        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content://com.torridex.effectsvideo.fileprovider/app_external/VID_b.mp4", uri.toString());
        // Returning from the share chooser keeps all four videos.
        controller.pause().resume();
        assertEquals(4, grid.getAdapter().getCount());

        // Back first leaves selection mode and keeps the activity open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbarSelection).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
