package com.obletec.bplusc.reader.ui.share;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.ShareDialog2;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A book shared from the share dialog with "more": the phone's own share list gets the book's wording and link. */
@RunWith(RobolectricTestRunner.class)
public class ShareToFXActivityTest {

    @Test
    public void aBookWithItsLinkGoesToThePhonesShareList() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog2 dialog = new ShareDialog2(shelf, "The Long River", null, "1", "42", null, null, null, "1",
                "http://127.0.0.1:1/s/r42");
        dialog.show();
        ViewGroup more = (ViewGroup) dialog.findViewById(R.id.share_fx_layout_area);
        assertEquals("More", ((TextView) more.getChildAt(0)).getText().toString());
        AppLauncher.tap(more);
        Intent started = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ShareToFXActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ShareToFXActivity> controller = Robolectric.buildActivity(ShareToFXActivity.class, started).setup();
        ShareToFXActivity page = controller.get();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(String.format(page.getString(com.obletec.web.R.string.share_book_to_fetion), "The Long River")
                + "http://127.0.0.1:1/s/r42", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkRequestFailingAfterThePageClosedEndsQuietly() {
        Intent share = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShareToFXActivity.class)
                .putExtra(com.obletec.utils.IntentExtraKeys.BOOK_NAME, "The Long River").putExtra("contentID", "42");
        ActivityController<ShareToFXActivity> controller = Robolectric.buildActivity(ShareToFXActivity.class, share).create();
        ShareToFXActivity page = controller.get();
        controller.destroy();

        new ShareLinkCallback2(page).onFailure(0, "", null, null);
        assertTrue(page.isDestroyed());
    }
}
