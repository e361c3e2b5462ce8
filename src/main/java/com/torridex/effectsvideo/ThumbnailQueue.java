/*
 * Makes video thumbnails one at a time on a worker thread and hands them, in enqueue order, to a
 * listener on the thread that built the queue. Callers start() the queue, then enqueue(position,
 * path) items. The worker walks the shared items list using producedCount, fills in each item's
 * thumbnail and posts dispatchRunnable, which passes every produced but not yet dispatched item to
 * the listener. stop() asks the worker to end, waits on lock until it has, and empties the list.
 * lock guards the list and this stop handshake.
 */
package com.torridex.effectsvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailQueue {
    private Object lock = new Object();
    // 0 = idle, 1 = running, 2 = stop requested
    private volatile int state = 0;
    private Context context;
    private Thread worker = null;
    private List<QueueItem> items = null;
    /**
     * producedCount is the index of the next item the worker makes; dispatchedCount is the index
     * of the next item handed to the listener. dispatchedCount stays at or below producedCount.
     */
    private volatile int producedCount, dispatchedCount;
    /**
     * Bound to the thread that constructs the queue, so the listener is called on that thread.
     */
    private Handler handler = new Handler();
    private ThumbnailListener listener;


    /**
     * Catching up in a loop lets one post deliver several items when the worker made more before
     * this ran. For example, with producedCount 3 and dispatchedCount 1, items 1 and 2 are
     * delivered.
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Late posts that arrive after stop has begun, or after it has finished, deliver
                // nothing.
                if (state != 1)
                    return;
                while (dispatchedCount >= 0 && dispatchedCount <= producedCount - 1) {
                    QueueItem item;
                    synchronized (lock) {
                        item = items.get(dispatchedCount);
                    }
                    listener.onThumbnail(item.position, item.thumbnail);
                    dispatchedCount++;
                }
            } catch (Exception ignore) {
            }
        }
    };

    public ThumbnailQueue(Context ctx, ThumbnailListener listener) {
        this.context = ctx;
        this.listener = listener;
        items = new ArrayList<>();
    }

    /**
     * Throws unless the queue is running, so start must be called first.
     */
    public void enqueue(int position, String path) throws Exception {
        if (state != 1)
            throw new Exception("error exception");
        QueueItem item = new QueueItem();
        item.position = position;
        item.path = path;
        synchronized (lock) {
            items.add(item);
        }
    }

    public void start() {
        // A running worker is stopped first, which also clears the list, so a restart begins with
        // no items.
        if (state == 1)
            stop();
        producedCount = 0;
        dispatchedCount = 0;
        state = 0;
        Thread t = worker = new Thread() {
            @Override
            public void run() {
                try {
                    while (state != 2) {
                        QueueItem item = null;
                        synchronized (lock) {
                            // Items added after the worker catches up are picked up on a later
                            // pass of the loop.
                            if (items.size() > 0 && producedCount < items.size())
                                item = items.get(producedCount);
                        }
                        if (item != null) {
                            try {
                                // A failed thumbnail leaves the bitmap null. The item is still
                                // counted and dispatched, so the listener can get null.
                                item.thumbnail = ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MINI_KIND);
                            } catch (Exception ignore) {
                            }
                            producedCount++;
                            handler.post(dispatchRunnable);
                        }
                        else
                            Thread.sleep(100);
                    }
                } catch (Exception ignore) {
                }
                // On exit the worker sets the state back to idle and, if stop is waiting, wakes it
                // with notify while holding lock.
                synchronized (lock) {
                    try {
                        if (state == 2) {
                            state = 0;
                            lock.notify();
                        }
                        else
                            state = 0;
                    } catch (Exception ignore) {
                    }
                }
            }
        };
        try {
            t.start();
            // The state becomes running only once the thread has started. If start throws, the
            // queue stays idle and enqueue keeps refusing items.
            state = 1;
        } catch (Exception ignore) {
        }
    }

    public void stop() {
        synchronized (lock) {
            if (state == 0)
                return;
            // Pending dispatch posts are dropped so no more thumbnails reach the listener.
            handler.removeCallbacks(dispatchRunnable);
            try {
                state = 2;
                // wait releases lock, which lets the worker enter its synchronized exit block. The
                // loop ends when the worker sets the state back to 0.
                while (state == 2)
                    lock.wait();
            } catch (Exception ignore) {
            }
            state = 0;
            worker = null;
            if (items != null)
                items.clear();
        }
    }

    public interface ThumbnailListener {
        void onThumbnail(int position, Bitmap bitmap);
    }

    /**
     * position is the caller's own index, passed back to the listener unchanged. thumbnail is
     * filled in by the worker.
     */
    public class QueueItem {
        public int position;
        public String path;
        public Bitmap thumbnail;
    }
}
