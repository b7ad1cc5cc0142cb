/*
 * Counts down the owner's tokenTimer once a second while an SMS token login is awaited. Each
 * message decrements the counter. While it stays nonzero, slot 1 retries login at once and other
 * slots schedule the next tick. At zero the SIM slot decides what happens: slot 0 records report
 * data for a token attempt or an SMS failure, slot -1 compares the current time with the SMS send
 * time, and any other slot retries. retryLogin chooses between restarting and abandoning login,
 * based on autoLogin and the Migu in-progress flag.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.utils.UserSession;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.NetworkManager;

final class LoginTokenTimerHandler extends Handler {
    final LoginManager2 owner;

    LoginTokenTimerHandler(LoginManager2 loginManager, Looper looper) {
        super(looper);
        this.owner = loginManager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        new StringBuilder("getTokenTimer = ").append(this.owner.tokenTimer);
        // The decrement comes before the test, so a counter at 1 expires on this message.
        this.owner.tokenTimer--;
        int length;
        if (this.owner.tokenTimer != 0) {
            // Slot 1 does not wait out the countdown: the first tick that leaves the counter
            // nonzero retries, and no further tick is scheduled.
            if (DeviceInfo.getInstance().getSimSlot() == 1) {
                retryLogin();
            } else {
                // Schedules the next tick as what 0, one second from now.
                this.owner.tokenTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } else if (DeviceInfo.getInstance().getSimSlot() == 0) {
            if (NetworkManager.getInstance().isConnected()) {
                // Each expiry with a connection counts one more attempt, reported as step "S1",
                // "S2" and so on.
                this.owner.tokenRetryCount++;
                UserSession.getInstance().getReportRecord().setStep("S" + Integer.toString(this.owner.tokenRetryCount));
                UserSession.getInstance().getReportRecord().recordTime();
                UserSession.getInstance().getReportRecord().setRandom(this.owner.smsTokenHelper.getRandom());
                UserSession.getInstance().getReportRecord().setSimsi(this.owner.smsTokenHelper.getSimsi());
                LoginManager2.loginMode = 2;
                Bundle bundle = new Bundle();
                bundle.putString("random", this.owner.smsTokenHelper.getRandom());
                bundle.putString("simsi", this.owner.smsTokenHelper.getSimsi());
                // Removing pending what-0 messages stops the countdown here.
                this.owner.tokenTimerHandler.removeMessages(0);
            } else if (LoginManager2.smsLoginPending) {
                LoginManager2.smsLoginPending = false;
                UserSession.getInstance().getReportRecord().setStep("S0");
                UserSession.getInstance().getReportRecord().recordTime();
                UserSession.getInstance().getReportRecord().setRandom(this.owner.smsTokenHelper.getRandom());
                UserSession.getInstance().getReportRecord().setSimsi(this.owner.smsTokenHelper.getSimsi());
                UserSession.getInstance().getReportRecord().setResult("1");
                UserSession.getInstance().getReportRecord().setResultType("1");
                UserSession.getInstance().getRequestRecord().setStep("0");
                UserSession.getInstance().getRequestRecord().setResult("1");
                UserSession.getInstance().getRequestRecord().setErrorCode("-1");
                UserSession.getInstance().getRequestRecord().recordTime();
            }
        } else if (DeviceInfo.getInstance().getSimSlot() == -1) {
            // Both substrings use the current timestamp's length. A difference from 0 to 15 goes
            // to access$8300. For example 27 - 15 = 12 does, and 05 - 58 wraps past the minute to 7
            // and does, while 16 and above retries.
            length = UserSession.formatTimestamp().length();
            // If the send time is null or shorter than the current timestamp, the exception is
            // only printed. Neither retry nor access$8300 runs, and no tick is scheduled.
            try {
                // compare the last two digits of the current time with the send time
                length = Integer.parseInt(UserSession.formatTimestamp().substring(length - 2, length)) - Integer.parseInt(UserSession.getInstance().getSmsRecord().getSendTime().substring(length - 2, length));
                if (length < 0) {
                    length += 60;
                }
                if (length >= 16 || length < 0) {
                    retryLogin();
                } else {
                    LoginManager2.access$8300(this.owner);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // At expiry, slot 1 and any slot other than 0 and -1 end up here.
            retryLogin();
        }
    }

    /**
     * Every branch clears smsLoginPending. With autoLogin, login restarts with force and false as
     * the last argument. Otherwise a running Migu login is abandoned by posting -2 to the login
     * handler, if one exists, or else login restarts with true as the last argument.
     */
    private void retryLogin() {
        if (this.owner.autoLogin) {
            LoginManager2.smsLoginPending = false;
            this.owner.startLogin(true, this.owner.loginHandler, false);
        } else if (MiguLoginManager.getInstance().loginInProgress) {
            LoginManager2.smsLoginPending = false;
            if (this.owner.loginHandler != null) {
                this.owner.loginHandler.sendEmptyMessage(-2);
            }
        } else {
            LoginManager2.smsLoginPending = false;
            this.owner.startLogin(true, this.owner.loginHandler, true);
        }
    }
}
