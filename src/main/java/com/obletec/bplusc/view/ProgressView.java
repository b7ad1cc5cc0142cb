package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A loading indicator over a web page. While it shows, a tap on it cancels the load and tells the
 * cancel listener.
 */
public class ProgressView extends ProgressBar implements View.OnClickListener {

    /** Told when the user cancels the load. */
    public interface CancelListener {
        void cancel();
    }

    private CancelListener cancelListener;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onClick(View view) {
        setVisibility(View.GONE);
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }
}
