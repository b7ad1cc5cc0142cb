/*
 * Orders RecordInfo2 objects by id parsed as an integer, in ascending order. An id that fails to
 * parse counts as -1, so "abc" ties with "-1" and sorts before "0".
 */
package com.obletec.common.presenter.xmlparser;

import com.obletec.utils.model.RecordInfo2;

import java.util.Comparator;

final class NumericFieldComparator implements Comparator<Object> {

    @Override
    public final int compare(Object a, Object b) {
        int result = -1;
        RecordInfo2 first = (RecordInfo2) a;
        RecordInfo2 second = (RecordInfo2) b;
        // an id that fails to parse counts as -1
        int firstValue = -1;
        int secondValue = -1;
        try {
            firstValue = Integer.valueOf(first.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            secondValue = Integer.valueOf(second.id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compares instead of subtracting, so extreme values such as Integer.MIN_VALUE cannot
        // overflow the result.
        return firstValue > secondValue ? 1 : (firstValue == secondValue ? 0 : result);
    }
}
