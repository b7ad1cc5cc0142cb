package com.dallavan.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.share.ShareManager;
import com.obletec.bplusc.share.HefetionShareParams;
import com.obletec.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A book shared to Fetion (com.chinasofti.rcs) goes only to the app installed with its own signature. */
@RunWith(RobolectricTestRunner.class)
public class ShareSenderTest {

    @Test
    public void aShareNeedsFetionInstalledWithItsOwnSignature() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setContext(page.getApplication());
        // the share library keeps the first page that asked for it
        ReflectionHelpers.setStaticField(SenderManager.class, "instance", null);

        share(page);
        assertEquals(page.getString(com.renvilia.reader.ui.R.string.share_app_no_install), toast());

        PackageInfo fetion = new PackageInfo();
        fetion.packageName = "com.chinasofti.rcs";
        fetion.versionCode = 2017053101;
        fetion.applicationInfo = new ApplicationInfo();
        fetion.applicationInfo.packageName = fetion.packageName;
        fetion.signatures = new Signature[] { new Signature("0102") };
        shadowOf(page.getPackageManager()).installPackage(fetion);
        share(page);
        assertEquals(page.getString(com.renvilia.reader.ui.R.string.share_signature_error), toast());
        // no result is awaited from an app that was refused
        assertTrue(shadowOf(page.getApplication()).getReceiversForIntent(
                new android.content.Intent("dallavan.intent.action.RECEIVE")).isEmpty());
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                .getText().toString();
    }

    /** The reader's share dialog's Fetion button: a book's link with its title, text and picture. */
    private static void share(Activity page) {
        HefetionShareParams params = new HefetionShareParams(null, "1", "B1", null, null, null, null,
                "A Book", "About the book", "http://img.example/b1.png", "http://book.example/b1", null,
                null, null, null, null, null);
        ShareManager.getInstance(page).share(params, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
