/*
 * Shows one of two account screens, chosen by the "from" intent extra. The exact value "upgrade"
 * selects upgrade mode; any other value, including a missing extra, selects a plain screen whose
 * only button closes it. In upgrade mode the main button checks the account length: a short
 * account gets an error dialog, and a long enough one opens SetMiguPwdActivity for a result. The
 * abort button can store a preference that turns the prompt off. onActivityResult closes the
 * screen with a toast once the password screen reports success.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.renvilia.reader.ui.R;

/**
 * 和通行证账号有关的界面Activity
 */
public class UpgradeMiguAccount extends SupportActivity implements View.OnClickListener {
	private Button upgradeButton;
	private Button abortButton;
	private LinearLayout upgradeLine;
	private LinearLayout upgradeLayout;
	private CheckBox upgradeCheckBox;
	private TextView firstPrompt;
	private TextView secondPrompt;
	private String fromType;
	private String account;
	/**
	 * Set once in onCreate and read by onClick; it is true only when fromType is "upgrade", so it
	 * stands in for that string check on later clicks.
	 */
	private boolean isUpgrade = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        // No title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_migu_account_upgrade);
	    upgradeButton = (Button)this.findViewById(R.id.migu_upgrade);
	    abortButton = (Button)this.findViewById(R.id.migu_upgrade_abort);
	    upgradeLine = (LinearLayout)this.findViewById(R.id.migu_upgrade_line);
	    upgradeLayout = (LinearLayout)this.findViewById(R.id.migu_upgrade_Layout);
	    upgradeCheckBox = (CheckBox)this.findViewById(R.id.migu_upgrade_checkbox);
	    firstPrompt = (TextView)this.findViewById(R.id.migu_prompt_1);
	    secondPrompt = (TextView)this.findViewById(R.id.migu_prompt_2);
	    Intent intent = getIntent();
	    fromType = intent.getStringExtra("from");
	    account = intent.getStringExtra("account");
	    // Calling equals on the literal keeps a missing "from" extra (null) from throwing; it
	    // simply falls into the else branch.
	    if ("upgrade".equals(fromType)) {
	        upgradeButton.setText(R.string.migu_upgrade_by_key);
	        // Both modes wire the main button, but only upgrade mode wires the abort button and
	        // the checkbox row, so their click cases can only fire here.
	        upgradeButton.setOnClickListener(this);
	        abortButton.setVisibility(View.VISIBLE);
	        abortButton.setOnClickListener(this);
	        this.upgradeLine.setVisibility(View.VISIBLE);
	        this.upgradeLayout.setVisibility(View.GONE);
		    this.upgradeLayout.setOnClickListener(this);
		    this.isUpgrade = true;
	    } else {
	        upgradeButton.setText(R.string.migu_goon);
	        upgradeButton.setOnClickListener(this);
	        this.abortButton.setVisibility(View.GONE);
	        this.upgradeLine.setVisibility(View.GONE);
	        this.firstPrompt.setText(R.string.migu_info);
	        this.secondPrompt.setText(R.string.migu_syn_info);
	        this.upgradeLayout.setVisibility(View.GONE);
	        this.isUpgrade = false;
	    }
	}
	
	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
	    case R.id.migu_upgrade:
	        if (!this.isUpgrade) {
	            this.finish();
	        } else {
	            // 手机号码少于11位时提示号码错误
	            if (this.account.length() < 11) {
                    String title = getString(R.string.title_wrong_phonenumber);
                    String contentString = getString(R.string.register_wrong_number);
                    // Example: an 8-character account opens this dialog, while an 11-character one
                    // skips it and opens the password screen.
                    final CMDialog wrongNumberDialog = new CMDialog(UpgradeMiguAccount.this, 0);
                    wrongNumberDialog.setTitleText(title);
                    wrongNumberDialog.setMessageText(contentString);
                    wrongNumberDialog.useMessageLayout();
                    int padding = (int)this.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
                    wrongNumberDialog.setMessagePadding(padding, padding, padding, padding);
                    // Confirming both dismisses the dialog and finishes the activity, so a wrong
                    // number ends this screen instead of letting the user try again.
                    wrongNumberDialog.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            wrongNumberDialog.dismiss();
                            finish();
                        }
                    });
                    wrongNumberDialog.show();
	            } else {
	                // Request code 1010 is passed on to onActivityResult, which does not check it.
	                if ("upgrade".equals(this.fromType)) {
	                    Intent intent = new Intent(this, SetMiguPwdActivity.class);
	                    intent.putExtra("account", account);
	                    startActivityForResult(intent, 1010);
	                }
	            }
	        }
	        break;
	    case R.id.migu_upgrade_abort:
	        // The preference is written only when the box is ticked; aborting with it unticked
	        // leaves the stored setting as it was.
	        boolean checked = upgradeCheckBox.isChecked();
	        if (checked) {
	            ReaderPreferences.setUpgradePromptDisabled(true);
	        }
	        this.finish();
	        break;
	    case R.id.migu_upgrade_Layout:
	        // Inverts the checkbox so that tapping the row works like tapping the box itself.
	        this.upgradeCheckBox.setChecked(this.upgradeCheckBox.isChecked() ? false : true);
	        break;
        default:
            break;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The screen closes only when the result is RESULT_OK and the "migu_upgrade_result" extra
	    // is exactly "0"; any other outcome leaves it open.
	    if ((Activity.RESULT_OK == resultCode) 
	            && ("0".equals(data.getStringExtra("migu_upgrade_result")))) {
	        Toast.makeText(this, R.string.migu_upgrade_success, Toast.LENGTH_SHORT).show();
	        this.finish();
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
	    // The button references are cleared before the superclass teardown runs.
	    this.upgradeButton = null;
	    this.abortButton = null;
	    super.onDestroy();
	}

}
