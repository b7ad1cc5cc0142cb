package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

/** 
 *  
 * A password input combining an EditText with a show/hide icon
 * and a clear icon, includes: setPassword, setTextColorRes,
 * setHintColorRes, setMaxLength, setHint, and so on. 
 *  
 */
public class PasswordEditCombinationView extends RelativeLayout {

    private Context context;

    private String text;

    /**
     * control container.
     */
    private RelativeLayout container;

    /**
     * the password EditText.
     */
    EditText5Password passwordEdit;

    /**
     * the icons layout container. 
     */
    private RelativeLayout iconsLayout;

    /**
     * the show/hide password image view.
     */
    ImageView showHideIcon;

    /**
     * the clear password image view.
     */
    private ImageView clearIcon;

    boolean enabled = true;

    boolean passwordVisible = false;

    /**
     * the icon click listener.
     */
    private OnClickListener clickListener = new PasswordEditClickListener(this);

    /**
     * the edit focus listener.
     */
    private OnFocusChangeListener focusListener = new PasswordEditFocusListener(this);

    /**
     * the edit text watcher.
     */
    private TextWatcher textWatcher = new PasswordEditTextWatcher(this);

    PasswordTextListener listener;

    /**
     * Static entry point that lets the helper listener classes reach the private updateClearIcon.
     */
    static void setClearIconVisible(PasswordEditCombinationView view, boolean state) {
        view.updateClearIcon(state);
    }

    /**
     * remove every character outside the range '!'..'~'.
     */
    static String removeNonPrintableChars(String s) {
        int index = 0;
        while (index < s.length()) {
            char ch = s.charAt(index);
            if (ch >= '!' && ch <= '~') {
                index++;
                continue;
            }
            if (index == 0) {
                s = s.substring(index + 1);
                continue;
            }
            s = s.substring(0, index) + s.substring(index + 1);
        }
        return s;
    }

    public PasswordEditCombinationView(Context context) {

        super(context);

        this.context = context;
        init();

    }

