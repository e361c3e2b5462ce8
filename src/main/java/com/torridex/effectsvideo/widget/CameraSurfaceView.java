/*
 * Shows a live camera preview through an OpenGL ES 2.0 renderer that draws only when the camera
 * delivers a new frame. A background HandlerThread runs a CameraHandler that passes every message
 * back to handleMessage, which steps through three messages in order: 1001 opens the camera on the
 * given SurfaceTexture, 1002 chooses and applies a preview size, 1003 starts the preview. The
 * renderer is handed the same handler, and each step queues the next one on it.
 */
package com.torridex.effectsvideo.widget;

import camera.CameraController;
import camera.CameraMessageTarget;
import camera.CameraRenderer;
import camera.CameraSizes;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import glview.GLRenderView;

public class CameraSurfaceView extends GLRenderView 
								implements CameraMessageTarget, SurfaceTexture.OnFrameAvailableListener {
	
	/**
	 * Runs target.handleMessage on the looper's thread, here the background camera thread rather
	 * than the UI thread.
	 */
	public static class CameraHandler extends Handler {
		
		private CameraMessageTarget target;
		
		public CameraHandler(Looper looper, CameraMessageTarget target) {
			super(looper);
			this.target = target;
		}
		
		@Override
		public void handleMessage(Message msg) {
			target.handleMessage(msg);
		}
	}
	
	private CameraHandler cameraHandler;
	private CameraRenderer renderer;
	private HandlerThread handlerThread;
	
	private void init(Context context) {
		// GLSurfaceView requires the client version to be set before setRenderer.
		setEGLContextClientVersion(2);
		
		handlerThread = new HandlerThread("CameraHandlerThread");
		handlerThread.start();
		cameraHandler = new CameraHandler(handlerThread.getLooper(), this);
		
		renderer = new CameraRenderer(context.getApplicationContext(), cameraHandler);
		setRenderer(renderer);
		// Frames are drawn only when onFrameAvailable calls requestRender.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	public void setEffect(int effect) {
		renderer.setEffect(effect);
	}
	
	/**
	 * Drops queued steps and quits the looper; after this, messages sent to cameraHandler are no
	 * longer handled.
	 */
	public void shutdown() {
		cameraHandler.removeCallbacksAndMessages(null);
		if(!handlerThread.isInterrupted()) {
			try {
				handlerThread.quit();
				handlerThread.interrupt();
			} catch(Exception ignore) {
			}
		}
	}
	
	public CameraRenderer getRenderer() {
		return renderer;
	}
	
	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1001: // open the camera on the surface texture
		{
			final int cameraId = msg.arg1;
			final int rotation = msg.arg2;
			final SurfaceTexture texture = (SurfaceTexture)msg.obj;
			texture.setOnFrameAvailableListener(this);
			// The open is posted to the camera thread and 1002 is queued behind it, so the size is
			// chosen only once the camera is open.
			cameraHandler.post(new Runnable() {
				@Override
				public void run() {
					CameraController.getInstance().open(texture, getContext().getApplicationContext(), cameraId);
					cameraHandler.sendMessage(
							cameraHandler.obtainMessage(1002, cameraId, rotation));
				}
			});
			break;
		}
		case 1002: // choose and apply the preview size
		{
			// arg1 is the camera id and arg2 the rotation, as sent above.
			int rotation = msg.arg2;
			Camera.Size chosen = CameraSizes.choose(
					CameraController.getInstance().getCamera(),
					CameraController.getInstance().cameraId,
					rotation);
			CameraController.getInstance().setPreviewSize(chosen);
			if(chosen != null) {
				// The renderer receives the camera size with width and height swapped; a null size
				// skips this, but the preview is still started.
				renderer.setPreviewSize(chosen.height, chosen.width);
			}
			cameraHandler.sendEmptyMessage(1003);
			break;
		}
		case 1003: // start the preview
		{
			cameraHandler.post(new Runnable() {
				@Override
				public void run() {
					CameraController.getInstance().startPreview();
				}
			});
			break;
		}
		}
	}

	@Override
	public void onFrameAvailable(SurfaceTexture texture) {
		requestRender();
	}

	@Override
	public void onPause() {
		// Pending steps are cleared first, so a half-finished open sequence does not go on after
		// the preview stops; GL resources are then released on the renderer thread, and the
		// observer gets message 2 once that release has run.
		cameraHandler.removeCallbacksAndMessages(null);
		CameraController.getInstance().stopPreview();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.releaseResources();
				if(observerHandler != null) {
					observerHandler.sendEmptyMessage(2);
				}
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		// The camera is not reopened here; that happens only through message 1001.
		super.onResume();
	}
	
	/**
	 * Optional; when null, no release notification is sent.
	 */
	private Handler observerHandler;
	
	public void setObserverHandler(Handler observerHandler) {
		this.observerHandler = observerHandler;
	}
}
