/*
 * Toggles the switch view on the initial-password screen when touched, keeping the switch state,
 * checked flag, pay flag and free-pay panel in step. Turning it off sets pay flag 0, resets the
 * selected index to 0, shows the first free-pay value and hides the panel. Turning it on sets pay
 * flag 1 and shows the panel.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

public final class PasswordVisibilityTouchListener implements View.OnTouchListener {

    private MiguMoneyInitPwdActivity activity;

        public PasswordVisibilityTouchListener(MiguMoneyInitPwdActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Lift events are consumed without toggling, so the flip happens on the touch's other
            // events.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                return true;
            }
            if (MiguMoneyInitPwdActivity.isSwitchChecked(activity))
            {
                MiguMoneyInitPwdActivity.getSwitchView(activity).setState(false);
                MiguMoneyInitPwdActivity.setSwitchChecked(activity, false);
                MiguMoneyInitPwdActivity.setPayFlag(activity, "0");
                activity.selectedIndex = 0;
                if ((activity.freePayList != null) && (!activity.freePayList.isEmpty())) {
                    activity.valueText.setText(activity.freePayList.get(0).value);
                }
                activity.freePayPanel.setVisibility(View.GONE);
            }else
            {
                MiguMoneyInitPwdActivity.getSwitchView(activity).setState(true);
                MiguMoneyInitPwdActivity.setSwitchChecked(activity, true);
                MiguMoneyInitPwdActivity.setPayFlag(activity, "1");
                activity.freePayPanel.setVisibility(View.VISIBLE);
            }
            // Returning false after a toggle lets the view's own touch handling run too.
            return false;
        }
}
