/*
 * Switches the share card between its white and dark themes when a color item is tapped. Both
 * items are unchecked and the current QR bitmap is recycled first. The tapped branch then rechecks
 * its own item, sets the format view's theme, builds a QR code in matching colors and hands it to
 * the view. It also records the color name that the confirm handler logs.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Handle color click listener.
 *
 */
@NBSInstrumented
final class PicShareColorClickListener implements View.OnClickListener
{
    final PicShareDialog dialog;
    PicShareColorClickListener(PicShareDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        ReaderAction action = (ReaderAction)v.getTag();

        // Unchecking both items first leaves only the tapped item checked once its case runs.
        dialog.whiteColorItem.setChecked(false);
        dialog.darkColorItem.setChecked(false);

        if (dialog.qrBitmap != null)
        {
            // The old bitmap is freed before a new one replaces it; a preview built earlier holds
            // this same object.
            dialog.qrBitmap.recycle();
            dialog.qrBitmap = null;
        }

        switch (action)
        {
            case PICSHARECOLORWHITE:
            {
                dialog.whiteColorItem.setChecked(true);
                if (dialog.formatView != null)
                {
                    // Theme 0 means the white style both here and in createQrCode; the dark branch
                    // passes 1 to both.
                    dialog.formatView.setTheme(0);
                }
                // create qr code
                dialog.qrBitmap = dialog.createQrCode("http://wap.reader.example/r/p/MesShareBack.jsp?vt=3",
                        0);
                // format view
                if (dialog.formatView != null)
                {
                    dialog.formatView.setScanCodeImage(dialog.qrBitmap);
                }
                
                // Sent as the "color" analytics parameter when the user confirms.
                dialog.color = "white";
                break;
            }
            case PICSHARECOLORDARK:
            {
                dialog.darkColorItem.setChecked(true);
                if (dialog.formatView != null)
                {
                    dialog.formatView.setTheme(1);
                }
                // create qr code
                dialog.qrBitmap = dialog.createQrCode("http://wap.reader.example/r/p/MesShareBack.jsp?vt=3",
                        1);
                // format view
                if (dialog.formatView != null)
                {
                    dialog.formatView.setScanCodeImage(dialog.qrBitmap);
                }
                
                dialog.color = "dark";
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
