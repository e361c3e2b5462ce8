package glview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GLSurfaceView that the camera preview is drawn into.
 */
public class GLRenderView extends GLSurfaceView {
    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
