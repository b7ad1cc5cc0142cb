/*
 * Watches one of PassView's six input boxes. When a box's text becomes exactly one character, it
 * rebuilds the whole password by joining the trimmed text of all six boxes in order, stores it in
 * the PassView, and then calls the listener.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.widget.PassView;

/**
 * 支付密码输入的Watcher
 */
public final class PasswordWatcher implements TextWatcher {

    private PassView passView;//支付密码内容视图

    private VoidCallback listener;//密码输入完成的回调

    /**
     * 创建一个新的实例 PasswordWatcher.
     */
    public PasswordWatcher(PassView passView, VoidCallback listener) {
        this.passView = passView;
        this.listener = listener;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only length 1 triggers, so clearing a box (length 0) neither rebuilds nor calls the
        // listener. Typing "2" after "1" gives the password "12", and the listener runs then too,
        // not only on the sixth digit.
        if (s.toString().length() == 1) {
            // 重新拼接6个输入框中的密码
            PassView.setPassword(passView, "");
            // getInputViews must return at least six views, or index 5 throws.
            for (int i = 0; i < 6; i++) {
                PassView.setPassword(passView, PassView.getPassword(passView)
                        + PassView.getInputViews(passView)[i].getText().toString().trim());
            }
            listener.call();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {

    }
}
