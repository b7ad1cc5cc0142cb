package com.renvilia.reader.ui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.obletec.utils.IntentExtraKeys;
import com.renvilia.reader.ui.R;

import host.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat pages of the old app (its share and pay entries): on this phone WeChat is not
 * installed (the SDK is a stand-in), which each page tells the user; the payment stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeChatCallbacksTest {

    @Test
    public void sharingABookToWeChatWithoutWeChatSaysSoAndCloses() {
        Intent share = new Intent().setComponent(new ComponentName(AppLauncher.application(), WXEntryActivity.class));
        share.putExtra(IntentExtraKeys.EXTRA_FROM_SHARE, true);
        share.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, "Valley Days");
        share.putExtra("contentID", "c100");
        Activity page = AppLauncher.start(share);

        String said = AppLauncher.dump(ShadowToast.getLatestToast().getView());
        assertTrue(said, said.contains(page.getString(R.string.wx_is_not_installed)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWeChatPaymentWithoutWeChatIsCancelledAndSaidSo() {
        Intent pay = new Intent().setComponent(new ComponentName(AppLauncher.application(), WXPayEntryActivity.class));
        pay.putExtra("comefrom", "order");
        pay.putExtra("appid", "wx-app");
        pay.putExtra("prepayid", "p1");
        Activity page = AppLauncher.start(pay);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        String shown = AppLauncher.dump(alert.getWindow().getDecorView());
        assertTrue(shown, shown.contains(page.getString(R.string.wx_is_not_installed_forpay)));
    }
}
