package com.evverio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 头像加载：先读缓存目录中的文件，没有则后台下载到缓存目录，下载完成后回调
 */
public class LoadUserAvatar {
	private static ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "LoadUserAvatar");
			thread.setDaemon(true);
			return thread;
		}
	});
	private Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private String cacheDir;

	public interface ImageDownloadedCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * cacheDir 以 /sdcard/ 开头时放在外部存储目录下（/sdcard 即外部存储）
	 */
	public LoadUserAvatar(Context context, String cacheDir) {
		this.context = context;
		this.cacheDir = cacheDir.startsWith("/sdcard/")
				? new File(Environment.getExternalStorageDirectory(), cacheDir.substring("/sdcard/".length())).getPath()
				: cacheDir;
	}

	public Bitmap loadImage(final ImageView imageView, final String url,
			final ImageDownloadedCallBack callBack) {
		final File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, file);
				if (bitmap != null && callBack != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onImageDownloaded(imageView, bitmap);
						}
					});
				}
			}
		});
		return null;
	}

	private Bitmap download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
