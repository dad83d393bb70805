/*
 * Stand-in for the device camera: there is no camera here, so each frame is handed in with
 * show(Bitmap) and passed once to the screen that has opened the camera (open) until it closes it
 * (close). A frame shown while the camera is closed waits for the next open.
 */
package stub.camera;

import android.graphics.Bitmap;

public class CameraFrames {

	public interface Callback {
		void onFrame(Bitmap frame);
	}

	private static Bitmap pending;
	private static Callback callback;

	public static void show(Bitmap frame) {
		if (callback != null) {
			callback.onFrame(frame);
		} else {
			pending = frame;
		}
	}

	public static void open(Callback cb) {
		callback = cb;
		if (pending != null) {
			Bitmap frame = pending;
			pending = null;
			cb.onFrame(frame);
		}
	}

	public static void close() {
		callback = null;
	}
}
