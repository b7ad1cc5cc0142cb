/*
 * Integer picker for 1 to 999 with a text field, a mirroring label and plus and minus buttons. A
 * tap first pulls in any typed value through validateInput, then steps by one through setValue,
 * which clamps and calls updateView to rewrite both texts. A long press posts repeatRunnable,
 * which steps again every repeatDelay ms until NumberPickerButton clears incrementing or
 * decrementing on release. Typed text is screened by input filters as it is entered, and when the
 * field loses focus it is parsed and accepted only within minValue and maxValue.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {
    
    public interface ValueFormatter {
        String format(int value);
    }

    public static final ValueFormatter DEFAULT_FORMATTER = new TwoDigitFormatter();
    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9' };

    private final TextView valueLabel;
    final CMEditText editText;
    private static String lastStepDirection = "+1";
    protected int minValue;
    protected int maxValue;
    /**
     * value is the current number and previousValue the one before its last change; at a clamped
     * bound previousValue is set to the neighbour, e.g. setValue(0) leaves value 1 and
     * previousValue 2.
     */
    protected int value;
    protected int previousValue;
    
    /**
     * Optional labels shown instead of numbers, indexed by value - minValue.
     */
    private String[] displayedValues;
    /**
     * Set when parseInputValue refused text of 9 or more characters; updateView clears it.
     */
    private boolean inputOverflowed;
    boolean incrementing;
    boolean decrementing;
    long repeatDelay = 300;
    final Handler handler;
    private final InputFilter inputFilter;
    /**
     * Each run steps once and reposts itself after repeatDelay, 300 ms by default, as long as the
     * matching flag stays set.
     */
    private final Runnable repeatRunnable = new Runnable() {
        public void run() {
            if (incrementing) {
                setValue(value + 1);
                handler.postDelayed(this, repeatDelay);
            } else if (decrementing) {
                setValue(value - 1);
                handler.postDelayed(this, repeatDelay);
            }
        }
    };
    
    private NumberPickerButton incrementButton;
    private NumberPickerButton decrementButton;

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        inputOverflowed = false;
        setOrientation(HORIZONTAL);
        
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.number_picker, this, true);

        handler = new Handler();
        
        // The filter installed on the field is DisplayedValuesFilter, which hands off to the
        // DigitsRangeKeyListener kept in the inputFilter field whenever there are no displayed
        // values.
        InputFilter inputFilter = new DisplayedValuesFilter();
        this.inputFilter = new DigitsRangeKeyListener();
        incrementButton = (NumberPickerButton)findViewById(R.id.increment);
        incrementButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.numberpicker_btn_add));
        incrementButton.setOnClickListener(this);
        incrementButton.setOnLongClickListener(this);
        // The owner link lets the button stop a long-press repeat on release.
        incrementButton.setOwner(this);

        decrementButton = (NumberPickerButton)findViewById(R.id.decrement);
        decrementButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.numberpicker_btn_sub));
        decrementButton.setOnClickListener(this);
        decrementButton.setOnLongClickListener(this);
        decrementButton.setOwner(this);

        editText = (CMEditText)findViewById(R.id.timepicker_input);
        valueLabel = (TextView)findViewById(R.id.timepicker_text);
        valueLabel.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.Unite_Black_Text));
        editText.setOnFocusChangeListener(this);
        editText.setFilters(new InputFilter[] { inputFilter });
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setOnTouchListener(new EditTextTouchListener(this));

        if (!isEnabled()) {
            setEnabled(false);
        }
        // Bounds for typed input and the filters; setValue clamps to the same 1 and 999 directly.
        minValue = 1;
        maxValue = 999;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    public void onClick(View v) {

        /* Pull in any value typed into the text field before stepping. */
        NBSEventTraceEngine.onClickEventEnter(v, this);
        validateInput(editText);
        
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }

        // disable the buttons at the ends of the range
        if ((NumberPickerButton) v == decrementButton && value - 1 <= 1) {
            decrementButton.setClickable(false);
            decrementButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.numberpicker_sub_uncliclable));
        } else if ((NumberPickerButton)v == incrementButton && value+1 >= 999) {
            incrementButton.setClickable(false);
            incrementButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.numberpicker_add_unclickable));
        } else {
            decrementButton.setClickable(true);
            incrementButton.setClickable(true);
            decrementButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.numberpicker_btn_sub));
            incrementButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.numberpicker_btn_add));
        }
        if (R.id.increment == v.getId()) {
            lastStepDirection = "+1"; 
            setValue(value + 1);
        } else if (R.id.decrement == v.getId()) {
            lastStepDirection = "-1";
            setValue(value - 1);
        } 
        NBSEventTraceEngine.onClickEventExit();
    }
 
    private String formatValue(int value) {
        return (formatter != null) ? formatter.format(value) : String.valueOf(value);
    }

    protected final void setValue(int current) {
        // Out-of-range requests are clamped to 1 or 999, with previousValue placed just inside the
        // range.
        if (current <= 0) {
            value = 1;
            previousValue = value + 1;
        } else if (current > 999) {
            value = 999;
            previousValue = value-1;
        } else {
            previousValue = value;
            value = current;
        }
        updateView();
    }

    private void updateView() {
        if (inputOverflowed) {

            /* Reset the flag such that if the user scrolls to a valid value
             * and then scrolls to an invalid one we display an error.
             */
            inputOverflowed = false;
        }
        if (displayedValues == null) {
            editText.setText(formatValue(value));
            valueLabel.setText(formatValue(value));
        } else {
            // Example: minValue 1 and value 3 show displayedValues[2].
            editText.setText(displayedValues[value - minValue]);
            valueLabel.setText(displayedValues[value - minValue]);
        }
        // set the selection to the text end so that the cursor is after
        // last character
        editText.setSelection(editText.getText().length());
    }

    public void onFocusChange(View v, boolean hasFocus) {
        /* When focus is lost check that the text field has valid values. */
        if (!hasFocus)
            validateInput(v);
    }
    
    private void validateInput(View v) {
        String str = String.valueOf(((TextView) v).getText());
    
        if ("".equals(str)) {
            // Restore to the old value as we don't allow empty values
            updateView();
        } else {
            // Check the new value and ensure it's in range
            
            int current = parseInputValue(str.toString());
            // Parsed values outside minValue to maxValue are dropped, and updateView then rewrites
            // the field with the current value either way.
            if (current >= minValue && current <= maxValue) {
                if (value != current) {
                    previousValue = value;
                    value = current;
                }
            }
            
            updateView();
        }
    }
    
    private ValueFormatter formatter;

    private int parseInputValue(String str) {
        // Only text of up to 8 characters, which fits in an int, reaches Integer.parseInt; longer
        // text keeps the current value.
        if (str.length() >= 9) {
            inputOverflowed = true;
            return value;
        }

        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {

                // Don't force the user to type in jan when ja will do
                str = str.toLowerCase();
                // The first label that starts with the typed text, ignoring case, wins and maps
                // back to minValue plus its index.
                if (displayedValues[i].toLowerCase().startsWith(str)) {
                    return minValue + i;
                }
            }

            /* The user might have typed a number instead of a displayed value,
             * so support that too.
             */
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {

            }
        } else {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fall back to the minimum value.
        return minValue;
    }

    public boolean onLongClick(View v) {
        /* The text view may still have focus so clear it's focus which will
         * trigger the on focus changed and any typed values to be pulled.
         */
        editText.clearFocus();

        if (R.id.increment == v.getId()) {

            // start repeating the increment/decrement
            incrementing = true;
            // The first step runs as soon as the handler processes the post, then repeats every
            // repeatDelay.
            handler.post(repeatRunnable);
        } else if (R.id.decrement == v.getId()) {
            decrementing = true;
            handler.post(repeatRunnable);
        }
        // Returning true consumes the long press, so onClick does not also fire on release.
        return true;
    }

    public final void stopIncrementing() {
        incrementing = false;
    }

    public final void stopDecrementing() {
        decrementing = false;
    }

    /**
     * Used when there are no labels: accepts digits only and rejects an edit whose resulting text
     * would exceed maxValue.
     */
    private final class DigitsRangeKeyListener extends NumberKeyListener {

        @Override
        public final int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        protected final char[] getAcceptedChars() {
            return DIGITS;
        }

        @Override
        public final CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            // NumberKeyListener returns null when every character is accepted, so the original
            // slice is kept.
            if (filtered == null) {
                filtered = source.subSequence(start, end);
            }

            // Applies the edit to a copy of the current text: with "99" shown, typing 9 gives
            // "999", which passes, while "9999" parses above 999 and the edit is dropped by
            // returning an empty string.
            String result = "" + dest.subSequence(0, dstart) + 
                filtered + dest.subSequence(dend, dest.length());

            // An edit that empties the field is allowed; validateInput restores the value when
            // focus leaves.
            if ("".equals(result)) {

                return result;
            }
            int val = parseInputValue(result);
            if (val > maxValue) {
                return "";
            }
            
            return filtered;
        }
    }

    private final class DisplayedValuesFilter implements InputFilter {

        public final CharSequence
                filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (displayedValues == null) {
                return inputFilter.filter(source, start, end, dest, dstart, dend);
            }
            // we are interested only in source
            CharSequence filtered = String.valueOf(source.subSequence(start, end));
            String result = String.valueOf("" + 
                                              dest.subSequence(0, dstart) +
                                              filtered +
                                              dest.subSequence(dend, dest.length())).toLowerCase();
       
            for (String val : displayedValues) {
                if (val.toLowerCase().startsWith(result)) {
                    return filtered;
                }
            }
            return "";
        }
    }

}