    public PasswordEditCombinationView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;
        init();

    }

    public PasswordEditCombinationView(Context context, AttributeSet attrs,
            int defStyle) {

        super(context, attrs, defStyle);

        this.context = context;
        init();

    }

    public final void setListener(PasswordTextListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the string. The content of the EditText does not change.
     */
    public final void setText(String text) {
        this.text = text;
    }

    public final EditText5Password getPasswordEdit() {
        return this.passwordEdit;
    }

    /**
     * create the widget, and initialize the components' data.
     */
    private void init() {

        // The layout is inflated into this view, so the findViewById calls below search its own
        // children. The layout must provide these ids with these view types.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.password_edit_text_combination_layout,
                this);

        container = (RelativeLayout) findViewById(R.id.pwd_combination_et_layout);

        passwordEdit = (EditText5Password) findViewById(R.id.passwordtext);
        iconsLayout = (RelativeLayout) findViewById(R.id.password_icons_layout);

        showHideIcon = (ImageView) findViewById(R.id.show_hide_password_text_iv);
        clearIcon = (ImageView) findViewById(R.id.clear_password_iv);

        // Starts masked, which matches the initial passwordVisible = false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The clear icon starts hidden. Only a call with state true, and non-blank text, shows it.
        updateClearIcon(false);

        /**
         * add the text watcher for the text change event.
         */
        passwordEdit.addTextChangedListener(textWatcher);

        /**
         * add the focus listener for the password edit.
         */
        passwordEdit.setOnFocusChangeListener(focusListener);

        // Both icons share one click listener, and these tags are what tell them apart.
        showHideIcon.setTag(Integer.valueOf(100));
        clearIcon.setTag(Integer.valueOf(200));

        showHideIcon.setOnClickListener(clickListener);
        clearIcon.setOnClickListener(clickListener);

    }

    /**
     * update the "clear" icon's visibility.
     *
     * @param state true, the icon is shown when there is text; false, the icon is hidden.
     */
    private void updateClearIcon(boolean state) {

        if (clearIcon != null) {

            String content = "";

            if (passwordEdit != null) {
                content = passwordEdit.getText().toString().trim();
            }

            if (state && !StringUtils2.isEmpty(content)) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * move the EditText's cursor to the end.
     */
    final void moveCursorToEnd() {

        if (passwordEdit != null) {
            passwordEdit.setSelection(passwordEdit.getText().toString()
                    .length());
            passwordEdit.setSelected(true);
            passwordEdit.requestFocus();
        }

    }

    /**
     * clear the EditText's text content
     */
    protected final void clearText() {

        if (passwordEdit != null) {
            setPassword("");
        }

        moveCursorToEnd();

    }

    /** 
     * Call to set the password content. 
     *  
     * @param password password content 
     */
    public final void setPassword(String password) {

        if (passwordEdit != null) {
            passwordEdit.setText(password);
        }

    }

    /** 
     * Call to set the hint prompt text of the EditText. 
     *  
     * @param hint the hint prompt text 
     */
    public final void setHint(String hint) {

        if (passwordEdit != null) {
            passwordEdit.setHint(hint);
        }

    }

    /** 
     * Call to set the font color of the content in the EditText. 
     *  
     * @param colorRes color resource id 
     */
    public final void setTextColorRes(int colorRes) {

        if (passwordEdit != null) {
            passwordEdit.setTextColor(context.getResources().getColor(
                    colorRes));
            passwordEdit.setEllipsize(TextUtils.TruncateAt.END);
        }

    }

    /** 
     * Call to set the color of hint prompt text of the EditText. 
     *  
     * @param colorRes hint color resource id 
     */
    public final void setHintColorRes(int colorRes) {

        if (passwordEdit != null) {
            passwordEdit.setHintTextColor(context.getResources().getColor(
                    colorRes));
            passwordEdit.setEllipsize(TextUtils.TruncateAt.END);
        }

    }

    /**
     * Call to set the color of the show/hide button (the color tints the icon around its word,
     * which is cut out of it; the tint stays when the icon changes).
     *
     * @param colorRes color resource id
     */
    public final void setButtonTextColor(int colorRes) {

        if (showHideIcon != null) {
            showHideIcon.setBackgroundTintList(android.content.res.ColorStateList.valueOf(
                    context.getResources().getColor(colorRes)));
        }

    }

    /** 
     * Call to set the maximum length of the content in the EditText. 
     *  
     * @param length the maximum length of the content 
     */
    public final void setMaxLength(int length) {

        // Replaces any existing input filters with this single length limit.
        if (passwordEdit != null) {
            passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    length) });
        }

    }

    /** 
     * Call to set the size of the content in the EditText text. 
     *  
     * @param resId a specific font size resources id 
     */
    public final void setTextSizeRes(int resId) {

        if (passwordEdit != null) {
            // The dimension is already in pixels, so it is applied as px to avoid scaling it
            // again.
            passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                    .getResources().getDimensionPixelSize(resId));
        }

    }

    /**
      * Call to set the icons' right padding.
      *
      * @param right the padding value.
      */
     public final void setIconsPadding(int right)
     {
         if (iconsLayout != null)
         {
             iconsLayout.setPadding(0, 0, right, 0);
         }
     }

     /** 
      * Call to set left Padding.
      *
      * @param right the padding value.
      */
     public final void setLeftPadding(int right)
     {
         if (passwordEdit != null)
         {
             passwordEdit.setPadding(right, 0, 0, 0);
         }
     }

     /**
      * Call to set the container's height.
      *
      * @param height the height value.
      */
     public final void setContainerHeight(int height) 
     {
         if (container != null && height > 0) {
             LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
             layoutParams.height = height;
             container.setLayoutParams(layoutParams);
         }
     }

    /**
     * switch the password between shown and hidden, and rescale the icon.
     */
    static void togglePasswordVisibility(PasswordEditCombinationView view) {

        if (view.showHideIcon != null && view.passwordEdit != null) {
            view.passwordVisible = !view.passwordVisible;
            if (view.passwordVisible) {
                view.showHideIcon.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.icon_password_show));
                view.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                view.passwordVisible = true;
            } else {
                view.showHideIcon.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.icon_password_hide));
                view.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                view.passwordVisible = false;
            }
        }

        view.moveCursorToEnd();

        if (view.showHideIcon != null) {
            Drawable background = view.showHideIcon.getBackground();
            DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
            if (background != null) {
                // Same width bands as the delete icon. For example, a 64 px background on a 1080
                // px screen becomes 96 x 96.
                if (displayMetrics.widthPixels <= 320) {
                    background.setBounds(0, 0, background.getIntrinsicWidth() / 2,
                            background.getIntrinsicHeight() / 2);
                } else if (displayMetrics.widthPixels < 720) {
                    background.setBounds(0, 0, background.getIntrinsicWidth() * 2 / 3,
                            background.getIntrinsicHeight() * 2 / 3);
                } else if (displayMetrics.widthPixels <= 800) {
                    background.setBounds(0, 0, background.getIntrinsicWidth(),
                            background.getIntrinsicHeight());
                } else if (displayMetrics.widthPixels < 1400) {
                    background.setBounds(0, 0, background.getIntrinsicWidth() * 3 / 2,
                            background.getIntrinsicHeight() * 3 / 2);
                } else {
                    background.setBounds(0, 0, background.getIntrinsicWidth() * 2,
                            background.getIntrinsicHeight() * 2);
                }
            }
        }

    }

    /**
     * Receives every text change of the password field.
     */
    public static interface PasswordTextListener {

        public void onTextChanged(Editable s);

    }

}
