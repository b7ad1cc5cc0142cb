/*
 * Holds a numeric CSS length with its unit string; the unit defaults to "px" when given null or
 * empty.
 */
package com.neusoft.html.elements.support.css;

import android.text.TextUtils;

public class CssLength {
    private float value;
    private String unit;

    public CssLength (float v, String u) {
        value = v;
        if (!TextUtils.isEmpty(u)) {
            unit = u;
        } else {
            unit = "px";
        }
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
