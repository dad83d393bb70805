/*
 * Drives the avatar change on the profile screen: the head row opens a source dialog, the test
 * answers the camera or gallery intent with a JPEG it writes itself, confirms the crop screen and
 * waits for the success toast, then reads member 1's head portrait path from StubRunner.SERVER.
 * With external storage removed, the camera choice only toasts and starts nothing.
 */
package com.evverio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.evverio.R;
import com.evverio.activity.ImageCutActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Changing the avatar from the profile: a picture from the camera or the gallery, cropped, uploaded. */
@RunWith(StubRunner.class)
public class AvatarTest {

	@Test
	public void changeAvatarFromCameraAndGallery() throws Exception {
		// The camera branch checks for mounted external storage first; the second test shows the
		// removed state ending at a toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaApp under the MediaStore authority so that a call the system makes when a
		// camera is handed an output file gets an answer.
		Robolectric.setupContentProvider(MediaApp.class, MediaStore.AUTHORITY);
		Activity info = MeTab.tap(MeTab.open("1"), R.id.into_layout);
		MeTab.waitFor(info, "林小雨");

		Intent camera = pick(info, R.id.tv_content1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera app runs, so the test itself writes a 40 by 30 JPEG at the output path the
		// capture intent carries.
		photo(new File(output.getPath()), 40, 30);
		// The camera result carries no data intent; the picture can only be found through that
		// output file.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop(info);
		// The 40 by 30 photo shows 30 pixels wide after the crop, so the head view holds the
		// cropped picture, not the original.
		assertEquals(30, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.head_portrait_iv)).getDrawable()).getBitmap().getWidth());
		String first = head();
		// The uploaded path is keyed by member id 1 plus a suffix, which the second upload must
		// change.
		assertTrue(first.startsWith("upload/head/1_"));

		Intent gallery = pick(info, R.id.tv_content2);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(info.getFilesDir(), "gallery.jpg");
		photo(picture, 20, 50);
		// Unlike the camera, the gallery answer names the picture through the data Uri of a file
		// in the app's files directory.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		crop(info);
		assertNotEquals(first, head());
	}

	@Test
	public void noStorageNoPicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity info = MeTab.tap(MeTab.open("1"), R.id.into_layout);
		info.findViewById(R.id.rl_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
		assertEquals("无SdCard", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	/**
	 * Opens the head row's dialog, taps the camera or gallery entry given as source, and returns
	 * the intent that tap started, or null if it started none.
	 */
	private static Intent pick(Activity info, int source) {
		info.findViewById(R.id.rl_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		return shadowOf(info).getNextStartedActivity();
	}

	/** Crops the picture the profile hands to the cutter, and waits for the upload. */
	private static void crop(Activity info) {
		Activity cut = Screens.next(info);
		assertTrue(cut instanceof ImageCutActivity);
		// Clears earlier toasts so that the wait below sees the toast raised by this upload, not
		// the one left by a previous upload.
		ShadowToast.reset();
		cut.findViewById(R.id.btn_picture_ok).performClick();
		MeTab.returnTo(info, cut);
		Screens.waitUntil(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the camera or gallery app leaves: a JPEG picture. */
	private static void photo(File file, int width, int height) throws Exception {
		// Creates the parent folders first, because the camera's output directory may not exist
		// yet.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** The device's media store, as far as the system asks it when a camera is given a file to write: it keeps the file's place. */
	public static class MediaApp extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers any call, whatever the method name, with a Bundle whose EXTRA_STREAM is a
			// file Uri for the path passed as arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Reads UserHeadPortrait from the first entry of members, under the data object's monitor like
	 * every other read of the server data here.
	 */
	private static String head() {
		synchronized (StubRunner.SERVER.data()) {
			return StubRunner.SERVER.data().getJSONArray("members").getJSONObject(0).getString("UserHeadPortrait");
		}
	}
}
