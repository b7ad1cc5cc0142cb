package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvilia.reader.ui.R;

/**
 * Button whose compound drawables can take sizes from XML attributes. -1 means not set, and a
 * drawable keeps its own bounds unless both of its values are set.
 */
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
        // Without attributes, nothing is applied and the drawables keep the bounds they were
        // given.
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
        // Set to -1 before applyAttributes, which only overwrites attributes present in XML. The
        // int default 0 would otherwise count as a size.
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
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawablePlusButton, style, 0);
        if (localTypedArray != null) {
            int length = localTypedArray.getIndexCount();
            int index = 0;
            while (index < length) {
                // Case numbers are positions in R.styleable.DrawablePlusButton, read in the order
                // left width, left height, right, top, bottom. That array's order fixes which
                // field each value lands in.
                switch (localTypedArray.getIndex(index)) {
                    case 0 :
                        this.leftWidth = localTypedArray.getDimensionPixelSize(0, -1);
                        break;
                    case 1 :
                        this.leftHeight = localTypedArray.getDimensionPixelSize(1, -1);
                        break;
                    case 2 :
                        this.rightWidth = localTypedArray.getDimensionPixelSize(2, -1);
                        break;
                    case 3 :
                        this.rightHeight = localTypedArray.getDimensionPixelSize(3, -1);
                        break;
                    case 4 :
                        this.topWidth = localTypedArray.getDimensionPixelSize(4, -1);
                        break;
                    case 5 :
                        this.topHeight = localTypedArray.getDimensionPixelSize(5, -1);
                        break;
                    case 6 :
                        this.bottomWidth = localTypedArray.getDimensionPixelSize(6, -1);
                        break;
                    case 7 :
                        this.bottomHeight = localTypedArray.getDimensionPixelSize(7, -1);
                        break;
                }
                ++index;
            }
            Drawable[] localDrawable = this.getCompoundDrawables();
            // compound drawables come in the order left, top, right, bottom
            int position = 0;
            for (Drawable drawableItem : localDrawable) {
                if (drawableItem != null) {
                    int boundsRight;
                    int boundsBottom;
                    switch (position) {
                        case 0 :
                            boundsBottom = this.leftWidth;
                            boundsRight = this.leftHeight;
                            break;
                        case 1 :
                            boundsBottom = this.topWidth;
                            boundsRight = this.topHeight;
                            break;
                        case 2 :
                            boundsBottom = this.rightWidth;
                            boundsRight = this.rightHeight;
                            break;
                        case 3 :
                            boundsBottom = this.bottomWidth;
                            boundsRight = this.bottomHeight;
                            break;
                        default :
                            boundsRight = -1;
                            boundsBottom = 0;
                            break;
                    }
                    // Bounds change only when both values for that side were given.
                    if ((boundsRight != -1) && (boundsBottom != -1)) {
                        drawableItem.setBounds(0, 0, boundsBottom, boundsRight);
                    }
                }
                ++position;
            }
            // setCompoundDrawables keeps the bounds set above. The intrinsic-bounds variant would
            // reset them.
            this.setCompoundDrawables(localDrawable[0], localDrawable[1], localDrawable[2], localDrawable[3]);
        }
        localTypedArray.recycle();
    }
}
