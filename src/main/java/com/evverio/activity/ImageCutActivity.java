/*
 * Lets the user crop a picture to its centered square, rotate it in 90-degree steps, and return
 * the result as a JPEG file. The source path comes from the intent's data URI. The square is kept
 * in the bitmap field, which rotate replaces and OK saves into the cache directory. On success the
 * caller gets RESULT_OK with the absolute file path under the path extra; a failed write or cancel
 * leaves RESULT_CANCELED.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evverio.R;
import com.evverio.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取图片居中的正方形，返回裁剪后文件的路径 path
 */
@ContentView(R.layout.cut_picture_album_activity)
public class ImageCutActivity extends Activity {
	@ViewInject(R.id.img_cut_picture)
	private ImageView img_cut_picture;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bitmap picture = BitmapFactory.decodeFile(getIntent().getData().getPath());
		int size = Math.min(picture.getWidth(), picture.getHeight());
		// The shorter side sets the square and the longer side is trimmed equally on both ends: a
		// 400x300 picture gives size 300 and origin (50, 0).
		bitmap = Bitmap.createBitmap(picture, (picture.getWidth() - size) / 2, (picture.getHeight() - size) / 2, size, size);
		img_cut_picture.setImageBitmap(bitmap);
	}

	@OnClick({ R.id.btn_picture_ok, R.id.btn_picture_cancel, R.id.btn_picture_rotate })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_picture_rotate:
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Rotating a square keeps its size, so each press turns the current bitmap another 90
			// degrees, and four presses return to the start.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			img_cut_picture.setImageBitmap(bitmap);
			break;
		case R.id.btn_picture_ok:
			File file = new File(getCacheDir(), FileUtil.getPhotoFileName());
			try {
				FileOutputStream out = new FileOutputStream(file);
				boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// The stream is closed before the compress result is tested, so a false return
				// still releases the file before it is deleted.
				out.close();
				if (!ok) {
					throw new IOException("compress failed");
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The partial file is removed, and the caller receives RESULT_CANCELED with no
				// path.
				file.delete();
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("path", file.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_picture_cancel:
			finish();
			break;
		}
	}
}
