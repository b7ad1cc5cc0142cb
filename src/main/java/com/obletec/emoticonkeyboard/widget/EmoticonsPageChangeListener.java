/*
 * Forwards ViewPager page selections to the owning EmoticonsFuncView. Only onPageSelected does any
 * work, and it runs between the NBSEventTraceEngine enter and exit calls.
 */
package com.obletec.emoticonkeyboard.widget;

import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EmoticonsPageChangeListener implements ViewPager.OnPageChangeListener
{
    
    EmoticonsPageChangeListener(EmoticonsFuncView funcView)
    {
        this.funcView = funcView;
    }

    final EmoticonsFuncView funcView;

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // checkPageChange runs before mCurrentPagePosition is updated, so during that call the
        // field still holds the previous page and can be compared with the new position.
        funcView.checkPageChange(position);
        funcView.mCurrentPagePosition = position;
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
