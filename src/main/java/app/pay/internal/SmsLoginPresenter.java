/*
 * Drives the SMS-code login screen for a SmsLoginView. It asks authApi for an SMS code, a voice
 * code or a login token, and turns each answer into a Message for MessageHandler, which calls
 * view2 on the handler's thread. A daemon Timer posts one tick per second for the SMS resend
 * countdown. A TokenParseThread turns a token into a login result through tokenProcess, then
 * reports success (19) or failure (18). Listeners and threads reach view2 only through the
 * handler, except for the timer's read of shouldShowVoiceButton. Presenter fields such as
 * countdownRemaining, loginType and resultString hold the state the handler reads.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@NBSInstrumented
public final class SmsLoginPresenter<V extends SmsLoginView> extends BasePresenter {

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that created the presenter; senders check it for null before use.
     */
    MessageHandler handler;
    /**
     * Taken once from ResultJsonBuilder at construction; when it is null, a login ends in message
     * 18 or in a logged error.
     */
    TokenProcess tokenProcess;

    /**
     * countdownTotal is the number of ticks in a countdown (60). countdownRemaining is the current
     * SMS countdown value and is reset to countdownTotal when the countdown finishes.
     */
    int countdownRemaining, countdownTotal = 60;

    /**
     * Non-null only while an SMS countdown is running; stopCountdown cancels it and clears the
     * field.
     */
    private Timer countdownTimer;

    /**
     * Built in the constructor with this presenter and posted to handler by startVoiceCountdown.
     */
    Runnable voiceTask ;

    /**
     * The voice countdown value: message 22 decrements it and message 23 resets it to
     * countdownTotal.
     */
    int voiceCountdownRemaining = countdownTotal;

    /**
     * LoginTokenListener copies these from the login answer; message 19 uses them to choose the
     * success callback.
     */
    String loginType, resultString;

    /**
     * When true, a successful voice-code request reports validcode_length as message 20 instead of
     * starting the voice countdown.
     */
    boolean validCodeLengthEnabled;

    public MiguAuthApi authApi;

    public SmsLoginView view2;// 手机号登录页面

    public SmsLoginPresenter(Context context, SmsLoginView smsLoginView,
                             boolean validCodeLengthEnabled) {
        voiceTask= new ProgressTicker(this);
        view2 = smsLoginView;
        authApi = MiguAuthFactory.createMiguApi(context);
        tokenProcess = ResultJsonBuilder.getInstance().tokenProcess;
        handler = new MessageHandler();
        // Set here because the field declaration gives only countdownTotal the value 60;
        // countdownRemaining would otherwise start at 0.
        countdownRemaining = countdownTotal;
        voiceCountdownRemaining = countdownTotal;

        this.validCodeLengthEnabled = validCodeLengthEnabled;
    }

    /**
     * Requests a token with interface type 3, the view's appId, appKey and phone, and hex as the
     * entered code; LoginTokenListener handles the answer.
     */
    public final void loginByCondition(String hex) {
        authApi.getAccessTokenByCondition(view2.getAppId(), // appId
            view2.getAppKey(), // appKey
            3, // 固定接口
            view2.getPhone(), // 登录手机号
            hex, // 验证码
            new LoginTokenListener(this));
    }

    /**
     * Reports a finished login result. A null result sends message 18 with a fixed text, and a
     * null tokenProcess is only logged. A true result calls afterLogin, then sends 19. A false
     * result sends 18 with errorString, or a fixed text if errorString is empty.
     */
    public final void handleAsyncResult(JSONObject resultJson) {
        if (resultJson == null) {
            Message msg = Message.obtain();
            msg.what = 18;
            msg.obj = "\u767b\u5f55\u51fa\u9519";
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (tokenProcess == null) {
            LogUtil.error("SmsLoginPresenter", "tokenProcess is null");
        } else {
            LogUtil.debug("SmsLoginPresenter handleAsyncResult", resultJson.toString());
            boolean result = resultJson.optBoolean("result");
            String errString = resultJson.optString("errorString");
            if (result) {
                tokenProcess.afterLogin(resultJson);
                if (handler != null) {
                    handler.sendEmptyMessage(19);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = 18;
                if (!TextUtils.isEmpty(errString)) {
                    msg.obj = errString;
                } else {
                    msg.obj = "\u7531\u4e8e\u5ba2\u6237\u7aef\u539f\u56e0\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                // afterLogin runs after the failure message is queued, so it is called on failure
                // as well as on success.
                tokenProcess.afterLogin(resultJson);
            }
        }
    }

    /**
     * A daemon timer that fires at once and then every 1000 ms, so it never keeps the process
     * alive on its own.
     */
    public final void startCountdown() {
        countdownTimer = new Timer(true);
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
    }

    /**
     * Does nothing when no countdown is running. A cancelled Timer cannot be scheduled again,
     * which is why startCountdown always builds a new one.
     */
    public final void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            return;
        }
    }

    /**
     * Asks for the SMS login code (business type 3); on success SmsCodeSendListener starts the
     * countdown, a failure comes back as message 35.
     */
    public final void requestSmsCode() {
        authApi.getSmsCode(view2.getAppId(), view2.getAppKey(), view2.getPhone(),
            "3", new SmsCodeSendListener(this));
    }

    /**
     * Takes the same arguments as requestSmsCode but asks for a voice code. VoiceCodeListener then
     * either starts the voice countdown or reports the code length.
     */
    public final void requestVoiceCode() {
        authApi.getVoiceValidCode(view2.getAppId(), view2.getAppKey(), view2.getPhone(),
            "3", new VoiceCodeListener(this));
    }

    /**
     * Runs voiceTask on the handler's thread rather than on the caller's.
     */
    public final void startVoiceCountdown() {
        handler.post(voiceTask);
    }


    /**
     * Maps message codes to view2 callbacks: 18 login error, 19 login success, 33 and 34 SMS tick
     * and finish, 35 SMS error, 22 and 23 voice tick and finish, 24 voice error, 21 show the voice
     * button, 20 code length. Exceptions are caught and logged rather than thrown out of
     * handleMessage.
     */
    final class MessageHandler extends Handler {

        private MessageHandler() {

        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 18:
                    {
                        // A message 18 sent without obj, as TokenParseThread sends when
                        // tokenProcess is null, shows nothing.
                        if (msg.obj != null) {
                            view2.onLoginError(msg.arg1, msg.obj.toString());
                        }
                        break;
                    }
                    case 19: {
                        // If both strings are set, onLoginSuccess chooses the account or phone
                        // callback; otherwise the view only receives onLoginComplete.
                        if (!TextUtils.isEmpty(resultString) && !TextUtils.isEmpty(loginType)) {
                            onLoginSuccess();
                        } else {
                            view2.onLoginComplete();
                        }
                        break;
                    }
                    case 33: {
                        // The decrement happens here on the handler's thread; CountdownTask only
                        // reads the value.
                        countdownRemaining--;
                        view2.onCountdownTick(countdownRemaining);
                        break;
                    }
                    case 34: {
                        // Stops the timer and resets the count, so a later startCountdown begins
                        // again from countdownTotal.
                        stopCountdown();
                        countdownRemaining = countdownTotal;
                        view2.onCountdownFinish();
                        break;
                    }
                    case 35: // 发送短信失败
                    {
                        if (msg.obj != null) {
                            view2.onSmsCodeError(msg.arg1, msg.obj.toString());
                        }
                        break;
                    }
                    case 22:
                        voiceCountdownRemaining--;
                        view2.onVoiceCountdownTick(voiceCountdownRemaining);
                        break;

                    case 23:
                        // Resets the voice count so the next voice countdown starts from
                        // countdownTotal.
                        voiceCountdownRemaining = countdownTotal;
                        view2.onVoiceCountdownFinish();
                        break;
                    case 24: // 发送语音失败
                        if (msg.obj != null) {
                            view2.onVoiceCodeError(msg.arg1, msg.obj.toString());
                        }
                        break;
                    case 21:
                        view2.showVoiceButton();
                        break;
                    case 20:
                        validCodeLength(msg);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.error("SmsLoginPresenter", e.getLocalizedMessage(), e);
            }
        }

        private void onLoginSuccess() {
            // "0" goes to onAccountLoginSuccess and "1" to onPhoneLoginSuccess; any other
            // non-empty value calls neither.
            if ("0".equals(loginType)) {
                view2.onAccountLoginSuccess(resultString);
            } else if ("1".equals(loginType)) {
                view2.onPhoneLoginSuccess(resultString);
            }
        }

        private void validCodeLength(Message msg) {
            if (msg.obj != null) {
                // obj must be an Integer, as VoiceCodeListener sends through obtainMessage(20,
                // len); any other type throws ClassCastException, which handleMessage catches and
                // logs.
                view2.onValidCodeLength(((Integer)msg.obj).intValue());
            }
        }

    }

    /**
     * 处理token的线程，解析token并完成登录
     */
    final class TokenParseThread extends Thread {

        private String token;

        public TokenParseThread(String token) {
            this.token = token;
        }

        @Override
        public final void run() {
            // Runs parseToken off the caller's thread and reports back only through handler; a
            // null tokenProcess sends an empty 18, which shows no text.
            if (tokenProcess == null) {
                LogUtil.debug("SmsLoginPresenter", "mTokenProcess is null");
                if (handler != null) {
                    handler.sendEmptyMessage(18);
                }
                return;
            }
            JSONObject resultJson = tokenProcess.parseToken(token);
            // When ResultJsonBuilder's flag is set, nothing is reported. When it is clear, result
            // chooses between 19 and 18, and afterLogin runs in both cases, as in
            // handleAsyncResult.
            if (resultJson != null && !ResultJsonBuilder.getInstance().flag) {
                LogUtil.debug("SmsLoginPresenter", resultJson.toString());
                boolean result = resultJson.optBoolean("result");
                String errString = resultJson.optString("errorString");
                if (result) {
                    tokenProcess.afterLogin(resultJson);
                    if (handler != null) {
                        handler.sendEmptyMessage(19);
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = 18;
                    if (!TextUtils.isEmpty(errString)) {
                        msg.obj = errString;
                    } else {
                        msg.obj = "\u7531\u4e8e\u5ba2\u6237\u7aef\u539f\u56e0\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
                    }
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    tokenProcess.afterLogin(resultJson);
                }
            } else {
                LogUtil.error("SmsLoginPresenter", "resultJson   is null" + " or loginCancel is false");
                // Sends an error text only for a null result while the flag is clear; when the
                // flag is set, the thread ends silently.
                if (resultJson == null && !ResultJsonBuilder.getInstance().flag && handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 18;
                    msg.obj = "\u767b\u5f55\u51fa\u9519";
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on the Timer thread once a second and only reads countdownRemaining, leaving the change
     * to the handler. Example, assuming each tick is handled before the next: the values seen are
     * 60, 59 and so on down to 2, each sending 33, so the view gets ticks 59 down to 1. At a seen
     * value of 1, message 34 ends the countdown.
     */
    final class CountdownTask extends TimerTask {

        @Override
        public final void run() {
            if (countdownRemaining > 1) {
                if (handler != null) {
                    handler.sendEmptyMessage(33);
                    if (view2.shouldShowVoiceButton()) {
                        // Compared with the value before this tick's decrement, so message 21
                        // follows the tick that shows 30 and is sent only if the view allows the
                        // voice button.
                        if (countdownRemaining == 31) {
                            handler.sendEmptyMessage(21);
                        }
                    }
                }
            } else if (handler != null) {
                handler.sendEmptyMessage(34);
            }
        }


    }

}
