/*
 * Tests the scanner reached from the home tab, with camera frames fed in through the stub camera.
 * A frame with no code is ignored. A QR code's text opens the search results for that text and
 * closes the scanner.
 */
package com.evverio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.evverio.R;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.MipcaActivityCapture;
import com.evverio.activity.SearchResultActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import stub.camera.CameraFrames;

@RunWith(StubRunner.class)
public class ScanTest {

	@Test
	public void scanningACodeSearchesForItsText() throws Exception {
		IndexActivity main = Home.main();
		main.findViewById(R.id.index_sweep).performClick();
		Activity scanner = Screens.next(main);
		assertTrue(scanner instanceof MipcaActivityCapture);

		// A blank bitmap decodes to nothing, so no screen starts and the scanner stays open.
		CameraFrames.show(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		assertNull(shadowOf(scanner).peekNextStartedActivity());
		assertTrue(!scanner.isFinishing());

		CameraFrames.show(qr("羽毛球"));
		Activity found = Screens.next(scanner);
		assertTrue(found instanceof SearchResultActivity);
		assertEquals("羽毛球", found.getIntent().getStringExtra("SearchName"));
		assertTrue(scanner.isFinishing());
		ListView list = (ListView) found.findViewById(R.id.refreshListView);
		Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(Screens.texts(list).contains("周末羽毛球约战"));
	}

	private static Bitmap qr(String text) throws Exception {
		// The UTF-8 hint lets Chinese text survive encoding. The 240 by 240 matrix becomes pixels
		// row by row at index y times width plus x, with set modules black and the rest white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int[] pixels = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
		return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
