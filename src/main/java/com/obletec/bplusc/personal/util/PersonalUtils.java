package com.obletec.bplusc.personal.util;

import android.text.TextUtils;

import com.obletec.bplusc.personal.model.PersonalLabel;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.List;

/**
 * Helpers of the personal info pages: the user's labels as the stored reading genes, and the
 * constellation of a birthday.
 */
public final class PersonalUtils {

    /** The constellations, each with the last day of its span: Capricorn ends on 19 January. */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] LAST_DAYS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};

    private PersonalUtils() {
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /** Stores the labels' names, comma-separated, as the user's reading genes. */
    public static void saveUserLabels(List<PersonalLabel> labels) {
        StringBuilder genes = new StringBuilder();
        if (labels != null) {
            for (PersonalLabel label : labels) {
                if (label != null && !TextUtils.isEmpty(label.getTagName())) {
                    if (genes.length() > 0) {
                        genes.append(',');
                    }
                    genes.append(label.getTagName());
                }
            }
        }
        LoginPreferences.setReadGene(genes.toString());
    }

    /** The constellation of a birthday given as "yyyy-MM-dd"; "" when it cannot be read. */
    public static String getConstellation(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        String[] parts = birthday.trim().split("-");
        if (parts.length < 3) {
            return "";
        }
        try {
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            if (month < 1 || month > 12 || day < 1 || day > 31) {
                return "";
            }
            return day <= LAST_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
