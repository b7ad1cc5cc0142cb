/*
 * Runs the screen for submitting a monthly ticket for one content item and handles the server's
 * answer. onCreate reads the content id, ticket code and price text from the launching Intent, and
 * closes the screen if the ticket code is missing or empty. submitTicket hands a Bundle to a
 * MonthlyTicketSubmitPresenter built around this activity's handler. handleResult2 branches on the
 * response type and code: it can show errors, show a not-enough-tickets dialog, or finish with a
 * result. It can also parse a new ticket code and submit again. The progress dialog is shared
 * state, set by showProgressDialog and cleared by dismissProgressDialog.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.appcore.AppConfig;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.AbstractTask;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.MonthlyTicketSubmitPresenter;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.response.ticket.IMonthlyTicketRequest;
import com.obletec.bplusc.view.ProgressDialogUtil;
import com.renvilia.reader.ui.R;

public class BuyMonthticket extends SupportActivity {

	private String contentId;
	
	private final String logTag = "BuyMonthticket";
	/**
	 * Holds the most recently created screen, so at most one stays open: onCreate finishes any
	 * older instance and onDestroy clears the field.
	 */
	private static BuyMonthticket instance;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy.
	 */
	private int activeState = 0;
	private String priceDesc;
	String ticketCode;
	private final int initialState = 0;
	/**
	 * Null whenever no progress dialog is showing, so dismissProgressDialog can be called any
	 * number of times.
	 */
	Dialog progressDialog ;
    /**
     * Set by markTicketSubmitted and by onActivityResult, and never reset to false in this class.
     */
    boolean ticketSubmitted = false ;
	private MonthlyTicketResult ticketResult;
	private final String className = "BuyMonthticket";
	private Button buyButton;
	/**
	 * These listener and handler objects are built with this activity so they can reach its
	 * package-private fields.
	 */
	private View.OnClickListener buyClickListener = new BuyMonthticketClickListener(this);
	AbstractTask loginListener = new BuyMonthticketLoginTask(this);
	private Handler handler = new BuyMonthticketHandler(this);
	private ErrorDialogManager errorDialog;

	/**
	 * Shows a progress dialog that cannot be cancelled while the ticket is submitted.
	 */
	static void showProgressDialog(BuyMonthticket monthticket) {
		monthticket.progressDialog = ProgressDialogUtil.show(monthticket,
				monthticket.getString(R.string.boutique_reserve_progress_info), true, false);
		// The null check allows for ProgressDialogUtil.show returning no dialog; when there is
		// one, it is made non-cancelable so Back cannot hide it during the request.
		if (monthticket.progressDialog != null) {
			monthticket.progressDialog.setCancelable(false);
		}
	}

	/**
	 * Always returns true after setting the flag.
	 */
	static boolean markTicketSubmitted(BuyMonthticket monthticket) {
		monthticket.ticketSubmitted = true;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_monthticket);
		
		// A second launch replaces the first: the older activity is finished before this one
		// becomes the instance.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		activeState = 1;

		// Initialize data
		Intent intent = getIntent();
		this.contentId = intent.getStringExtra("CONTENT_ID_TAG");
		this.ticketCode = intent.getStringExtra("TICKETCODE");
		new StringBuilder("initData(), mTicketCode = ").append(ticketCode);
		// finish() does not return, so the rest of onCreate still runs and the views are set up
		// before the screen closes.
		if (ticketCode == null || "".equals(ticketCode)) {
			Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
			finish();
		}
		this.priceDesc = intent.getStringExtra("PRICEDESC");

		// Initialize ui
		TextView contentView = (TextView) findViewById(R.id.price_info);
		buyButton = (Button) findViewById(R.id.buy_monthticket_btn);
		setTitleBarText(getString(R.string.buy_monthticket_title));
		new StringBuilder("setTitle : ").append(getClass());
		

		contentView.setText(this.priceDesc);
		buyButton.setText(R.string.buy_monthticket_buy);

		buyButton.setOnClickListener(buyClickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activeState = 0;
		instance = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Only request code 0 with result code 1, 2 or 3 marks the ticket as submitted; any other
		// combination is ignored.
		if ((requestCode == 0) && ((resultCode == 2) || (resultCode == 3) || (resultCode == 1))) {
			this.ticketSubmitted = true ;
		}
	}

	/**
	 * Does nothing when inResponseType is 0 and always returns true. Codes "-1", "7071", "-2" and
	 * "7187" are checked first for every non-zero type, but the remaining codes are only handled
	 * when the type is 15. For example, type 15 with code "7107" parses a new ticket code and
	 * calls submitTicket(2, code), while type 3 with code "0" falls through untouched.
	 */
	public final boolean handleResult2(String inRequestCode, int inResponseType, IMonthlyTicketRequest inResponse) {
		if (inResponseType != 0) {
			// Only one network error dialog is shown at a time, because of the dismissDialogs(null)
			// check.
			if ((inRequestCode != null) && ((inRequestCode.equalsIgnoreCase("-1")) || (inRequestCode.equalsIgnoreCase("7071")))) {
				dismissProgressDialog();
				if (!ErrorDialogManager.dismissDialogs(null)) {
					ErrorDialogManager dialog = new ErrorDialogManager(this);
					dialog.handleErrorStatus(inRequestCode, new NetworkErrorListener(this));
				}
			} else if ((inRequestCode != null) && (inRequestCode.equals("-2"))) {
				// Code "-2" shows the mapped error message and closes the screen.
				dismissProgressDialog();
				Toast.makeText(this, AppConfig.getErrorMessage(inRequestCode), Toast.LENGTH_SHORT).show();
				finish();
			} else if ("7187".equals(inRequestCode)) {
				dismissProgressDialog();
				// Code "7187" is handed to LoginHelper as an account error.
				LoginHelper.handleAccountError(this);
			} else if (inResponseType == 15) {
				if (inRequestCode != null && inRequestCode.equalsIgnoreCase("7114")) {
					dismissProgressDialog();
					MonthlyTicketDialog monthlyTicketNotEnoughDialog = new MonthlyTicketDialog(BuyMonthticket.this);
					monthlyTicketNotEnoughDialog.setButtonListener(new NotEnoughTicketListener(BuyMonthticket.this, monthlyTicketNotEnoughDialog));
					monthlyTicketNotEnoughDialog.setMessageText(getResources().getString(R.string.book_coupon_notenough));
					monthlyTicketNotEnoughDialog.setTitleText(getResources().getString(R.string.buy_monthticket_remind));
					// Stretches the dialog to full width, with its height wrapped to its content.
					monthlyTicketNotEnoughDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					monthlyTicketNotEnoughDialog.show();
				} else if (inRequestCode != null && inRequestCode.equalsIgnoreCase("0")) {
					dismissProgressDialog();
					// Any exception while parsing the success response ends in a generic error
					// toast, and the progress dialog is dismissed.
					try {
						if (inResponse == null) {
							dismissProgressDialog();
							Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						} else {
							MonthlyTicketParser loadMonthlyTicket = MonthlyTicketParser.getInstance();
							ticketResult = loadMonthlyTicket.parseExchangeResult(inResponse);
							if (ticketResult == null) {
								dismissProgressDialog();
								Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
							} else {
								new StringBuilder("handleResult(int request),getContentId = ").append(ticketResult.getContentId());
								new StringBuilder("handleResult(int request),getMonthlyTicketValue = ").append(ticketResult.getMonthlyTicketValue());
								new StringBuilder("handleResult(int request),getRankValue = ").append(ticketResult.getRankValue());
								Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
								// Result code 527 goes back to the launching activity, and the
								// screen then closes.
								setResult(527);
								finish();
							}
						}
					} catch (Exception e) {
						errorDialog = new ErrorDialogManager(this);
						errorDialog.showErrorToast();
						e.printStackTrace();
						dismissProgressDialog();
					}
				} else if (inRequestCode != null && inRequestCode.equalsIgnoreCase("7107")) {
					// On this path the progress dialog stays up when parsing works, because a
					// second submit request follows.
					try {
						if (inResponse == null) {
							dismissProgressDialog();
							Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						} else {
							MonthlyTicketParser loadMonthlyTicket = MonthlyTicketParser.getInstance();
							ticketResult = loadMonthlyTicket.parseTicketCodeResult(inResponse);
							if (ticketResult == null) {
								dismissProgressDialog();
								Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
							} else {
								if (this.ticketResult != null) {
									// Replaces the stored ticket code with the one from the
									// server, then submits again with pay type 2.
									this.ticketCode = this.ticketResult.getTicketCode();
									submitTicket(2, this.ticketCode);
								}
							}
						}
					} catch (Exception e) {
						dismissProgressDialog();
						Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else if (inRequestCode != null && !inRequestCode.equalsIgnoreCase("0")) {
					dismissProgressDialog();
					Toast.makeText(this, AppConfig.getErrorMessage(inRequestCode), Toast.LENGTH_LONG).show();
					if (inRequestCode.equalsIgnoreCase("7111")
							|| inRequestCode.equalsIgnoreCase("2049")) {
						finish();
					}
				}
			}
		}
		return true;
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*****************************************************************************
	 * Ticket submit.
	 ****************************************************************************/
	final void submitTicket(int payType, String ticketCode) {
		// The request carries the content id from the Intent, the pay type and the ticket code,
		// while the verifyCode and needSubVC keys are sent as null.
		AbsPresenter submitPre = new MonthlyTicketSubmitPresenter(handler);
		Bundle bundle = new Bundle();
		bundle.putString("contentId", this.contentId);
		bundle.putInt("type", payType);
		bundle.putString("ticketCode", ticketCode);
		bundle.putString("verifyCode", null);
		bundle.putString("needSubVC", null);
		submitPre.sendRequest(bundle);
	}
}
