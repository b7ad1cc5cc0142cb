/*
 * Builds a confirm/cancel dialog whose style, layout and view ids are looked up by name with
 * ResourceUtils. Callers set a message, button texts and listeners on the Builder, then call
 * create. create inflates the layout, fills or hides each button, and attaches
 * PositiveClickListener or NegativeClickListener. Those listeners call the builder's listeners
 * with the dialog when a button is clicked. The returned dialog is not shown by this code.
 */
package com.zendarel.voiceads.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public final class UpdateDialog extends Dialog {
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressWarnings("deprecation")
	public static final class Builder {
		private Context context;
		private String message;
		private String positiveText;
		/**
		 * Package-private so PositiveClickListener can read it when a button is clicked.
		 */
		DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		/**
		 * Resolves to DialogInterface.OnClickListener, which Dialog inherits. Package-private so
		 * NegativeClickListener can read it.
		 */
		OnClickListener negativeListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public final Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public final Builder setPositiveButton(String positiveText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		public final Builder setNegativeButton(String negativeText,
				OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}

		public final UpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A failed style lookup passes theme 0, which makes Dialog use the default theme.
			final UpdateDialog dialog = new UpdateDialog(context,
					ResourceUtils.getResourceId(context, "style",
							"iflyad_AutoUpdateDialog"));
			// Inflated without a parent, so the layout params come from addContentView below.
			View layout = inflater.inflate(ResourceUtils.getResourceId(context, "layout",
					"iflyad_diag_layout"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// A null text hides the button. A click handler is attached only when both text and
			// listener are set.
			if (this.positiveText != null) {
				((Button) layout.findViewById(ResourceUtils.getResourceId(context, "id",
						"confirmButton"))).setText(this.positiveText);
				if (this.positiveListener != null) {
					((Button) layout
							.findViewById(ResourceUtils.getResourceId(context, "id",
									"confirmButton")))
							.setOnClickListener(new PositiveClickListener(this,dialog));
				}
			} else {
				layout.findViewById(
						ResourceUtils.getResourceId(context, "id", "confirmButton"))
						.setVisibility(View.GONE);
			}
			if (this.negativeText != null) {
				((Button) layout.findViewById(ResourceUtils.getResourceId(context, "id",
						"cancelButton"))).setText(this.negativeText);
				if (negativeListener != null) {
					((Button) layout
							.findViewById(ResourceUtils.getResourceId(context, "id",
									"cancelButton")))
							.setOnClickListener(new NegativeClickListener(this,dialog));
				}
			} else {
				layout.findViewById(
						ResourceUtils.getResourceId(context, "id", "cancelButton"))
						.setVisibility(View.GONE);
			}
			// A message takes precedence: contentView is used only when the message is null.
			if (this.message != null) {
				((TextView) layout.findViewById(ResourceUtils.getResourceId(context,
						"id", "updatedetail"))).setText(this.message);
			} else if (this.contentView != null) {
				((LinearLayout) layout.findViewById(ResourceUtils.getResourceId(
						context, "id", "content"))).removeAllViews();
				((LinearLayout) layout.findViewById(ResourceUtils.getResourceId(
						context, "id", "content")))
						.addView(this.contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
