/*
 * Orders RecordInfo2 records by their id string read as a decimal integer, so "10" sorts after "9"
 * rather than before it as a string compare would.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.model.RecordInfo2;

import java.util.Comparator;

final class ChapterIndexComparator implements Comparator {
    /**
     * 听书管理器
     */
    final ListeningBookController manager;

    /**
     * 构造方法
     * 
     * @param manager 听书管理器
     */
    ChapterIndexComparator(ListeningBookController manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        return compare2(obj1, obj2);
    }
    
    private static int compare2(Object obj1, Object obj2) {
        int ret = 0;
        try {
            // If either id fails to parse, including a null id, the stack trace is printed and the
            // pair compares as equal (0); a non-RecordInfo2 argument throws ClassCastException
            // instead.
            int id1 = Integer.parseInt(((RecordInfo2) obj1).id);
            int id2 = Integer.parseInt(((RecordInfo2) obj2).id);
            ret = Integer.compare(id1, id2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
        
    }
}
