package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import app.pay.internal.CancelChoiceResultListener;
import app.pay.internal.CancelNoticeTokenListener;
import app.pay.internal.MiguAuthClient;
import host.BindingContextShadow;
import host.SsoPages;

/**
 * Cancelling an account: the SDK's entry opens the notice, applying asks the sign-in service
 * whether the account may go, the choice of what to cancel, the commit, and the result page.
 * The service cannot reach its server here: its answers are shown and nothing is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class CancelAccountPagesTest {

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    private static <T extends Activity> T open(Class<T> page, String extraKey, String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extraKey, extra);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void theEntryOpensTheNoticeAndApplyingShowsTheServicesAnswer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MiguAuthClient(host).startCancelAccount("app1", "key1", "13800000000", 0, new JSONCallBack() {
            @Override
            public void callback(JSONObject result) {
            }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CancelNoticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800000000", started.getStringExtra("username"));

        CancelNoticeActivity notice = Robolectric.buildActivity(CancelNoticeActivity.class, started).setup().get();
        AppLauncher.tap(notice.findViewById(ResourceUtil.getId(notice, "sso_cancel_btn")));
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void anAccountThatMayGoIsOfferedTheChoice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelNoticeActivity.class)
                .putExtra("username", "13800000000").putExtra("accountType", 0);
        CancelNoticeActivity notice = Robolectric.buildActivity(CancelNoticeActivity.class, intent).setup().get();

        new CancelNoticeTokenListener(notice).onGetTokenComplete(new JSONObject("{\"resultCode\":102000}"));
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(CancelChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("username"));
    }

    @Test
    public void choosingWhatToCancelAsksTheServiceAndShowsItsAnswer() throws Exception {
        // the notice's answer offers cancelling the whole account
        CancelNoticeActivity notice = open(CancelNoticeActivity.class, "username", "13800000000");
        new CancelNoticeTokenListener(notice).onGetTokenComplete(new JSONObject(
                "{\"resultCode\":102000,\"cancel_text\":{\"ca_support_cancelall\":\"1\"}}"));
        CancelChoiceActivity choice = Robolectric.buildActivity(CancelChoiceActivity.class,
                shadowOf(notice).getNextStartedActivity()).setup().get();
        Button migu = (Button) choice.findViewById(ResourceUtil.getId(choice, "sso_cancel_migu"));

        AppLauncher.tap(migu);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertTrue(migu.isEnabled());
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    @Test
    public void servicesThatKeepTheAccountAreListedOnTheResultPage() throws Exception {
        CancelChoiceActivity choice = open(CancelChoiceActivity.class, "username", "13800000000");
        new CancelChoiceResultListener(choice, "0").onGetTokenComplete(new JSONObject(
                "{\"resultCode\":103536,\"cancel_text\":{\"fail_list\":[{\"title\":\"Video\",\"msg\":\"A monthly pack is running\"}]}}"));
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(CancelResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("result_state", 0));

        CancelResultActivity result = Robolectric.buildActivity(CancelResultActivity.class, next).setup().get();
        assertEquals("暂不能注销",
                ((TextView) result.findViewById(ResourceUtil.getId(result, "sso_cancel_result_tv"))).getText().toString());
        ListView list = (ListView) result.findViewById(ResourceUtil.getId(result, "sso_cancel_result_detail_lv"));
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertTrue(SsoPages.holdsText(item, "A monthly pack is running"));
    }

    @Test
    public void theCodeSentToTheAccountIsCheckedAndTheAnswerShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelAuthActivity.class)
                .putExtra("msisdn", "13800000000").putExtra("validcode_length", 4);
        ActivityController<CancelAuthActivity> controller =
                Robolectric.buildActivity(CancelAuthActivity.class, intent).setup();
        CancelAuthActivity page = controller.get();
        for (int i = 0; i < 4; i++) {
            ValidCodeView.getCodeInput(page.validCodeView, i).setText("3");
        }

        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
        assertNull(shadowOf(page).getNextStartedActivity());
        // the resend countdown stops with the page
        controller.pause().stop().destroy();
    }

    @Test
    public void committingTheCancelShowsTheServicesAnswer() throws Exception {
        CancelCommitActivity commit = open(CancelCommitActivity.class, "username", "13800000000");
        Button button = (Button) commit.findViewById(ResourceUtil.getId(commit, "sso_cancel_commit_btn"));

        AppLauncher.tap(button);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertTrue(button.isEnabled());
        assertNull(shadowOf(commit).getNextStartedActivity());
    }
}
