/*
 * Formats an int with at least two digits, zero-padded, reusing one builder, formatter and
 * argument array on every call.
 */
package com.obletec.bplusc.controls;

import java.util.Formatter;

/**
 * 将数字格式化为至少两位，不足两位时前面补零
 */
final class TwoDigitFormatter implements NumberPicker.ValueFormatter {
    final StringBuilder builder = new StringBuilder();

    final Formatter formatter = new Formatter(
            builder);

    final Object[] formatArgs = new Object[1];

    @Override
    public final String format(int value) {
        formatArgs[0] = Integer.valueOf(value);
        // Clearing the shared builder keeps earlier results out of the output; e.g. 7 gives "07",
        // 123 gives "123".
        builder.delete(0, builder.length());
        formatter.format("%02d", formatArgs);
        return formatter.toString();
    }

}
