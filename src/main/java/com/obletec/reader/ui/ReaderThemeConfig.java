/*
 * Static lookup tables for reader themes. Every array holds six entries, so one index picks the
 * same theme's entry from each table. The arrays are public and mutable, so a write anywhere
 * changes what every reader of the table sees.
 */
package com.obletec.reader.ui;

import com.obletec.reader.R;

public final class ReaderThemeConfig {
    /**
     * A 0 entry is not a valid resource id, so callers must check before loading it. Both
     * background tables hold drawables only at indexes 2 and 3, in matching positions.
     */
    public static Integer[] backgroundImagesFramed   = {0, 0, R.drawable.cmcc_reader_bg3, R.drawable.cmcc_reader_bg5, 0, 0};
    public static Integer[] backgroundImagesNoFrame  = {0, 0, R.drawable.cmcc_reader_bg3_noframe, R.drawable.cmcc_reader_bg5_noframe, 0, 0};
    public static Integer[] textColors               = {-528410, -11905702, -2108731, -7194, -3349298, -15462641};
    /**
     * Matches textColors at every index except 5.
     */
    public static Integer[] textColorsAlt             = {-528410, -11905702, -2108731, -7194, -3349298, -13816785};
    public static Integer[] highlightColors          = {-12960454, -7039332, -10599634, -10796221, -12492223, -11581111};
    public static Integer[] dividerColors            = {-5201003, -8683132, -6846854, -1987406, -7496816, -11513776};
    public static Integer[] menuColors               = {-1909290, -10195856, -3754329, -602156, -7496816, -8882056};
    public static Integer[] iconColors               = {-5142147, -8416098, -10209231, -3514774, -10768293, -8882056};
    public static Integer[] shadowColors             = {-8947849, -6707283, -10731220, -10796221, -11451335, -8947849};
    public static Integer[] pageColors               = {-13141761, -8016964, -5538994, -30825, -12492223, -14265989};
    /**
     * nightColorsBase below holds the same six values as this table; nightColorsAlt differs from
     * it only at indexes 4 and 5.
     */
    public static Integer[] nightColors              = {-9342607, -7760743, -8951458, -7373443, -7690102, -10658724};
    public static Integer[] nightColorsAlt           = {-9342607, -7760743, -8951458, -7373443, -6579301, -13553359};
    public static Integer[] nightColorsBase          = {-9342607, -7760743, -8951458, -7373443, -7690102, -10658724};
    /**
     * Shares the values at indexes 1, 2, 3 and 5 with shadowColors.
     */
    public static Integer[] darkColors               = {-13487566, -6707283, -10731220, -10796221, -12170154, -8947849};
    public static Integer[] paperColors              = {-1909290, -12300718, -3030088, -602156, -6172511, -12170154};
    /**
     * Matches pageColors at indexes 1 to 4; only the first and last entries differ.
     */
    public static Integer[] accentColors            = {-501180, -8016964, -5538994, -30825, -12492223, -2131207612};
    /**
     * Unlike the Integer tables above, these hold primitive ints, so reads need no unboxing and no
     * entry can be null.
     */
    public static int[] titleIcons                   = {R.drawable.title_migu_white, R.drawable.title_migu_green, R.drawable.title_migu_skin, R.drawable.title_migu_pink, R.drawable.title_migu_grassy, R.drawable.title_migu_nigth};
    public static int[] arrowIcons                   = {R.drawable.mrc_arrow_default, R.drawable.mrc_arrow_green, R.drawable.mrc_arrow_sheep, R.drawable.mrc_arrow_pink, R.drawable.mrc_arrow_grassy, R.drawable.mrc_arrow_night};
    public static int[] shareColors                  = {-2777504, -16737053, -7450568, -1291702, -11307693, -14585929};
    public static int[] lineColors                   = {-6905943, -9794403, -6199221, -5086879, -7690102, -12170154};
    public static int[] buttonColors                 = {-1710619, -10918293, -5600391, -2579805, -863328118, -13158601};
}
