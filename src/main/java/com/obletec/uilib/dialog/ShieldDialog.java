/*
 * A two-button confirm dialog built through ShieldDialogBuilder. Each builder setter loads fixed
 * text from resources and, for buttons, stores a DialogInterface listener. create() inflates the
 * layout and fills only the parts whose text was set. It wraps each stored listener in a View
 * click adapter that passes the dialog and the button id. The dialog class itself adds nothing to
 * Dialog beyond its constructor.
 */
package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

/**
 * 屏蔽书吧人
 */
public final class ShieldDialog extends Dialog
{

    /**
     * The theme id goes straight to Dialog; create() always passes the ShieldDialog style.
     */
    public ShieldDialog(@NonNull Context context, @StyleRes int themeId)
    {
        super(context, themeId);
    }

    public static final class ShieldDialogBuilder
    {

        /**
         * Used for every resource lookup and for the inflater in create().
         */
        private Context context;
        /**
         * Dialog的提示信息
         */
        private String message;
        /**
         * 肯定按钮被按时被调用时要执行的回调函数。
         */
        DialogInterface.OnClickListener positiveListener;
        /**
         * Dialog的肯定按钮的文本
         */
        private String positiveText;
        /**
         * 取消按钮被按时被调用时要执行的回调函数
         */
        DialogInterface.OnClickListener negativeListener;
        /**
         * Dialog的取消按钮的文本
         */
        private String negativeText;

        public ShieldDialogBuilder(Context context)
        {
            this.context = context;
        }

        /**
         * Set the Dialog message from resource
         * 
         * @return
         */
        public ShieldDialogBuilder setShieldMessage()
        {
            // The text comes from the reader UI resources. The cast to String requires the
            // resource to be plain, unstyled text.
            message = (String) context.getText(R.string.confirm_shielding_this_person);
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         * 
         * @param listener
         * @return
         */
        public ShieldDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener)
        {
            // The label is always the fixed confirm resource; only the listener varies. A null
            // listener still sets the text, so create() shows a labelled button with no click
            // handler.
            positiveText = (String) context.getText(com.obletec.web.R.string.button_confirm);
            positiveListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * 
         * @param listener
         * @return
         */
        public ShieldDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener)
        {
            // The label is always the fixed cancel resource. A null listener still sets the text
            // but attaches no click handler.
            negativeText = (String) context.getText(com.obletec.web.R.string.button_cancel);
            negativeListener = listener;
            return this;
        }

        public ShieldDialog create()
        {
            // Each create() call builds a new dialog and layout from the builder's current fields,
            // so one builder can make several dialogs.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ShieldDialog dialog = new ShieldDialog(context, com.obletec.uilib.R.style.ShieldDialog);
            View layout = layoutInflater.inflate(com.obletec.uilib.R.layout.shield_layout_dialog, null);
            // The final setContentView installs this same layout instance, so the text and
            // listeners set below on it are what the user sees.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the confirm button
            if (positiveText != null)
            {
                ((Button) layout.findViewById(com.obletec.uilib.R.id.positiveButton)).setText(positiveText);
                // The adapter is attached only if setPositiveButton was called with a non-null
                // listener. A button that was never configured keeps whatever the layout defines.
                if (positiveListener != null)
                {
                    ((Button) layout.findViewById(com.obletec.uilib.R.id.positiveButton)).setOnClickListener(new PositiveClickListener(ShieldDialogBuilder.this, dialog));
                }
            }
            // set the cancel button
            if (negativeText != null)
            {
                ((Button) layout.findViewById(com.obletec.uilib.R.id.negativeButton)).setText(negativeText);
                // The same rule applies to the cancel button: its adapter is attached only if
                // setNegativeButton was called with a non-null listener.
                if (negativeListener != null)
                {
                    ((Button) layout.findViewById(com.obletec.uilib.R.id.negativeButton)).setOnClickListener(new NegativeClickListener(ShieldDialogBuilder.this, dialog));
                }
            }
            // set the content message
            if (message != null)
            {
                ((TextView) layout.findViewById(com.obletec.uilib.R.id.message)).setText(message);
            }

            // set the content view
            dialog.setContentView(layout);
            // The dialog is returned unshown; the caller must call show().
            return dialog;
        }
    }

}
