package com.obletec.bplusc.personal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel to pick one value of a list: the chosen value stands large in the middle, its
 * neighbours smaller above and below; dragging turns the wheel item by item, and the listener
 * hears the value chosen when the finger lifts.
 */
public class MyPickerView extends View {

    /** Told the value chosen (the item as a number). */
    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }

    private final List<String> items = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private int selected;
    private float lastY;
    private float dragOffset;
    private OnValueSelectedListener listener;

    public MyPickerView(Context context) {
        this(context, null);
    }

    public MyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<?> values) {
        items.clear();
        if (values != null) {
            for (Object value : values) {
                items.add(String.valueOf(value));
            }
        }
        selected = items.isEmpty() ? 0 : Math.min(selected, items.size() - 1);
        invalidate();
    }

    /** Shows the item with the given text as the chosen one. */
    public void select(String value) {
        int index = items.indexOf(value);
        if (index >= 0) {
            selected = index;
            invalidate();
        }
    }

    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(selected);
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selected) * itemHeight() + dragOffset;
            if (y < -itemHeight() || y > getHeight() + itemHeight()) {
                continue;
            }
            boolean chosen = i == selected;
            paint.setTextSize(chosen ? textSize * 1.2f : textSize);
            paint.setColor(chosen ? Color.rgb(0x37, 0x78, 0xFF) : Color.rgb(0x99, 0x99, 0x99));
            canvas.drawText(items.get(i), x, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                while (dragOffset > itemHeight() / 2 && selected > 0) {
                    selected--;
                    dragOffset -= itemHeight();
                }
                while (dragOffset < -itemHeight() / 2 && selected < items.size() - 1) {
                    selected++;
                    dragOffset += itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                notifySelected();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifySelected() {
        if (listener == null || items.isEmpty()) {
            return;
        }
        try {
            listener.onValueSelected(Integer.parseInt(items.get(selected)));
        } catch (NumberFormatException e) {
            listener.onValueSelected(selected);
        }
    }
}
