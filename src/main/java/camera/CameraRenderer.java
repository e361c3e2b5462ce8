package camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Display;

import javax.microedition.khronos.opengles.GL10;

import app.filter.EffectFilter;
import effects.EffectHub;
import graphics.gl.RenderableHolder;
import recording.AppSettings;
import recording.RecordConfig;

/**
 * Draws the camera's texture with the chosen effect, and while recording draws each frame a
 * second time into the recorder's input surface. Every member but setEffect and setPreviewSize
 * runs on the GL thread.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private final Handler cameraHandler;
    private final float[] texMatrix = new float[16];
    private RenderableHolder holder;
    private SurfaceTexture surfaceTexture;
    private int texture;
    private int viewWidth, viewHeight;
    private volatile int effect;
    private volatile int previewWidth, previewHeight;

    private RecordConfig recordConfig;
    private MediaRecorder recorder;
    private EGLDisplay eglDisplay;
    private EGLSurface recordSurface;

    public CameraRenderer(Context context, Handler cameraHandler) {
        this.context = context;
        this.cameraHandler = cameraHandler;
    }

    /**
     * Makes the camera's texture and asks the camera thread (message 1001) to open the camera of
     * the current camera id onto it.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        holder = new RenderableHolder(new EffectFilter(context, effect));
        texture = holder.getTexture();
        surfaceTexture = new SurfaceTexture(texture);
        DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        int rotation = displays.getDisplay(Display.DEFAULT_DISPLAY).getRotation();
        cameraHandler.sendMessage(cameraHandler.obtainMessage(1001, EffectHub.getCameraId(), rotation, surfaceTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (holder == null)
            return;
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        if (((EffectFilter) holder.getRenderable()).effect != effect)
            holder.setRenderable(new EffectFilter(context, effect));
        scaleToFill();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        holder.draw(texture, texMatrix);
        if (recorder != null)
            drawRecordingFrame();
    }

    /**
     * 0 draws the camera as it is, 1 to 40 an effect; the next frame applies it.
     */
    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Widens the quad along the axis where the preview is longer than the view, so that it fills
     * the view with its own proportions and the rest is cut off.
     */
    private void scaleToFill() {
        if (previewHeight == 0 || viewHeight == 0)
            return;
        float ratio = ((float) previewWidth / previewHeight) / ((float) viewWidth / viewHeight);
        if (ratio > 1f)
            holder.setScale(ratio, 1f);
        else
            holder.setScale(1f, 1f / ratio);
    }

    public void releaseResources() {
        if (holder != null) {
            holder.release(true);
            holder = null;
        }
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = 0;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Keeps the file and format for the next setRecording(true).
     */
    public void startRecording(RecordConfig config) {
        recordConfig = config;
    }

    public void setRecording(boolean recording) {
        if (recording)
            beginRecording();
        else
            stopRecording();
    }

    /**
     * MPEG-4 with H.264 video from a surface and AAC sound from the microphone. The recorder's
     * surface gets an EGL window surface on this renderer's context; AppSettings reports the start.
     */
    private void beginRecording() {
        if (recorder != null || recordConfig == null)
            return;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(recordConfig.outputFile.getPath());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(recordConfig.width, recordConfig.height);
            recorder.setVideoEncodingBitRate(recordConfig.bitRate);
            recorder.setVideoFrameRate(30);
            recorder.prepare();
            eglDisplay = EGL14.eglGetCurrentDisplay();
            recordSurface = EGL14.eglCreateWindowSurface(eglDisplay, currentConfig(), recorder.getSurface(), new int[]{EGL14.EGL_NONE}, 0);
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            return;
        }
        AppSettings.getInstance().setRecordingActive(true);
    }

    /**
     * Finishes the file, then reports through AppSettings that it is ready.
     */
    public void stopRecording() {
        if (recorder == null)
            return;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any frame was written
        }
        releaseRecorder();
        AppSettings.getInstance().setRecordingActive(false);
    }

    private void releaseRecorder() {
        if (recordSurface != null)
            EGL14.eglDestroySurface(eglDisplay, recordSurface);
        recordSurface = null;
        recorder.release();
        recorder = null;
        recordConfig = null;
    }

    /**
     * The window surface must use the config of the context that draws into it.
     */
    private EGLConfig currentConfig() {
        int[] values = new int[1];
        EGL14.eglQueryContext(eglDisplay, EGL14.eglGetCurrentContext(), EGL14.EGL_CONFIG_ID, values, 0);
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(eglDisplay, new int[]{EGL14.EGL_CONFIG_ID, values[0], EGL14.EGL_NONE}, 0,
                configs, 0, 1, values, 0);
        return configs[0];
    }

    /**
     * Draws the frame again into the recorder's surface, stamped with the camera frame's time, and
     * turns back to the view's surface.
     */
    private void drawRecordingFrame() {
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        EGL14.eglMakeCurrent(eglDisplay, recordSurface, recordSurface, eglContext);
        GLES20.glViewport(0, 0, recordConfig.width, recordConfig.height);
        holder.draw(texture, texMatrix);
        EGLExt.eglPresentationTimeANDROID(eglDisplay, recordSurface, surfaceTexture.getTimestamp());
        EGL14.eglSwapBuffers(eglDisplay, recordSurface);
        EGL14.eglMakeCurrent(eglDisplay, drawSurface, readSurface, eglContext);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
    }
}
