/*
 * Builds a bottom-sheet style dialog with a text input and one send button. A caller sets the
 * button text and an EditListener, then calls create(). A tap on the button hands the dialog and
 * the typed text to that listener. If no button text is set, the button is hidden and nothing can
 * be sent.
 */
package com.evverio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.listener.EditListener;

public class ActivityEditDialog extends Dialog {

	public ActivityEditDialog(Context context) {
		super(context);
	}

	public ActivityEditDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the options until create() is called; each setter returns the builder so calls can be
	 * chained.
	 */
	public static class Builder {

		private Context context;
		private EditListener listener;
		private String positiveButtonText;
		private EditText editMessage;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setItems(String[] items,
				DialogInterface.OnClickListener listener) {
		}

		public Builder setPositiveButton(int successText,
				EditListener listener) {
			this.positiveButtonText = (String) context
					.getText(successText);
			this.listener = listener;
			return this;
		}

		public Builder setPositiveButton(String successText,
				EditListener listener) {
			this.positiveButtonText = successText;
			this.listener = listener;
			return this;
		}
		
		/**
		 * Inflates the layout, wires the send button, then looks up the input field. The click
		 * handler reads editMessage only when tapped, and by then it has been assigned below.
		 */
		public ActivityEditDialog create(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ActivityEditDialog dialog = new ActivityEditDialog(
					context, R.style.ActionSheetDialogStyle);
			View layout = inflater.inflate(
					R.layout.dialog_activity_edit, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.content_send))
						.setText(positiveButtonText);
				// With text but no listener, the button shows its label but does nothing when
				// tapped.
				if (listener != null) {
					((TextView) layout.findViewById(R.id.content_send))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									listener.setOnClickListener(dialog,editMessage.getText().toString());
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.content_send).setVisibility(
						View.GONE);
			}
			editMessage = ((EditText) layout.findViewById(R.id.content_input));
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
