/*
 * Plain serializable book record with public fields and value-based equality. hashCode and equals
 * both cover all twenty fields, in the same order, and compare Strings by content, with null
 * matching only null. Two beans that agree field by field are therefore equal and hash alike.
 * clone returns a field-by-field copy.
 */
package com.obletec.utils.database.repository.model;

import java.io.Serializable;

/**
 * final, so no subclass can add fields that equals and hashCode would miss.
 */
public final class BookBean implements Serializable, Cloneable {

    /** 书籍ID */
    public String contentId;

    /** 书籍名称 */
    public String title;

    /** 书籍编码 */
    public String code;

    public String coverUrl;

    public String description;

    public String category;

    public String author;

    public String tag;

    public String url;

    public String remark;

    public int flag;

    public String bookId;

    public int version;

    public int status;

    public String fileName;

    public String path;

    public String format;

    public int type;

    public int size;

    public int progress;

    /**
     * Folds each field into result with the 31-multiplier scheme: a null String counts as 0, ints
     * are added as they are, and the arithmetic wraps on int overflow. Field order matters. A
     * change in flag shifts the hash by 31^9 (wrapped), since nine more multiplications follow it,
     * while a change of 1 in progress shifts it by exactly 1.
     */
    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + (this.contentId == null ? 0 : this.contentId.hashCode());
        result = prime * result + (this.code == null ? 0 : this.code.hashCode());
        result = prime * result + (this.coverUrl == null ? 0 : this.coverUrl.hashCode());
        result = prime * result + (this.description == null ? 0 : this.description.hashCode());
        result = prime * result + (this.category == null ? 0 : this.category.hashCode());
        result = prime * result + (this.title == null ? 0 : this.title.hashCode());
        result = prime * result + (this.author == null ? 0 : this.author.hashCode());
        result = prime * result + (this.tag == null ? 0 : this.tag.hashCode());
        result = prime * result + (this.url == null ? 0 : this.url.hashCode());
        result = prime * result + (this.remark == null ? 0 : this.remark.hashCode());
        result = prime * result + this.flag;
        result = prime * result + (this.bookId == null ? 0 : this.bookId.hashCode());
        result = prime * result + this.version;
        result = prime * result + this.status;
        result = prime * result + (this.fileName == null ? 0 : this.fileName.hashCode());
        result = prime * result + (this.path == null ? 0 : this.path.hashCode());
        result = prime * result + (this.format != null ? this.format.hashCode() : 0);
        // The last three steps written inline, equal to result = 31*result + type, then + size,
        // then + progress. With result 0, type 1, size 2 and progress 3 this gives 31*(31*1+2)+3 =
        // 1026.
        return prime * (prime * (prime * result + this.type) + this.size) + this.progress;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity short-cut first, then the null check and an exact class check, so an object of
        // any other class is never equal.
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            BookBean other = (BookBean)obj;
            // Each String field follows the same pattern: two nulls match, otherwise String.equals
            // decides, and the first mismatch returns false at once.
            if (this.contentId == null) {
                if (other.contentId != null) {
                    return false;
                }
            } else if (!this.contentId.equals(other.contentId)) {
                return false;
            }

            if (this.code == null) {
                if (other.code != null) {
                    return false;
                }
            } else if (!this.code.equals(other.code)) {
                return false;
            }

            if (this.coverUrl == null) {
                if (other.coverUrl != null) {
                    return false;
                }
            } else if (!this.coverUrl.equals(other.coverUrl)) {
                return false;
            }

            if (this.description == null) {
                if (other.description != null) {
                    return false;
                }
            } else if (!this.description.equals(other.description)) {
                return false;
            }

            if (this.category == null) {
                if (other.category != null) {
                    return false;
                }
            } else if (!this.category.equals(other.category)) {
                return false;
            }

            if (this.title == null) {
                if (other.title != null) {
                    return false;
                }
            } else if (!this.title.equals(other.title)) {
                return false;
            }

            if (this.author == null) {
                if (other.author != null) {
                    return false;
                }
            } else if (!this.author.equals(other.author)) {
                return false;
            }

            if (this.tag == null) {
                if (other.tag != null) {
                    return false;
                }
            } else if (!this.tag.equals(other.tag)) {
                return false;
            }

            if (this.url == null) {
                if (other.url != null) {
                    return false;
                }
            } else if (!this.url.equals(other.url)) {
                return false;
            }

            if (this.remark == null) {
                if (other.remark != null) {
                    return false;
                }
            } else if (!this.remark.equals(other.remark)) {
                return false;
            }

            // Primitive fields are compared with != between the String checks, in the same order
            // hashCode uses.
            if (this.flag != other.flag) {
                return false;
            } else {
                if (this.bookId == null) {
                    if (other.bookId != null) {
                        return false;
                    }
                } else if (!this.bookId.equals(other.bookId)) {
                    return false;
                }

                if (this.version != other.version) {
                    return false;
                } else if (this.status != other.status) {
                    return false;
                } else {
                    if (this.fileName == null) {
                        if (other.fileName != null) {
                            return false;
                        }
                    } else if (!this.fileName.equals(other.fileName)) {
                        return false;
                    }

                    if (this.path == null) {
                        if (other.path != null) {
                            return false;
                        }
                    } else if (!this.path.equals(other.path)) {
                        return false;
                    }

                    if (this.format == null) {
                        if (other.format != null) {
                            return false;
                        }
                    } else if (!this.format.equals(other.format)) {
                        return false;
                    }

                    if (this.type != other.type) {
                        return false;
                    } else if (this.size != other.size) {
                        return false;
                    } else {
                        // Reached only when the other nineteen fields all match, so progress alone
                        // decides the result.
                        return this.progress == other.progress;
                    }
                }
            }
        }
    }

    /**
     * Object.clone copies every field, and all of them are Strings or ints, so the copy shares
     * only immutable values. Because the class implements Cloneable, the declared
     * CloneNotSupportedException is not thrown here.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
