/*
 * Offers three choices, each a layout row, and reports the picked code to a PersonalEditListener.
 * The whole view is built in the constructor: its width comes from the screen, and the row
 * matching LoginPreferences.getSex() is highlighted with the theme color and a visible image.
 * onCreate only removes the title and attaches that prepared view. Each click passes the row's
 * code to onSelect and then closes the dialog.
 */
package com.obletec.bplusc.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.personal.PersonalEditListener;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SexChoiceDialog extends Dialog implements View.OnClickListener {

	/**
	 * These codes are both compared with LoginPreferences.getSex() for the highlight and sent to
	 * onSelect, so the stored value must use the same numbers.
	 */
	private static final int SEX_MAIL = 1;

	private static final int SEX_FEMAIL = 2;

	private static final int SEX_SECRET = -1;

	private Context context;

	private LinearLayout rootLayout;

	private LinearLayout.LayoutParams layoutParams;

	private int sex;

	private RelativeLayout mailLayout;

	private ImageView mailImage;

	private TextView mailText;

	private RelativeLayout femailLayout;

	private ImageView femailImage;

	private TextView femailText;

	private RelativeLayout secretLayout;

	private ImageView secretImage;

	private TextView secretText;

	private LayoutInflater inflater;

	private PersonalEditListener listener;

	public SexChoiceDialog(Context context, PersonalEditListener listener) {
		super(context, R.style.Dialog);
		this.context = context;
		this.listener = listener;

		inflater = LayoutInflater.from(this.context);
		// The shorter screen side is used, so the width is the same in portrait and landscape,
		// e.g. 1080x1920 gives 1080; multiplying by 1 keeps the full side.
		DisplayMetrics dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int menuWidth = (width < height) ? width : height;
		double windowWidth = 1 * menuWidth;
		layoutParams = new LinearLayout.LayoutParams((int) windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Read once at construction, so the highlight reflects the stored value at that moment and
		// is not refreshed when the dialog is shown again.
		sex = LoginPreferences.getSex();

		rootLayout = (LinearLayout) inflater.inflate(com.renvilia.reader.ui.R.layout.user_sex_choice_dialog, null);

		mailLayout = (RelativeLayout) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_mail_layout);
		mailLayout.setOnClickListener(this);
		mailText = (TextView) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_mail_text);
		mailImage = (ImageView) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_mail_image);

		femailLayout = (RelativeLayout) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_femail_layout);
		femailLayout.setOnClickListener(this);
		femailText = (TextView) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_femail_text);
		femailImage = (ImageView) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_femail_image);

		secretLayout = (RelativeLayout) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_secret_layout);
		secretLayout.setOnClickListener(this);
		secretText = (TextView) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_secret_text);
		secretImage = (ImageView) rootLayout.findViewById(com.renvilia.reader.ui.R.id.user_secret_image);

		// At most one row is highlighted; any stored value other than 1, 2 or -1 leaves all three
		// rows plain.
		switch (sex) {
			case SEX_MAIL:
				mailText.setTextColor(this.context.getResources().getColor(R.color.main_theme_color));
				mailImage.setVisibility(View.VISIBLE);
				break;
			case SEX_FEMAIL:
				femailText.setTextColor(this.context.getResources().getColor(R.color.main_theme_color));
				femailImage.setVisibility(View.VISIBLE);
				break;
			case SEX_SECRET:
				secretText.setTextColor(this.context.getResources().getColor(R.color.main_theme_color));
				secretImage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

		CommonDialogs.collectViewText(rootLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, which is why the view is attached here
		// rather than in the constructor.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(rootLayout, layoutParams);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only the three row layouts are registered; any other id falls through, and the dialog is
		// still dismissed below.
		switch (v.getId()) {
			case com.renvilia.reader.ui.R.id.user_mail_layout:
				listener.onSelect(SEX_MAIL);
				break;
			case com.renvilia.reader.ui.R.id.user_femail_layout:
				listener.onSelect(SEX_FEMAIL);
				break;
			case com.renvilia.reader.ui.R.id.user_secret_layout:
				listener.onSelect(SEX_SECRET);
				break;
			default:
				break;
		}
		dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
