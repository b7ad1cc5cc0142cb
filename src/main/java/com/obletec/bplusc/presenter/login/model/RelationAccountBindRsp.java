/*
 * Maps the RelationAccountBindRsp XML element onto one string flag that tells whether an account
 * bind succeeded, and gives the model value equality on that flag. Unknown child elements are
 * ignored because the root is not strict.
 */
package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RelationAccountBindRsp", strict = false)
public class RelationAccountBindRsp extends AbsModel
{
    /**
     * 是否绑定成功
     */
    @Element(required = false, name = "isSuccess")
    public String mIsSuccess;

    /**
     * Uses the 31-multiplier pattern, so two responses with equal isSuccess strings, both null
     * included, hash alike, as equals requires.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mIsSuccess == null) ? 0 : mIsSuccess.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to this one.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        RelationAccountBindRsp other = (RelationAccountBindRsp) obj;
        if (mIsSuccess == null)
        {
            if (other.mIsSuccess != null)
            {
                return false;
            }
        }
        else if (!mIsSuccess.equals(other.mIsSuccess))
        {
            return false;
        }
        return true;
    }
}
