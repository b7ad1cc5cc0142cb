/*
 * Holds Item2, a flat record of text and number fields for one book chapter entry. Its equality
 * and hash use only key, sign and chapterId, so two items that differ only in url, price,
 * timestamp or the other fields count as the same entry in hash-based collections.
 */
package com.obletec.bplusc.view;

/**
 * 数据实体类
 *
 */
public abstract class DataHolder {
    /**
     * 以key、sign、chapterId判断相等的数据项
     *
     */
    public static final class Item2 {

        public String extra;
        public String key;
        public String sign;
        public String url;
        public String price;

        public String bookId;
        public String chapterId;

        public String bookName;
        public String chapterName;
        public String format;
        public String status;
        public String coverUrl;

        public Long timestamp;
        public String token;
        public int chapterIndex;
        public String author;
        public String bookLevel;
        public int updateFlag;

        @Override
        public final int hashCode() {
            // Combines only key, sign and chapterId, with a null counted as 0, so it agrees with
            // equals. Adding a field to one method but not the other would break HashMap and
            // HashSet lookups. Example: all three null gives 31*(31*(31*1+0)+0)+0 = 29791.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            result = prime * result + ((sign == null) ? 0 : sign.hashCode());
            result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Requires the exact same runtime class; since Item2 is final, this only rejects
            // objects of other types.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Item2 other = (Item2) obj;
            // Each of the three fields matches when both sides are null or the strings are equal;
            // every other field is ignored.
            if (key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!key.equals(other.key)) {
                return false;
            }
            if (sign == null) {
                if (other.sign != null) {
                    return false;
                }
            } else if (!sign.equals(other.sign)) {
                return false;
            }
            if (chapterId == null) {
                if (other.chapterId != null) {
                    return false;
                }
            } else if (!chapterId.equals(other.chapterId)) {
                return false;
            }
            return true;
        }
    }
}
