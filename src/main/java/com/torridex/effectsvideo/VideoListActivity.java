/*
 * Lists the .mp4 files of the directory passed as "video_dir" in a grid, newest first. The user
 * can open one in PreviewActivity, or select several to delete, or select one to share.
 * LoadVideosTask fills videos off the UI thread, then either creates the MediaGridAdapter or, when
 * needsRefresh is set, hands the existing adapter the new list. selected holds grid positions into
 * videos. The two toolbars switch between normal and selection mode, and the adapter is told of
 * each change. pendingIndex remembers the previewed position so onResume can drop that row.
 */
package com.torridex.effectsvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import tasks.BackgroundTask;
import ui.MessageDialog;
import ui.ProgressHelper;
import util.MediaFormatter;

public class VideoListActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MediaGridAdapter.SelectionListener {
    /**
     * onPreExecute shows a progress dialog, doInBackground replaces videos with a freshly loaded
     * list, and onPostExecute dismisses the dialog and shows the list.
     */
    private class LoadVideosTask extends BackgroundTask {
        private ProgressHelper progressDialog;

        @Override
        protected void doInBackground() {
            if (videos != null) {
                videos.clear();
                videos = null;
            }
            videos = loadVideos();
        }

        @Override
        protected void onPostExecute() {
            // A load that finishes after onDestroy leaves the views alone.
            if (destroyed)
                return;
            progressDialog.dismiss();
            // With needsRefresh set, the existing adapter gets the new list. Otherwise a new
            // adapter is built and this activity is attached as its click, long-click and
            // selection listener.
            if (needsRefresh) {
                adapter.setItems(videos, selected);
                needsRefresh = false;
            }
            else {
                adapter = new MediaGridAdapter(VideoListActivity.this, VideoListActivity.this, videos, selected);
                videoGrid.setAdapter(adapter);
                videoGrid.setOnItemClickListener(VideoListActivity.this);
                videoGrid.setOnItemLongClickListener(VideoListActivity.this);
            }
            super.onPostExecute();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressHelper(VideoListActivity.this);
            progressDialog.setMessage(getString(R.string.progress_loading));
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Orders files by last-modified time, newest first.
     */
    static class NewestFirstComparator implements Comparator<File> {

        public int compareByModified(File f1, File f2) {
            // Only the sign of the long difference is used, so large time gaps can't overflow an
            // int. Times 200 and 100 give 100 > 0, so the first file sorts earlier (-1).
            long modified = f1.lastModified() - f2.lastModified();
            if (modified > 0)
                return -1;
            else if (modified == 0)
                return 0;
            else
                return 1;
        }

        @Override
        public int compare(File f1, File f2) {
            return compareByModified(f1, f2);
        }

    }

    private boolean destroyed = false;
    private Button backButton = null;
    private ImageButton selectButton = null;
    private TextView countText = null;
    private ImageButton deleteButton = null, shareButton = null;
    private RelativeLayout normalToolbar, selectionToolbar;
    private GridView videoGrid = null;
    private boolean needsRefresh = false;
    private List<MediaItem> videos;
    private List<Integer> selected = null;
    private MediaGridAdapter adapter = null;
    private String videoDir = null;
    private int pendingIndex = -1;
    private Handler handler = new Handler();


    /**
     * The message starts empty; onPrepareDialog fills it with the current selection count before
     * each showing.
     */
    private Dialog createDeleteDialog() {
        return new MessageDialog.Builder(this)
                .setMessageText("")
                .setStyle(0)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<MediaItem> list = new ArrayList<>();
                        // Deleted rows are first set to null instead of removed, so the positions
                        // still waiting in selected keep pointing at the right items. The list is
                        // then rebuilt without the nulls. For example, with 5 videos and selected
                        // [1, 3], slots 1 and 3 become null and 3 items remain.
                        for (int i = 0; i < selected.size(); i++) {
                            int n = selected.get(i);
                            MediaItem item = videos.get(n);
                            // The row is dropped from the list whether or not the file was
                            // actually deleted.
                            new File(item.getPath()).delete();
                            videos.set(n, null);
                        }
                        selected.clear();
                        // Positions shift after the removal, so a remembered preview position is
                        // no longer valid.
                        pendingIndex = -1;
                        for (int i = 0; i < videos.size(); i++) {
                            MediaItem item = videos.get(i);
                            if (item != null)
                                list.add(item);
                        }
                        videos.clear();
                        videos = list;
                        // The adapter gets the compacted list and the now-empty selection, and the
                        // count display returns to zero.
                        adapter.setItems(videos, selected);
                        updateCount(0);
                    }
                })
                .create();
    }

    /**
     * Runs on the background thread. One retriever is reused for every file and released at the
     * end. Only regular files whose names end in .mp4, in any letter case, are listed.
     */
    private List<MediaItem> loadVideos() {
        List<MediaItem> list = new ArrayList<>();
        MediaItem item;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String path = videoDir + "/";
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory doesn't exist or can't be read, which gives an
        // empty list.
        if (files != null) {
            Arrays.sort(files, new NewestFirstComparator());
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isFile()) {
                    String s = f.getName();
                    if (s.toLowerCase().endsWith(".mp4")) {
                        try {
                            // The item path is built as videoDir + "/" + name, matching the
                            // directory that was listed.
                            item = new MediaItem(videoDir + "/" + f.getName(), f.length());
                            // A file whose duration can't be read is still listed; only
                            // setDuration is skipped.
                            try {
                                retriever.setDataSource(item.getPath());
                                String sDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                long duration = Long.parseLong(sDuration);
                                // The duration is in milliseconds; 61500 becomes 61 seconds.
                                duration /= 1000;
                                item.setDuration((int) duration);
                            } catch (Exception ig) {
                            }
                            list.add(item);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        try {
            retriever.release();
        } catch (Exception ignore) {
        }
        return list;
    }

    /**
     * Resets all selection state before wiring the views. videoDir must already be set, because
     * the load task started here reads it.
     */
    private void initUi() {
        destroyed = false;
        needsRefresh = false;
        pendingIndex = -1;
        selected = new ArrayList<>();
        selected.clear();
        normalToolbar = findViewById(R.id.toolbarNormal);
        selectionToolbar = findViewById(R.id.toolbarSelection);
        selectionToolbar.setVisibility(View.GONE);
        backButton = findViewById(R.id.buttonListBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoListActivity.this.finish();
            }
        });
        selectButton = findViewById(R.id.btnSelect);
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videos.size() <= 0)
                    return;
                // Entering selection mode swaps the toolbars and starts with an empty selection.
                selectionToolbar.setVisibility(View.VISIBLE);
                normalToolbar.setVisibility(View.GONE);
                selected.clear();
                updateCount(0);
                adapter.setSelectionMode(true);
            }
        });
        deleteButton = findViewById(R.id.btnListDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing selected, delete does nothing. Dialog 1 is built once and its
                // message is refreshed in onPrepareDialog.
                if (selected.size() <= 0)
                    return;
                showDialog(1);
            }
        });
        shareButton = findViewById(R.id.btnListShare);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing acts only when exactly one video is selected.
                if (selected.size() == 1) {
                    int n = selected.get(0);
                    MediaItem item = videos.get(n);
                    File file = new File(item.getPath());
                    Uri uri = MediaFormatter.contentUri(VideoListActivity.this, file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("video/mp4");
                    startActivity(Intent.createChooser(intent, getString(R.string.titlebar_share)));
                }
            }
        });
        countText = findViewById(R.id.txtCount);
        videoGrid = findViewById(R.id.gridVideo);
        new LoadVideosTask().execute();
        // The count shows 0 until the user selects something.
        updateCount(0);
    }

    /**
     * Shows the count and hides share when more than one video is selected, since share acts on a
     * single video: counts 0 and 1 keep the button visible, 2 hides it.
     */
    private void updateCount(int count) {
        countText.setText(count + "");
        shareButton.setVisibility(count <= 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the adapter as its SelectionListener and by the click handlers here after each
     * toggle.
     */
    @Override
    public void onSelectionChanged() {
        updateCount(selected.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        Intent intent = getIntent();
        // loadVideos adds the slash itself, so the extra is expected without a trailing one.
        videoDir = intent.getStringExtra("video_dir");
        initUi();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        switch (id) {
            case 1:
                // Only id 1, the delete-selected dialog, is handled; other ids return null.
                d = createDeleteDialog();
                break;
        }
        return d;
    }

    @Override
    protected void onDestroy() {
        // Set first, so a load task still running discards its result.
        destroyed = true;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (videos != null) {
            videos.clear();
            videos = null;
        }
        if (selected != null) {
            selected.clear();
            selected = null;
        }
        selectButton = null;
        countText = null;
        backButton = null;
        deleteButton = null;
        shareButton = null;
        videoGrid = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (videos == null)
            return;
        if (adapter.isSelectionMode()) {
            // A negative idx means the position isn't selected yet. Because idx is an int,
            // remove(idx) removes by index within selected, which is why the index is looked up
            // first.
            int idx = MediaFormatter.indexOf(selected, position);
            if (idx < 0)
                selected.add(position);
            else
                selected.remove(idx);
            adapter.notifyDataSetChanged();
            onSelectionChanged();
        } else {
            // Outside selection mode a tap opens the preview for that row.
            MediaItem item = videos.get(position);
            try {
                Intent i = new Intent(VideoListActivity.this, PreviewActivity.class);
                i.putExtra("video_path", item.getPath());
                startActivity(i);
                // Set only after startActivity returns, so a failed launch leaves no pending row
                // for onResume.
                pendingIndex = position;
                adapter.setHighlightPosition(position);
            } catch (Exception e) {
                Toast.makeText(VideoListActivity.this, R.string.msg_unknownError, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // A long press toggles the item in the same way as a tap does in selection mode.
        int idx = MediaFormatter.indexOf(selected, position);
        if (idx < 0)
            selected.add(position);
        else
            selected.remove(idx);
        // The first long press enters selection mode through the adapter; later ones only refresh
        // the grid.
        if (selectionToolbar.getVisibility() == View.GONE) {
            selectionToolbar.setVisibility(View.VISIBLE);
            normalToolbar.setVisibility(View.GONE);
            adapter.setSelectionMode(true);
        } else {
            adapter.notifyDataSetChanged();
        }
        onSelectionChanged();
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves selection mode and clears the selection; only a press outside
        // selection mode closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectionToolbar.getVisibility() == View.VISIBLE && videos.size() > 0) {
                selectionToolbar.setVisibility(View.GONE);
                normalToolbar.setVisibility(View.VISIBLE);
                selected.clear();
                updateCount(0);
                adapter.setSelectionMode(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs before each showing of a dialog, so the delete message always carries the current
     * count; with 3 selected, the format argument is 3.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog d) {
        if (id == 1) {
            String s = String.format(getString(R.string.message_dialog_delete_selected), selected.size());
            ((MessageDialog) d).setMessage(s);
        }
        super.onPrepareDialog(id, d);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the previewed file was deleted, its row is removed. Because positions shift, the
        // selection is cleared and pendingIndex is reset, as a delete of selected videos does.
        if (pendingIndex >= 0) {
            // pendingIndex is set only by a tap outside selection mode, and it is reset to -1
            // wherever rows shift, so it still points at the previewed row.
            MediaItem item = videos.get(pendingIndex);
            if (!new File(item.getPath()).exists()) {
                videos.remove(pendingIndex);
                selected.clear();
                adapter.setItems(videos, selected);
                updateCount(selected.size());
                pendingIndex = -1;
            }
        }
    }
}
