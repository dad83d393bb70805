/*
 * Implements every DialogListener callback with an empty body, so a subclass can override just the
 * button actions it uses.
 */
package com.evverio.listener;

import android.app.Dialog;

public class ShowDialogListener implements DialogListener{

	@Override
	public void setPositiveAction(String tag) {

	}

	@Override
	public void setOnCancelAction(String tag) {

	}

	@Override
	public void setOtherAction(String tag) {

	}

	@Override
	public void setOtherTAction(String tag) {

	}

	@Override
	public void setObjectAction(Object obj, Dialog dialog) {

	}

}
