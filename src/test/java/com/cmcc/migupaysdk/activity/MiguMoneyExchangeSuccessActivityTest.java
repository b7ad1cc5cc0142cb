package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiguMoneyExchangeSuccessActivityTest {

    @Test
    public void showsTheExchangedCountAndClosesOnFinish() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguMoneyExchangeSuccessActivity.class);
        intent.putExtra("count", "100");
        MiguMoneyExchangeSuccessActivity activity =
                Robolectric.buildActivity(MiguMoneyExchangeSuccessActivity.class, intent).setup().get();

        TextView unit = (TextView) activity.findViewById(ResourceUtil.getId(activity, "tv_migu_unit"));
        assertEquals("成功兑换100咪咕币", unit.getText().toString());

        AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "btn_finished")));
        assertTrue(activity.isFinishing());
    }
}
