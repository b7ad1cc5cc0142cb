/*
 * Click handler for a chapter's download button. It reads the row index from the button's Integer
 * tag and hands it to a single-quality QualityDialogHelper, which runs a ChapterSelectCallback for
 * that row once a quality is ready.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 处理章节选择下载的逻辑 */
@NBSInstrumented
final class ChapterTagClickListener implements View.OnClickListener {
    final ListeningChapterListWithOneIconTextBlock block;

    ChapterTagClickListener(ListeningChapterListWithOneIconTextBlock listeningchapterlistwithoneicontextblock) {
        block = listeningchapterlistwithoneicontextblock;
    }

    @Override
    public final void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
        // The clicked view must be a Button whose tag is an Integer, or these casts throw.
        int i = ((Integer) ((Button) view).getTag()).intValue();
        QualityDialogHelper qualitydialoghelper = new QualityDialogHelper(block.context);
        // Single-quality mode is set before runWhenReady, because the dialog type is chosen later
        // from that flag.
        qualitydialoghelper.setSingleQuality();
        qualitydialoghelper.runWhenReady(new ChapterSelectCallback(this, i));
      NBSEventTraceEngine.onClickEventExit();
    }
}
