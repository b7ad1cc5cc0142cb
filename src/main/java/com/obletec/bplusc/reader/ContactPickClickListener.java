/*
 * Click listener that opens a contact picker for the recommendation page, but only after checking
 * that contacts can be read. It probes access by running a full query on the contacts data table,
 * and any exception counts as missing permission and shows a long toast instead. The picker is
 * chosen by platform level and opened for a result.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 联系人选取按钮监听类
 */
@NBSInstrumented
final class ContactPickClickListener implements View.OnClickListener {
    final RecommendBook book;

    ContactPickClickListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onClick(View view) {
        // Every path below ends with onClickEventExit, pairing this enter call.
        NBSEventTraceEngine.onClickEventEnter(view, this);

        int sdkVer = Build.VERSION.SDK_INT;
        boolean isSufficientPermissions = true;
        try {
            // 查询联系人以检测读取权限
            Cursor cursor = this.book.mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null) {
                // The cursor is only needed to prove the query works, so it is closed at once.
                cursor.close();
            }
        } catch (Exception pick_Contacts_New) {
            isSufficientPermissions = false;
            pick_Contacts_New.printStackTrace();
        }

        if (!isSufficientPermissions) {
            ToastUtil.showToastWithDuration(this.book.mContext, this.book.mContext.getResources().getString(R.string.contact_insufficient_permissions),
                    Toast.LENGTH_LONG);
            NBSEventTraceEngine.onClickEventExit();
        } else {
            // Only SDK_INT equal to 4 uses PickContactsNew with request code 1. Every other level
            // uses PickContactsNew20 with request code 2, so the two pickers return under
            // different codes.
            if (sdkVer == 4) {
                Intent pickIntent = new Intent(this.book, PickContactsNew.class);
                this.book.startActivityForResult(pickIntent, 1);
            } else {
                Intent pickIntent = new Intent(this.book, PickContactsNew20.class);
                this.book.startActivityForResult(pickIntent, 2);
            }

            NBSEventTraceEngine.onClickEventExit();
        }

    }
}
