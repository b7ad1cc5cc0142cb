/*
 * Writes balance figures into the manage screen's count views, shows or hides the expiry line,
 * then hides the loading view. On error it reschedules the query through PayInfoRetryRunnable
 * until the window ends, then shows the message. The activity field is package-visible for that
 * runnable.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.util.ResourceUtil;

public final class PayInfoCallback implements BalanceQuery.BalanceListener{
final MiguMoneyManageActivity activity;

public PayInfoCallback(MiguMoneyManageActivity activity) {
 this.activity = activity;
}

@Override
public final void onBalance(Long miguCount, Long noDisCount, Long saveMoney, String expireInfo) {
 // The Long arguments are unboxed with no null checks, so callers must pass non-null values.
 long miguCountValue = miguCount.longValue();
 long noDisCountValue = noDisCount.longValue();
 long saveMoneyValue = saveMoney.longValue();
 String expireDays = "0";
 if(!TextUtils.isEmpty(expireInfo)) {
  // The expiry text is cut at the first colon, so "30:abc" gives "30". With no colon the whole
  // string is used, and null or empty input keeps "0".
  expireDays = expireInfo.split(":")[0];
 }

 MiguMoneyManageActivity.getNoDisCountView(this.activity).setText(String.valueOf(noDisCountValue));
 MiguMoneyManageActivity.getSaveMoneyView(this.activity).setText(String.valueOf(saveMoneyValue));
 MiguMoneyManageActivity.getMiguCountView(this.activity).setText(String.valueOf(miguCountValue));
 // "0" hides the expiry view; any other value is inserted into the expiry format string.
 if("0".equals(expireDays)) {
  MiguMoneyManageActivity.getExpireView(this.activity).setVisibility(View.GONE);
 } else {
  MiguMoneyManageActivity.getExpireView(this.activity).setVisibility(View.VISIBLE);
  String expireFormat = MiguMoneyManageActivity.getContext(this.activity).getString(ResourceUtil.getStringId(MiguMoneyManageActivity.getContext(this.activity), "union_pay_migu_money_expire"));
  MiguMoneyManageActivity.getExpireView(this.activity).setText(String.format(expireFormat, new Object[]{expireDays}));
 }

 MiguMoneyManageActivity.getLoadingView(this.activity).setVisibility(View.GONE);
}

@Override
public final void onError(String message) {
 // Retry every 3 s while within 12 s of the last request, then report the error
 if(System.currentTimeMillis() - MiguMoneyManageActivity.getLastRequestTime(this.activity) < 12000L) {
  MiguMoneyManageActivity.getHandler(this.activity).postDelayed(new PayInfoRetryRunnable(this), 3000L);
 } else {
  MiguMoneyManageActivity.showMessage(MiguMoneyManageActivity.getContext(this.activity), message);
  MiguMoneyManageActivity.getLoadingView(this.activity).setVisibility(View.GONE);
 }
}
 }
