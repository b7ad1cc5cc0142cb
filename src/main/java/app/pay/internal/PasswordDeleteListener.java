/*
 * Delete-key handler that removes the last filled entry of a GridPasswordView.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.jungly.gridpasswordview.ImeDelBugFixedEditText;

/**
 * 删除密码字符
 */
public final class PasswordDeleteListener implements ImeDelBugFixedEditText.OnDelKeyEventListener {
    private GridPasswordView passwordView;

    public PasswordDeleteListener(GridPasswordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public final void onDeleteClick() {
        // Scans slots from last to first, blanking each empty slot's view, and stops at the last
        // non-null entry. That entry is cleared and notifyTextChanged fires once. Example: [a, b,
        // null] blanks view 2, then clears slot 1. With every slot empty, all views are blanked
        // and nothing is notified.
        int index = this.passwordView.passwordArr.length - 1;
        while (index >= 0) {
            if (this.passwordView.passwordArr[index] != null) {
                this.passwordView.passwordArr[index] = null;
                this.passwordView.viewArr[index].setText(null);
                this.passwordView.notifyTextChanged();
                return;
            }
            this.passwordView.viewArr[index].setText(null);
            index--;
        }
    }
}
