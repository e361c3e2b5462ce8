/*
 * Shows one video file, given by the "video_path" extra, with a thumbnail, its name, its duration,
 * a banner ad and buttons to play, share, delete or go back. onCreate reads the path and then
 * initUi wires the views. The thumbnail is made on a background thread and handed to the UI thread
 * through handler, and the destroyed flag tells that callback whether to show the bitmap or
 * recycle it. Deleting goes through dialog id 0. onResume closes the screen when the file no
 * longer exists.
 */
package com.torridex.effectsvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;

import ui.MessageDialog;
import util.MediaFormatter;

public class PreviewActivity extends Activity {
    private String filePath;
    private Button backButton = null;
    private ImageButton deleteButton, shareButton;
    private ImageView playButton = null;
    private TextView durationText = null, nameText = null;
    /**
     * Written by the thumbnail thread and set back to null by the UI-thread callback once the
     * bitmap is shown or recycled.
     */
    private Bitmap thumbnail = null;
    private ImageView thumbnailView = null;
    private LinearLayout adContainer;
    private AdView adView = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Set in onDestroy and read by the thumbnail callback, which can run after the screen is gone.
     */
    private boolean destroyed = false;

    /**
     * Built once per activity through showDialog(0). On confirm it deletes the file and closes
     * this screen, so the list screen finds the file gone when it resumes. A file that can't be
     * deleted leaves the screen open with an error message.
     */
    private Dialog createDeleteDialog() {
        return new MessageDialog.Builder(this)
                .setMessage(R.string.message_dialog_delete)
                .setStyle(0)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (new File(filePath).delete())
                                PreviewActivity.this.finish();
                            else
                                Toast.makeText(PreviewActivity.this, R.string.msg_unknownError, Toast.LENGTH_SHORT).show();
                        } catch (Exception ignore) {
                        }
                    }
                })
                .create();
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner:
     * 1080 px at density 3.0 gives 360.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Must run after setContentView and after filePath is set, because every view lookup and the
     * duration read depend on them.
     */
    private void initUi() {
        thumbnailView = findViewById(R.id.imgThumbnail);
        Thread thumbnailThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Frees any bitmap still held from an earlier run before a new one is made.
                    if (thumbnail != null) {
                        thumbnail.recycle();
                        thumbnail = null;
                    }
                    // Can return null for a file it can't read. The posted callback then returns
                    // without touching the view.
                    thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thumbnail == null)
                                return;
                            // If the activity was destroyed while the thumbnail was being made,
                            // the bitmap is freed instead of being set on a view that is gone.
                            if (destroyed)
                                thumbnail.recycle();
                            else
                                thumbnailView.setImageBitmap(thumbnail);
                            // Clearing the field means the recycle at the top of a later thread
                            // run can't free the bitmap now shown in the view.
                            thumbnail = null;
                        }
                    });
                } catch (Exception ignore) {
                }
            }
        };
        try {
            thumbnailThread.start();
        } catch (Exception ignore) {
        }
        adContainer = findViewById(R.id.layoutAd);
        nameText = findViewById(R.id.filename);
        showFileName();
        durationText = findViewById(R.id.txtDuration);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception ignore) {
        }
        // A missing or non-numeric duration leaves l at 0, so the screen shows a zero length.
        long l = 0;
        try {
            l = Long.parseLong(duration);
        } catch (Exception ignore) {
        }
        // The metadata value is in milliseconds, so integer division gives whole seconds: 95400
        // becomes 95.
        l /= 1000;
        durationText.setText(MediaFormatter.formatDuration((int) l));
        playButton = findViewById(R.id.imgPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PreviewActivity.this, PlayerActivity.class);
                // PlayerActivity receives the path under the same "video_path" key this screen was
                // started with.
                i.putExtra("video_path", filePath);
                startActivity(i);
            }
        });
        backButton = findViewById(R.id.buttonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 0 maps to createDeleteDialog in onCreateDialog. The activity builds that
                // dialog on first use and reuses it after that.
                showDialog(0);
            }
        });
        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(filePath);
                // The file is turned into a Uri with MediaFormatter.contentUri before it is
                // attached as the shared stream.
                Uri uri = MediaFormatter.contentUri(PreviewActivity.this, file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("video/mp4");
                startActivity(Intent.createChooser(intent, getString(R.string.titlebar_share)));
            }
        });
        // The banner is requested only when consent information allows ads. Otherwise adView stays
        // null, and onPause, onResume and onDestroy all check for that.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        if (consentInformation.canRequestAds()) {
            loadBannerAd();
        }
    }

    /**
     * Adds the ad view to its container before loading. onAdLoaded then makes it visible, and
     * onPause and onResume act only on a visible banner.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        // The size comes from the current screen width, as computed in computeAdSize.
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(request);
    }

    /**
     * Shows the text after the last slash, so "/a/b/clip.mp4" shows "clip.mp4". A path with no
     * slash gives -1 + 1 = 0, and the whole path is shown.
     */
    private void showFileName() {
        String filename = this.filePath;
        int nPos = filename.lastIndexOf("/");
        filename = filename.substring(nPos + 1);
        nameText.setText(filename);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        Intent intent = getIntent();
        // The path comes only from the launching intent and must be set before initUi runs.
        this.filePath = intent.getStringExtra("video_path");
        initUi();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is handled here; any other id returns null.
        Dialog d = null;
        switch (id) {
            case 0:
                d = createDeleteDialog();
                break;
        }
        return d;
    }

    @Override
    protected void onDestroy() {
        // adView is null when consent blocked ads, so there is nothing to destroy.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Set before super.onDestroy, so a thumbnail callback still queued sees it and recycles
        // its bitmap.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only a banner that has been made visible is paused.
        if (adView != null && adView.getVisibility() == View.VISIBLE)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null && adView.getVisibility() == View.VISIBLE)
            adView.resume();
        // Closes the screen when the file has gone while the activity was in the background, for
        // example after the delete dialog succeeded.
        if (!new File(filePath).exists())
            finish();
    }
}
