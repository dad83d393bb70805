/*
 * Offers an app update. The positive button swaps the prompt for a progress bar, blocks cancelling
 * and downloads apkUrl on a background thread into the external cache as update.apk. Progress and
 * the outcome are posted through handler to the main thread, the only thread allowed to touch
 * views. On success the dialog closes and hands the file to the system installer; on an
 * IOException it shows a toast and closes.
 */
package com.evverio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evverio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends Dialog {
	private Context context;
	private String apkUrl;
	private LinearLayout ll_update;
	private LinearLayout update_layout;
	private ProgressBar updateProgress;
	/**
	 * Bound to the main looper, so tasks posted from the download thread run on the UI thread no
	 * matter which thread built the dialog.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateDialog(Context context, int themeResId, String apkUrl) {
		super(context, themeResId);
		this.context = context;
		this.apkUrl = apkUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		update_layout = (LinearLayout) findViewById(R.id.update_layout);
		updateProgress = (ProgressBar) findViewById(R.id.updateProgress);
		Button positiveButton = (Button) findViewById(R.id.positiveButton);
		Button negativeButton = (Button) findViewById(R.id.negativeButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_update.setVisibility(View.GONE);
				update_layout.setVisibility(View.VISIBLE);
				// Once the download starts, back and outside taps can no longer close the dialog;
				// only the success or failure path dismisses it.
				setCancelable(false);
				downloadApk();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void downloadApk() {
		// The file name is fixed, so each download overwrites the previous file.
		final File apkFile = new File(context.getExternalCacheDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// This is -1 when the server sends no length, and progress updates are then
					// skipped.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int numread;
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// Multiplying as a long keeps the intermediate value from overflowing
							// an int; e.g. 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
							// 60,000,000 = 50.
							final int progress = (int) (count * 100L / length);
							// progress is a new final value on each loop pass, so each posted task
							// keeps its own number.
							handler.post(new Runnable() {
								@Override
								public void run() {
									updateProgress.setProgress(progress);
								}
							});
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Sets the bar to full even when no content length was known.
							updateProgress.setProgress(100);
							dismiss();
							installApk(apkFile);
						}
					});
				} catch (IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							dismiss();
						}
					});
				} finally {
					try {
						if (fos != null) fos.close();
					} catch (IOException ignored) {
					}
					try {
						if (is != null) is.close();
					} catch (IOException ignored) {
					}
					if (conn != null) conn.disconnect();
				}
			}
		}.start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required because the stored context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
