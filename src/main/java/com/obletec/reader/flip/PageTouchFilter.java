/*
 * Predicate that decides, for a given view, whether it is accepted.
 */
package com.obletec.reader.flip;

import android.view.View;

public interface PageTouchFilter
{
    boolean accept(View view);
}
