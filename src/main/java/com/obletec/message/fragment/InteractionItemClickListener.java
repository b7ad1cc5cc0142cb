/*
 * Opens the target of a tapped interaction message, choosing the screen and URL by the type code
 * in column 2. Types 36, 37 and 38 open column 19 in the web page, type 39 opens column 12, and
 * type 51 opens the note detail page for the note id in column 24. Any other type opens column 13
 * if it is set, else column 12 for types 9 and 41. An empty target leaves the tap without effect.
 */
package com.obletec.message.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.booknote.ui.BookNoteDetailPage;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.database.framework.entity.WideRow;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 消息点击监听
 */
@NBSInstrumented
final class InteractionItemClickListener implements AdapterView.OnItemClickListener {
    final InteractionFragment fragment;

    InteractionItemClickListener(InteractionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each return path must call the matching exit, so trace calls stay balanced.
        NBSEventTraceEngine.onItemClickEnter(view,position,this);//for NBS RPM agent
        if (position >= fragment.messages.size()) {
            NBSEventTraceEngine.onItemClickExit();//for NBS RPM agent
            return;
        }

        WideRow message = fragment.messages.get(position);
        if (message != null) {
            // The type code is compared as a string, so a numeric value stored in another format
            // would not match any branch.
            String type = message.getColumn2();
            // A null type fails every equals check and falls through to the column 13 check only.
            if (!"36".equals(type) && !"37".equals(type) && !"38".equals(type)) {
                if ("39".equals(type)) {
                    if (!TextUtils.isEmpty(message.getColumn12())) {
                        Intent intent = new Intent(fragment.getContext(), CommonWebPage.class);
                        intent.putExtra("URL", message.getColumn12());
                        fragment.startActivity(intent);
                    }
                } else if ("51".equals(type)) {
                    // 笔记消息打开笔记详情
                    if (!TextUtils.isEmpty(message.getColumn24())) {
                        // Besides the note id, the note page gets the logged-in identity as
                        // msisdn.
                        Intent intent = new Intent(fragment.getContext(), BookNoteDetailPage.class);
                        intent.putExtra("noteId", message.getColumn24());
                        intent.putExtra("msisdn", LoginPreferences.getIdentityId());
                        fragment.startActivity(intent);
                    }
                } else if (!TextUtils.isEmpty(message.getColumn13())) {
                    // Column 13 wins whenever it is set, for any type other than 36 to 39 and 51;
                    // for example, type 41 with both columns set opens column 13.
                    Intent intent = new Intent(fragment.getContext(), CommonWebPage.class);
                    intent.putExtra("URL", message.getColumn13());
                    fragment.startActivity(intent);
                } else if (("9".equals(type) || "41".equals(type)) && !TextUtils.isEmpty(message.getColumn12())) {
                    Intent intent = new Intent(fragment.getContext(), CommonWebPage.class);
                    intent.putExtra("URL", message.getColumn12());
                    fragment.startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(message.getColumn19())) {
                // Types 36 to 38 use column 19 only, so with it empty nothing opens.
                Intent intent = new Intent(fragment.getContext(), CommonWebPage.class);
                intent.putExtra("URL", message.getColumn19());
                fragment.startActivity(intent);
            }
        }
        NBSEventTraceEngine.onItemClickExit();//for NBS RPM agent
    }
}
