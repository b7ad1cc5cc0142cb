package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting the Migu money password: six digits typed twice; two that differ are typed again. */
@RunWith(RobolectricTestRunner.class)
public class MiguMoneyInitPwdActivityTest {

    /** The six digits as the grid reports them once typed. */
    private static void type(GridPasswordView view, String digits) {
        view.setPassword(digits);
        view.notifyTextChanged();
    }

    @Test
    public void twoEntriesThatDifferAreClearedForANewTry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguMoneyInitPwdActivity.class)
                .putExtra("intentFrom", 2).putExtra("idValue", "u1").putExtra("transactionCode", "t1");
        MiguMoneyInitPwdActivity activity = Robolectric.buildActivity(MiguMoneyInitPwdActivity.class, intent)
                .setup().get();
        GridPasswordView first = (GridPasswordView) activity.findViewById(
                ResourceUtil.getId(activity, "pay_set_new_password_view"));
        GridPasswordView second = (GridPasswordView) activity.findViewById(
                ResourceUtil.getId(activity, "pay_set_confirm_password_view"));
        Button confirm = (Button) activity.findViewById(ResourceUtil.getId(activity, "union_pay_btn_submit"));
        assertFalse(confirm.isEnabled());

        type(first, "123456");
        assertTrue(confirm.isEnabled());
        assertEquals("123456", MiguMoneyInitPwdActivity.getFirstPassword(activity));
        type(second, "654321");
        assertEquals("654321", MiguMoneyInitPwdActivity.getSecondPassword(activity));

        AppLauncher.tap(confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", first.getPassWord());
        assertEquals("", second.getPassWord());
        assertFalse(confirm.isEnabled());
    }
}
