package recording;

import android.os.Handler;

/**
 * Whether a recording is running. The renderer reports its start and end here, and the registered
 * handler gets message 0 when it has started and 1 when its file is finished.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    private volatile Handler handler;
    private volatile boolean recordingActive;

    public static AppSettings getInstance() {
        return instance;
    }

    public void registerHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isRecordingActive() {
        return recordingActive;
    }

    public void setRecordingActive(boolean active) {
        recordingActive = active;
        Handler target = handler;
        if (target != null)
            target.sendEmptyMessage(active ? 0 : 1);
    }
}
