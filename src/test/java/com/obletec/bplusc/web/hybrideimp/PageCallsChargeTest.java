package com.obletec.bplusc.web.hybrideimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.web.MonthlyWebPage;
import com.obletec.bplusc.web.RechargeWebPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ends of a charge: the pay pages' calls close the page with the result the screen below waits
 * for, and a recharge's result is counted.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCallsChargeTest extends PageCallTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void closePages() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> T open(Class<T> page, String extra, String url) {
        ActivityController<T> controller = Robolectric.buildActivity(page,
                new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extra, url)).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void aPaidMonthlyPackageClosesTheMonthlyPageWithResultHundred() throws Exception {
        // the monthly page opens the portal's own hosts only (nothing is fetched here)
        MonthlyWebPage monthly = open(MonthlyWebPage.class, "URL", "http://m.obletec.localhost/monthly.html");

        call(webViewOf(monthly), "getCatalogPayResult", "resultCode", "0");

        assertTrue(monthly.isFinishing());
        assertEquals(100, shadowOf(monthly).getResultCode());
    }

    @Test
    public void goingOnAfterAChargeClosesTheRechargePageWithResultFour() throws Exception {
        RechargeWebPage recharge = open(RechargeWebPage.class, "LOADING_URL_TAG", base + "recharge.html");

        call(webViewOf(recharge), "continueTasksAfterCharge");

        assertTrue(recharge.isFinishing());
        assertEquals(4, shadowOf(recharge).getResultCode());
    }

    @Test
    public void closingTheRechargePageEndsItWithResultTwo() throws Exception {
        RechargeWebPage recharge = open(RechargeWebPage.class, "LOADING_URL_TAG", base + "recharge.html");

        call(webViewOf(recharge), "closeRechargePage");

        assertTrue(recharge.isFinishing());
        assertEquals(2, shadowOf(recharge).getResultCode());
    }

    @Test
    public void aRechargeResultIsCountedUnderItsOperatorAndMode() throws Exception {
        int before = com.d.a.b.events().size();

        call("getRechargeResult", "carrierOperator", "cucc", "chargeMode", "mo", "chargeAction", "finishcharge",
                "resultCode", "0");

        List<String> counted = com.d.a.b.events().subList(before, com.d.a.b.events().size());
        assertEquals("[unicom_mo_recharge_result:true]", counted.toString());
    }
}
