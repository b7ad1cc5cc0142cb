package com.obletec.bplusc.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a book to a QQ friend: the share page sends the book's title, text, cover and address
 * through the QQ SDK and closes when the SDK answers; QQ cannot be reached here, so the share fails
 * and the page says so. Without QQ on the phone the page asks for it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentQQShareActivityTest {

    private static Intent shareToFriend() {
        ShareParams request = new ShareParams("1", "1", "B1001", null, null, null, null, "1", "5", null, null,
                null, null, null);
        SharedBookDataModel book = new SharedBookDataModel("The Long River", "Chapter 1", "A story of a river",
                "A. Writer", "http://127.0.0.1:1/cover.jpg", "http://127.0.0.1:1/s/abc");
        return new Intent(RuntimeEnvironment.getApplication(), TencentQQShareActivity.class)
                .putExtra(ShareParams.class.getName(), request)
                .putExtra(SharedBookDataModel.class.getName(), book);
    }

    @Test
    public void aBookSharedToAFriendEndsWithTheSdksAnswer() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        TencentQQShareActivity page = Robolectric.buildActivity(TencentQQShareActivity.class, shareToFriend()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.share_failure), toast());
    }

    @Test
    public void withoutQqThePageAsksForItAndCloses() {
        TencentQQShareActivity page = Robolectric.buildActivity(TencentQQShareActivity.class, shareToFriend()).setup().get();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.install_qq), toast());
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                .getText().toString();
    }
}
