/*
 * Pairs a list of permission names with a callback and a request code, and compares requests by
 * that code alone. The two-argument constructor draws codes from one counter shared by all
 * instances, seeded randomly on first use. The one-argument constructor takes a code directly and
 * leaves permissions and callback null, so it equals any request that carries the same code.
 */
package com.obletec.bplusc.util.dynPermissionMisc;

import java.util.ArrayList;
import java.util.Random;

public class PermissionRequest
{
    private ArrayList<String> mPermissions;

    private int mRequestCode;

    private PermissionCallback mPermissionCallback;

    private static Random mRandom = null;

    private static int mNextRequestCode;

    public PermissionRequest(int requestCode)
    {
        mRequestCode = requestCode;
    }

    public PermissionRequest(ArrayList<String> permissions, PermissionCallback permissionCallback)
    {
        mPermissions = permissions;
        mPermissionCallback = permissionCallback;
        // The class lock makes the lazy seeding and the read-then-advance of the shared counter
        // atomic, so concurrent constructors cannot take the same counter value.
        synchronized (PermissionRequest.class)
        {
            if (mRandom == null)
            {
                mRandom = new Random();
                // nextInt(255) gives a start from 0 to 254; for example 253 makes the codes run
                // 253, 254, 0, 1.
                mNextRequestCode = mRandom.nextInt(255);
            }
            // Codes are values from 0 to 254, starting at a random value and then taken in turn,
            // so requests share a code only after 255 further requests.
            mRequestCode = mNextRequestCode;
            mNextRequestCode = (mNextRequestCode + 1) % 255;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Only the code is compared, so requests for different permissions with the same code are
        // equal; hashCode returns that code to match.
        return o != null && o instanceof PermissionRequest && ((PermissionRequest)o).mRequestCode == mRequestCode;
    }

    @Override
    public int hashCode()
    {
        return mRequestCode;
    }

    public int getRequestCode()
    {
        return mRequestCode;
    }

    public ArrayList<String> getPermissions()
    {
        return mPermissions;
    }

    public PermissionCallback getPermissionCallback()
    {
        return mPermissionCallback;
    }
}
