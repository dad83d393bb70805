/*
 * Callback for an item click carrying the view, type, text and index.
 */
package com.evverio.inter;

import android.view.View;

public interface OnPopItemListener {
	void onItemClick(View v, String type, String str, int index);
}
