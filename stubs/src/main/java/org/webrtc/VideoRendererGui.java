// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/** The GL renderer: it keeps the layout of each renderer; no frame arrives to draw. */
public class VideoRendererGui {

	public static class Renderer implements VideoRenderer.Callbacks {
		public int x, y, width, height;
		public RendererCommon.ScalingType scalingType;
		public boolean mirror;
	}

	private static GLSurfaceView view;

	public static void setView(GLSurfaceView surface, Runnable eglContextReadyCallback) {
		view = surface;
		if (eglContextReadyCallback != null) // once the GL thread has its context
			new Handler(Looper.getMainLooper()).post(eglContextReadyCallback);
	}

	public static VideoRenderer.Callbacks create(int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		Renderer renderer = new Renderer();
		update(renderer, x, y, width, height, scalingType, mirror);
		return renderer;
	}

	public static void update(VideoRenderer.Callbacks callbacks, int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		Renderer renderer = (Renderer) callbacks;
		renderer.x = x;
		renderer.y = y;
		renderer.width = width;
		renderer.height = height;
		renderer.scalingType = scalingType;
		renderer.mirror = mirror;
	}
}
