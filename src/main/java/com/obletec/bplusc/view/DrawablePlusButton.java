/*
 * A Button that resizes its compound drawables to sizes given in XML. Each constructor first marks
 * all eight width and height fields as unset with -1. The constructors that take attributes then
 * read the DrawablePlusButton styleable and store any sizes given. They set bounds on each present
 * drawable that has both sizes, then apply the drawables again. The one-argument constructor
 * leaves the drawables as they are.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvilia.reader.ui.R;

public class DrawablePlusButton extends Button {
    private int leftWidth;
    private int leftHeight;
    private int rightWidth;
    private int rightHeight;
    private int topWidth;
    private int topHeight;
    private int bottomWidth;
    private int bottomHeight;

    public DrawablePlusButton(Context context) {
        super(context);
        this.leftWidth = -1;
        this.leftHeight = -1;
        this.rightWidth = -1;
        this.rightHeight = -1;
        this.topWidth = -1;
        this.topHeight = -1;
        this.bottomWidth = -1;
        this.bottomHeight = -1;
    }

    public DrawablePlusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.leftWidth = -1;
        this.leftHeight = -1;
        this.rightWidth = -1;
        this.rightHeight = -1;
        this.topWidth = -1;
        this.topHeight = -1;
        this.bottomWidth = -1;
        this.bottomHeight = -1;
        applyAttributes(context, attrs, 0);
    }

    public DrawablePlusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.leftWidth = -1;
        this.leftHeight = -1;
        this.rightWidth = -1;
        this.rightHeight = -1;
        this.topWidth = -1;
        this.topHeight = -1;
        this.bottomWidth = -1;
        this.bottomHeight = -1;
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int style) {
        // defStyleAttr is passed through, so sizes can also come from a theme-supplied style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawablePlusButton, style, 0);
        if (typedArray != null) {
            // getIndexCount covers only the attributes actually present, so sizes that are not
            // given stay -1.
            int length = typedArray.getIndexCount();
            int index = 0;
            while (index < length) {
                // Indices 0–7 map to the left, right, top and bottom width/height pairs in that
                // order, which must match the order of R.styleable.DrawablePlusButton.
                switch (typedArray.getIndex(index)) {
                    case 0 :
                        this.leftWidth = typedArray.getDimensionPixelSize(0, -1);
                        break;
                    case 1 :
                        this.leftHeight = typedArray.getDimensionPixelSize(1, -1);
                        break;
                    case 2 :
                        this.rightWidth = typedArray.getDimensionPixelSize(2, -1);
                        break;
                    case 3 :
                        this.rightHeight = typedArray.getDimensionPixelSize(3, -1);
                        break;
                    case 4 :
                        this.topWidth = typedArray.getDimensionPixelSize(4, -1);
                        break;
                    case 5 :
                        this.topHeight = typedArray.getDimensionPixelSize(5, -1);
                        break;
                    case 6 :
                        this.bottomWidth = typedArray.getDimensionPixelSize(6, -1);
                        break;
                    case 7 :
                        this.bottomHeight = typedArray.getDimensionPixelSize(7, -1);
                        break;
                }
                ++index;
            }
            Drawable[] drawables = this.getCompoundDrawables();
            // compound drawables come in the order left, top, right, bottom
            int position = 0;
            // position advances for null entries too, so it always matches the array slot.
            for (Drawable drawableItem : drawables) {
                if (drawableItem != null) {
                    int height;
                    int width;
                    switch (position) {
                        case 0 :
                            width = this.leftWidth;
                            height = this.leftHeight;
                            break;
                        case 1 :
                            width = this.topWidth;
                            height = this.topHeight;
                            break;
                        case 2 :
                            width = this.rightWidth;
                            height = this.rightHeight;
                            break;
                        case 3 :
                            width = this.bottomWidth;
                            height = this.bottomHeight;
                            break;
                        default :
                            height = -1;
                            width = 0;
                            break;
                    }
                    // If either size is -1, that drawable's bounds are left untouched; otherwise
                    // bounds start at 0,0, so a width and height of 24 give 0,0,24,24.
                    if ((height != -1) && (width != -1)) {
                        drawableItem.setBounds(0, 0, width, height);
                    }
                }
                ++position;
            }
            // setCompoundDrawables uses each drawable's current bounds rather than its intrinsic
            // size, which is why the bounds are set first.
            this.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        typedArray.recycle();
    }
}
