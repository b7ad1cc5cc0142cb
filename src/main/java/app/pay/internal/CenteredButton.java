/*
 * Button base that centres its label, removes all padding and sets its alpha to 0.99 when
 * constructed.
 */
package app.pay.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

public class CenteredButton extends Button {
    public CenteredButton(Context ctx) {
        super(ctx);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setAlpha(0.99f);
    }
}
