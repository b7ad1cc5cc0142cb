/*
 * Orders chapter notes by the integer in their number field, ascending. Notes with an empty number
 * go after all numbered ones.
 */
package com.obletec.reader.ui;

import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.utils.text.StringUtils2;

import java.util.Comparator;

final class ChapterNoteComparator implements Comparator {
    private final ReaderContentView outer;

    ChapterNoteComparator(ReaderContentView outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object object1, Object object2) {
        // Both arguments must be ChapterNote or the cast throws ClassCastException; a non-empty
        // number that is not an integer makes parseInt throw NumberFormatException.
        ChapterNote item1 = (ChapterNote) object1;
        ChapterNote item2 = (ChapterNote) object2;

        // 按序号升序，没有序号的排在最后
        if ((!StringUtils2.isEmpty(item1.getAbetNum()) && !StringUtils2.isEmpty(item2.getAbetNum())
                && Integer.parseInt(item1.getAbetNum()) > Integer.parseInt(item2.getAbetNum()))
                || (!StringUtils2.isEmpty(item1.getAbetNum()) && StringUtils2.isEmpty(item2.getAbetNum()))) {
            // For example, "3" against "1", or "3" against an empty number, returns 1.
            return 1;
        }
        if ((!StringUtils2.isEmpty(item1.getAbetNum()) && !StringUtils2.isEmpty(item2.getAbetNum())
                && Integer.parseInt(item1.getAbetNum()) < Integer.parseInt(item2.getAbetNum()))
                || (StringUtils2.isEmpty(item1.getAbetNum()) && !StringUtils2.isEmpty(item2.getAbetNum()))) {
            return -1;
        }
        // Equal numbers, or two empty numbers, compare as equal.
        return 0;
    }
}
