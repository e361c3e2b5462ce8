package camera;

import android.os.Message;

/**
 * Receives the messages of the camera thread's handler.
 */
public interface CameraMessageTarget {
    void handleMessage(Message msg);
}
