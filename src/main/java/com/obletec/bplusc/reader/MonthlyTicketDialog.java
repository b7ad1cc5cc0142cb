package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.DialogInterface;

import com.obletec.bplusc.reader.ui.CMDialog;
import com.renvilia.reader.ui.R;

/**
 * Two-button dialog about monthly tickets (for example "not enough tickets"); the buttons report
 * to a ButtonListener.
 */
public class MonthlyTicketDialog extends CMDialog {

    /** What the dialog's buttons do. */
    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    public MonthlyTicketDialog(Context context) {
        super(context, 2);
    }

    public MonthlyTicketDialog setButtonListener(final ButtonListener listener) {
        setPositiveButton(R.string.setting_alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setNegativeButton(R.string.setting_alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return this;
    }
}
