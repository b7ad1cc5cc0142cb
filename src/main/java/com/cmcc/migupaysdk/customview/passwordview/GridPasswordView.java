package com.cmcc.migupaysdk.customview.passwordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jungly.gridpasswordview.ImeDelBugFixedEditText;
import com.obletec.utils.R;

import app.pay.internal.PasswordClickListener;
import app.pay.internal.PasswordDeleteListener;
import app.pay.internal.PasswordFocusListener;
import app.pay.internal.PasswordTextWatcher;
import app.pay.internal.PasswordViewFocuser;

/**
 * The pay password input: a row of cells (styleable gridPasswordView, 6 by default), one character
 * each, shown as the transformation string. The first cell is the only real input: it keeps one
 * character and PasswordTextWatcher moves each new one into the next empty cell;
 * PasswordDeleteListener clears the last filled cell. The listener hears every change and, once
 * every cell is filled, the whole password.
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    /** The characters of the cells; null for an empty cell. */
    public String[] passwordArr;
    /** The cells; the first is inputView. */
    public TextView[] viewArr;
    public ImeDelBugFixedEditText inputView;
    /** Colour of the grid's outline while the input has the focus. */
    public int changColor;
    /** The grid's outline, drawn around the cells. */
    public Drawable lineDrawable;

    private int passwordLength = 6;
    private int textColor = Color.BLACK;
    private int textSize = 16;
    private int gridColor = Color.WHITE;
    private int lineColor = 0xffaaaaaa;
    private int lineWidth;
    private String passwordTransformation = "●";
    private PasswordType passwordType = PasswordType.NUMBER;
    private View[] dividers;
    private OnPasswordChangedListener listener;
    private final Rect border = new Rect();

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
        textColor = a.getColor(R.styleable.gridPasswordView_textColor, textColor);
        int size = a.getDimensionPixelSize(R.styleable.gridPasswordView_textSize, -1);
        lineColor = a.getColor(R.styleable.gridPasswordView_lineColor, lineColor);
        gridColor = a.getColor(R.styleable.gridPasswordView_gridColor, gridColor);
        lineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, lineWidth);
        passwordLength = a.getInt(R.styleable.gridPasswordView_passwordLength, passwordLength);
        String transformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
        if (transformation != null && transformation.length() > 0) {
            passwordTransformation = transformation;
        }
        passwordType = PasswordType.values()[a.getInt(R.styleable.gridPasswordView_passwordType, 0) % 4];
        a.recycle();
        changColor = lineColor;
        lineDrawable = new ColorDrawable(lineColor);
        initViews(context, size);
    }

    private void initViews(Context context, int size) {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        setBackgroundColor(gridColor);
        setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
        passwordArr = new String[passwordLength];
        viewArr = new TextView[passwordLength];
        dividers = new View[Math.max(0, passwordLength - 1)];
        inputView = new ImeDelBugFixedEditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setPadding(0, 0, 0, 0);
        for (int i = 0; i < passwordLength; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(lineColor);
                addView(divider, new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT));
                dividers[i - 1] = divider;
            }
            TextView cell = i == 0 ? inputView : new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(textColor);
            if (size > 0) {
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else {
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            viewArr[i] = cell;
        }
        setPasswordType(passwordType);
        inputView.addTextChangedListener(new PasswordTextWatcher(this));
        inputView.setDelKeyEventListener(new PasswordDeleteListener(this));
        inputView.setOnFocusChangeListener(new PasswordFocusListener(this));
        setOnClickListener(new PasswordClickListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineDrawable != null) {
            int w = getWidth();
            int h = getHeight();
            border.set(0, 0, w, lineWidth);
            drawLine(canvas);
            border.set(0, h - lineWidth, w, h);
            drawLine(canvas);
            border.set(0, 0, lineWidth, h);
            drawLine(canvas);
            border.set(w - lineWidth, 0, w, h);
            drawLine(canvas);
        }
    }

    private void drawLine(Canvas canvas) {
        lineDrawable.setBounds(border);
        lineDrawable.draw(canvas);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Tells the listener the password now entered, and the whole of it once every cell is filled. */
    public void notifyTextChanged() {
        if (listener == null) {
            return;
        }
        String password = getPassWord();
        listener.onTextChanged(password);
        if (password.length() == passwordLength) {
            listener.onInputFinish(password);
        }
    }

    public String getPassWord() {
        StringBuilder sb = new StringBuilder();
        for (String c : passwordArr) {
            if (c != null) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void clearPassword() {
        for (int i = 0; i < passwordArr.length; i++) {
            passwordArr[i] = null;
            viewArr[i].setText(null);
        }
    }

    /** Fills the cells with password (as far as they go). */
    public void setPassword(String password) {
        clearPassword();
        if (password == null) {
            return;
        }
        for (int i = 0; i < password.length() && i < passwordArr.length; i++) {
            passwordArr[i] = password.substring(i, i + 1);
            viewArr[i].setText(passwordArr[i]);
        }
    }

    /** The view that takes the keyboard's input. */
    public TextView getViewArr() {
        return inputView;
    }

    /** Gives the input the focus and opens the keyboard. */
    public void forceInputViewGetFocus() {
        PasswordViewFocuser.focusPasswordView(this);
    }

    public void setPasswordType(PasswordType type) {
        passwordType = type;
        int inputType;
        switch (type) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        inputView.setInputType(inputType);
        TransformationMethod transformation = new CellTransformation(passwordTransformation);
        for (TextView cell : viewArr) {
            cell.setTransformationMethod(transformation);
        }
    }

    /** Colours the lines between the cells. */
    @Override
    public void setDividerDrawable(Drawable divider) {
        if (dividers == null) {
            // LinearLayout's constructor sets its own divider before the cells exist
            super.setDividerDrawable(divider);
            return;
        }
        for (View view : dividers) {
            view.setBackgroundDrawable(divider);
        }
    }

    /** Shows each character of a cell as the transformation string. */
    private static final class CellTransformation extends PasswordTransformationMethod {
        private final String mask;

        CellTransformation(String mask) {
            this.mask = mask;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                sb.append(mask);
            }
            return sb.toString();
        }
    }
}
