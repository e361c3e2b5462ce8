package tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * execute() runs onPreExecute() on the calling thread, doInBackground() on a worker thread, then
 * onPostExecute() on the main thread.
 */
public abstract class BackgroundTask {
    protected void onPreExecute() {
    }

    protected abstract void doInBackground();

    protected void onPostExecute() {
    }

    public void execute() {
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }
}
