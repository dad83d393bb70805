/*
 * Wraps a full-width dialog at the bottom of the screen that lists share targets in a grid, plus a
 * cancel button. The public constructor supplies four icons with their labels, and subclasses pass
 * their own arrays to the package-private constructor. Callers attach an item listener and then
 * call show; a grid position matches the array index.
 */
package com.evverio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.evverio.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享对话框
 */
public class ShareDialog {
	private Dialog dialog;
	private GridView gridView;
	private Button cancelButton;
	private SimpleAdapter saImageItems;

	/**
	 * Icons and labels are paired by index, so both arrays must keep the same length and order.
	 */
	public ShareDialog(Context context) {
		this(context, new int[] { R.drawable.logo_wechat, R.drawable.logo_qq,
				R.drawable.logo_wechatmoments, R.drawable.logo_qzone },
				new String[] { "微信", "QQ", "朋友圈", "QQ空间" });
	}

	/**
	 * name needs at least as many entries as image, because the loop indexes both up to
	 * image.length; any extra names are ignored.
	 */
	ShareDialog(Context context, int[] image, String[] name) {
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(R.layout.share_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView = (GridView) dialog.findViewById(R.id.share_gridView);
		cancelButton = (Button) dialog.findViewById(R.id.share_cancel);
		// The SimpleAdapter below binds each map's two keys to the image view and the text view of
		// a share_item row.
		ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < image.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", image[i]);
			map.put("ItemText", name[i]);
			shareList.add(map);
		}
		saImageItems = new SimpleAdapter(context, shareList, R.layout.share_item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.imageView1, R.id.textView1 });
		gridView.setAdapter(saImageItems);
		// Cancel only dismisses the dialog; no item listener is invoked.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
