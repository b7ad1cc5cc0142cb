package com.renvilia.reader.ui.widget;

/** The side of the share picker that a SharePickerView closes: its slanted edge faces inwards. */
public enum EdgeSide {
    BEGIN,
    END
}
