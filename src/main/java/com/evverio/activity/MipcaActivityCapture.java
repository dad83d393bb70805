/*
 * Scans camera frames for a barcode and searches for its text. Frames arrive through
 * CameraFrames.Callback between open in onResume and close in onPause. Each frame is shown in the
 * preview, converted to luminance and binarized for ZXing's MultiFormatReader. The first frame
 * that decodes starts SearchResultActivity with the text as SearchName and closes this screen.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evverio.R;

import stub.camera.CameraFrames;

/**
 * 扫一扫：识别二维码后按其内容搜索活动
 */
@ContentView(R.layout.activity_capture)
public class MipcaActivityCapture extends Activity implements CameraFrames.Callback {
	@ViewInject(R.id.preview_view)
	private ImageView preview_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraFrames.open(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraFrames.close();
	}

	@Override
	public void onFrame(Bitmap frame) {
		preview_view.setImageBitmap(frame);
		int width = frame.getWidth();
		int height = frame.getHeight();
		// One ARGB int per pixel; a 640x480 frame needs 307200 entries.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		Result result;
		try {
			result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))));
		} catch (NotFoundException e) {
			// No code was found in this frame, so nothing happens and the next frame is tried.
			return;
		}
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("SearchName", result.getText());
		startActivity(intent);
		finish();
	}
}
