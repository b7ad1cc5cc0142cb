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
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        NBSEventTraceEngine.onPageSelectedEnter(i, this);
        // checkPageChange runs before mCurrentPagePosition is updated, so it still sees the
        // previously selected page. Swapping these lines changes what it reads.
        funcView.checkPageChange(i);
        funcView.mCurrentPagePosition = i;
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
