/*
 * Opens the web page for a tapped notification. The type code in part 2 picks the URL: types 102
 * and 2 use part 12, and every other type, null included, uses part 13. An empty URL means the tap
 * does nothing.
 */
package com.obletec.message.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.database.framework.entity.MediumRow;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 消息点击监听
 */
@NBSInstrumented
final class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    final NotificationFragment fragment;

    NotificationItemClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every return below must be preceded by the matching exit call, so trace entries and
        // exits stay paired.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Taps past the end of the list are ignored, with the trace exit still called.
        if (position >= fragment.messages.size()) {
            NBSEventTraceEngine.onItemClickExit();
            return;
        }

        MediumRow message = fragment.messages.get(position);
        if (message != null) {
            // 类型102和2打开来源地址，其余打开链接地址
            if (!"102".equals(message.getPart2()) && !"2".equals(message.getPart2())) {
                // For example, type "5" with part 13 empty and part 12 set opens nothing, because
                // part 12 is never read for it.
                if (!TextUtils.isEmpty(message.getPart13())) {
                    Intent intent = new Intent(fragment.getContext(), CommonWebPage.class);
                    intent.putExtra("URL", message.getPart13());
                    fragment.startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(message.getPart12())) {
                // Type "2" or "102" with an empty part 12 likewise opens nothing.
                Intent intent = new Intent(fragment.getContext(), CommonWebPage.class);
                intent.putExtra("URL", message.getPart12());
                fragment.startActivity(intent);
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
