package com.evverio.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.LoadUserAvatar;
import com.evverio.utils.TimeThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Drives screens as a user would: waits for the stand-in's answers, follows started screens. */
public final class Screens {
	private Screens() {
	}

	/** Runs the main looper until the condition holds (answers arrive on background threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until the app's background work (requests, downloads, images, AsyncTasks) is done and
	 * the main looper has run what it handed back; twice in a row, as a pool hands a new task over
	 * a moment before it counts it. What lands later would run in the next test's setup.
	 */
	public static void settle() throws Exception {
		// A code's countdown (TimeThread) ticks for 60 s from its own thread; a later tick would
		// land in the next test's setup, so it is stopped here as its screen's close would be.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Object ticks = field(Thread.class, thread, "target");
			if (ticks != null && ticks.getClass().getEnclosingClass() == TimeThread.class) {
				((TimeThread) field(ticks.getClass(), ticks, "this$0")).stop();
				thread.interrupt();
				thread.join();
			}
		}
		boolean[] quiet = new boolean[1];
		waitUntil(() -> {
			boolean now = shadowOf(Looper.getMainLooper()).isIdle();
			for (ThreadPoolExecutor pool : pools())
				now &= pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			boolean twice = now && quiet[0];
			quiet[0] = now;
			return twice;
		});
	}

	/** The app's pools, with Universal Image Loader's once it has loaded an image. */
	private static List<ThreadPoolExecutor> pools() {
		List<ThreadPoolExecutor> pools = new ArrayList<>();
		pools.add((ThreadPoolExecutor) field(AsynHttpUtils.class, null, "executorService"));
		pools.add((ThreadPoolExecutor) field(LoadUserAvatar.class, null, "executorService"));
		pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
		Object engine = field(ImageLoader.class, ImageLoader.getInstance(), "engine");
		for (String name : new String[] { "taskExecutor", "taskExecutorForCachedImages", "taskDistributor" }) {
			Object pool = engine == null ? null : field(engine.getClass(), engine, name);
			if (pool != null)
				pools.add((ThreadPoolExecutor) pool);
		}
		return pools;
	}

	private static Object field(Class<?> owner, Object of, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the screen that the activity starts, and builds it with that intent. */
	public static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** All texts shown under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png (needs GraphicsMode NATIVE). */
	public static File snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
