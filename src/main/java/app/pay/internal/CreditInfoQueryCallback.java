/*
 * Fills the credit management screen from a credit-info query result. On success it hides the
 * loading view and shows the status view only for status "1". It records the contract number and
 * used amount, resets the selected repayment to the amount owed, and writes the amounts, bank,
 * card and repayment date to their views. On failure it shows the message and hides the loading
 * view.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

public final class CreditInfoQueryCallback implements PayRequestBuilder2.PayCallback2 {
	private MiguCreditManageActivity activity;
	/**
	 * When true, a successful result also marks credit as opened on the activity.
	 */
	private boolean shouldRefresh;

    public CreditInfoQueryCallback(MiguCreditManageActivity activity, boolean shouldRefresh) {
        this.activity = activity;
        this.shouldRefresh = shouldRefresh;
    }

	@Override
	public final void onFailure(String errorCode, String msg) {
		MiguCreditManageActivity.showToast(MiguCreditManageActivity.getContext(activity), msg);
		activity.hideLoading();
	}

	@Override
	public final void onSuccess(JSONObject result) {
		activity.hideLoading();

		String status = result.optString("status");
        if ("1".equals(status)) {
            MiguCreditManageActivity.getCreditStatusView(activity).setVisibility(View.VISIBLE);
        } else {
            MiguCreditManageActivity.getCreditStatusView(activity).setVisibility(View.GONE);
        }

		// Missing amounts default to 0, and a missing card type defaults to 1, which is shown as a
		// debit card.
		double usedAmount = result.optDouble("usedAmount",0d);
		double availAmount = result.optDouble("avaAmount",0d);
		String repayDate = result.optString("repaymentDate", "");
		String bankName = result.optString("homeBankName", "");
		String cardNumber = result.optString("cardNumber","");
		int cardType = result.optInt("carType",1);
		MiguCreditManageActivity.setContractNo(activity, result.optString("contractNo"));

		MiguCreditManageActivity.setUsedAmount(activity, usedAmount);

		// Each result discards any amount the user chose and starts again from the repay amount.
		MiguCreditManageActivity.setSelectedAmount(activity, MiguCreditManageActivity.getRepayAmount(activity));
        MiguCreditManageActivity.getAmountView(activity).setText(MiguCreditManageActivity.getAmountFormat(activity).format(MiguCreditManageActivity.getSelectedAmount(activity)));

        // The confirm button is enabled only for a positive amount; 0 or a negative amount
        // disables it.
        if (MiguCreditManageActivity.getSelectedAmount(activity) > 0){
            MiguCreditManageActivity.getConfirmButton(activity).setEnabled(true);
        } else {
            MiguCreditManageActivity.getConfirmButton(activity).setEnabled(false);
        }

        MiguCreditManageActivity.getUsedAmountView(activity).setText(MiguCreditManageActivity.getAmountFormat(activity).format(usedAmount));

        MiguCreditManageActivity.getAvailableAmountView(activity).setText(MiguCreditManageActivity.getAmountFormat(activity).format(availAmount));

        MiguCreditManageActivity.getBankNameView(activity).setText(bankName);
        // The masked-number prefix string is placed in front of the card number as received.
        MiguCreditManageActivity.getCardNumberView(activity).setText(MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_text_bank_no_hide")) + cardNumber);
        if (cardType == 1) {
            MiguCreditManageActivity.getCardTypeView(activity).setText(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_bank_debit_card"));
        } else {
            MiguCreditManageActivity.getCardTypeView(activity).setText(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_bank_credit_card"));
        }
        // A non-empty date needs at least eight characters or substring throws. For a value
        // YYYYMMDD the text becomes MM, the month word, DD, then the day word.
        if (!TextUtils.isEmpty(repayDate)) {
            // repayment date is yyyyMMdd; shown as month and day
            String date = repayDate.substring(4, 6) + MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_month"))
                    + repayDate.substring(6, 8) + MiguCreditManageActivity.getContext(activity).getString(ResourceUtil.getStringId(MiguCreditManageActivity.getContext(activity), "union_pay_day"));
            MiguCreditManageActivity.getRepayDateView(activity).setText(date);
        }
        if (shouldRefresh) {
            MiguCreditManageActivity.setCreditOpened(activity, true);
        }
    }
}
