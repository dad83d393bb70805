/*
 * Offers two choices, taking a photo or picking one from the gallery, then sends the chosen image
 * to ImageCutActivity for cropping and reports the cropped file path through onCallBack. Every
 * step runs through startActivityForResult on the host Activity, so results reach this dialog only
 * if that Activity passes them to onActivityResult. The request code tells which step finished: a
 * camera or gallery result starts the crop, and the crop result ends the flow. imageUri and
 * tempPath carry the camera file from toCamera to the later callbacks.
 */
package com.evverio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.evverio.R;
import com.evverio.activity.ImageCutActivity;
import com.evverio.log.LogHelper;
import com.evverio.utils.FileUtil;

import java.io.File;

public abstract class AlbumDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	/**
	 * The three request codes must differ so onActivityResult can tell camera, gallery and crop
	 * results apart.
	 */
	private final int REQUESTCODE_CAMERA = 222;
	private final int REQUESTCODE_IMAGE = 221;
	private final int CROP_IMAGE = 223;
	private Uri imageUri;
	private String path;
	private String tempPath;

	public AlbumDialog(Context context) {
		super(context, R.style.DialogStyle);
		mContext = context;
		// The launch methods cast the context to Activity, so any other context is rejected at
		// construction.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("必须是Activity的引用");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertdialog);
		findViewById(R.id.tv_content1).setOnClickListener(this);
		findViewById(R.id.tv_content2).setOnClickListener(this);
		View mLayout = findViewById(R.id.pop_layout);
		DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
		// Keeps the panel at least 0.618 of the screen width, for example 667 pixels on a
		// 1080-pixel-wide screen.
		mLayout.setMinimumWidth((int) ((float) dm.widthPixels * 0.618D));
	}

	
	public void onClick(View v){
		// Without usable external media neither choice is started, and the dialog just closes.
		if (!FileUtil.avaiableMedia()) {
			Toast.makeText(mContext, "无SdCard", Toast.LENGTH_SHORT).show();
			dismiss();
			return;
		} else {
			if (v.getId() == R.id.tv_content1) {
				toCamera();
			} else if (v.getId() == R.id.tv_content2) {
				toPhotos();
			}
			dismiss();
		}

	}
	
	public abstract void onCallBack(String filePath);

	public void toCamera() {
		File outDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		// 随机文件名
		tempPath = "file://" + outDir.getAbsolutePath() + File.separator + FileUtil.getPhotoFileName();
		imageUri = Uri.parse(tempPath);
		LogHelper.i("tempPath:" + tempPath);
		// 启动摄像头
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) mContext).startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	public void toPhotos() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// 启动相册
		((Activity) mContext).startActivityForResult(i, REQUESTCODE_IMAGE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.d("requestCode:" + requestCode + ",resultCode:" + resultCode);
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUESTCODE_IMAGE) { // 系统相册
				if(null!=data){
					Uri uri = data.getData();
					// A URI with an authority is looked up in the content resolver to get its file
					// path; one without an authority is read directly as a path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = ((Activity) mContext).getContentResolver()
								.query(uri,
										new String[] { MediaStore.Images.Media.DATA },
										null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							return;
						}
						// 光标移动至开头 获取图片路径
						if (!cursor.moveToFirst()) {
							cursor.close();
							return;
						}
						int dataIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// A missing column or an empty value ends the flow without cropping.
						path = dataIndex < 0 ? null : cursor.getString(dataIndex);
						cursor.close();
						if (TextUtils.isEmpty(path)) {
							return;
						}
					} else {
						path = uri.getPath();
					}
					imageUri=Uri.parse(path);
					startPhotoZoom(imageUri);
				}

			} else if (requestCode == REQUESTCODE_CAMERA) {// 启动摄像头
				startPhotoZoom(imageUri);
				
			} else if (requestCode == CROP_IMAGE) { // 取得裁剪后的图片路径
				path = data.getStringExtra("path");
				LogHelper.i("imageUri:"+imageUri);
				// Deletes the photo file that toCamera named, once the crop step has returned.
				if (!TextUtils.isEmpty(tempPath)) {
					File hideFile = new File(Uri.parse(tempPath).getPath());
					if (hideFile.exists()) {
						hideFile.delete();
					}
				}
				onCallBack(path);
			}
		}
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(mContext,ImageCutActivity.class);
		intent.setDataAndType(uri, "image/jpeg");
		((Activity) mContext).startActivityForResult(intent, CROP_IMAGE);
	}

}
