/*
 * Closes the help guide on click. It picks the hint image to hide from the reader's current
 * `readMode`, where 1, 2, 3 and 4 each map to a different image. Any other mode leaves the dialog
 * untouched.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DialogDismissClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    DialogDismissClickListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each case hides its image before dismissing, so the image is already gone if the dialog
        // is shown again. A null dialog or image skips that step.
        switch (reader.readMode) {
            case 1:
                if (reader.guideDialog != null) {
                    if (reader.guideDialog.upDownImage != null) {
                        reader.guideDialog.upDownImage.setVisibility(View.GONE);
                    }
                    // Any exception from `dismiss` is caught and dropped, so a failed dismiss does
                    // not end the click handler before the trace exit call.
                    try {
                        reader.guideDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                break;
            case 2:
                if (reader.guideDialog != null) {
                    if (reader.guideDialog.leftHandImage != null) {
                        reader.guideDialog.leftHandImage.setVisibility(View.GONE);
                    }
                    try {
                        reader.guideDialog.dismiss();
                    } catch (Exception e2) {
                    }
                }
                break;
            case 3:
                if (reader.guideDialog != null) {
                    if (reader.guideDialog.rightHandImage != null) {
                        reader.guideDialog.rightHandImage.setVisibility(View.GONE);
                    }
                    try {
                        reader.guideDialog.dismiss();
                    } catch (Exception e3) {
                    }
                }
                break;
            // Mode 4 matches the mode that `OpenMenuClickListener` uses when it has to create the
            // dialog itself.
            case 4:
                if (reader.guideDialog != null) {
                    if (reader.guideDialog.rightHandHImage != null) {
                        reader.guideDialog.rightHandHImage.setVisibility(View.GONE);
                    }
                    try {
                        reader.guideDialog.dismiss();
                    } catch (Exception e4) {
                    }
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
