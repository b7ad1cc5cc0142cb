/*
 * The screen contract SmsLoginPresenter calls back into. It covers login results, SMS and voice
 * countdown steps and errors, and supplies the appId, appKey and phone used in every request.
 */
package app.pay.internal;

public interface SmsLoginView {
    // 登录成功
    void onAccountLoginSuccess(String resultString);

    // 语音验证码倒计时结束
    void onVoiceCountdownFinish();

    // 显示语音验证码按钮
    void showVoiceButton();

    // 手机号登录成功
    void onPhoneLoginSuccess(String resultString);

    // 语音验证码错误
    void onVoiceCodeError(int resultCode, String errorString);

    /**
     * Called on the countdown timer's thread, not on the handler's.
     */
    boolean shouldShowVoiceButton();

    void onSmsCodeError(int resultCode, String errorString);

    void onCountdownFinish();

    void onCountdownTick(int remaining);

    // 已完成登录
    void onLoginComplete();

    void onLoginError(int resultCode, String errorString);

    void onVoiceCountdownTick(int remaining);

    void onValidCodeLength(int validCodeLength);

    String getAppId();

    String getAppKey();

    String getPhone();
}
