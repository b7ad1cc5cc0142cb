/*
 * Serializable holder for one public success string, with equality and hashing based only on that
 * string.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 关联和解绑MD
 */
public class RelationAccountBindModel implements Serializable{

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    
    public String mIsSuccess;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null flag hashes as 0, so two objects with null flags get equal hashes, which matches
        // equals.
        result = prime * result + ((mIsSuccess == null) ? 0 : mIsSuccess.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes rather than using instanceof means a subclass never equals a
        // base instance, even when the flags match.
        if (getClass() != obj.getClass())
            return false;
        RelationAccountBindModel other = (RelationAccountBindModel) obj;
        if (mIsSuccess == null) {
            if (other.mIsSuccess != null)
                return false;
        } else if (!mIsSuccess.equals(other.mIsSuccess))
            return false;
        return true;
    }
}
