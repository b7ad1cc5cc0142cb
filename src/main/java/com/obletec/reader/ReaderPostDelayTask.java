/*
 * Posted 650 ms after a toolbar visibility change. It checks needsLayoutRefresh again when it
 * runs, because the state may have changed during the delay, and refreshes the layout only if the
 * check still holds.
 */
package com.obletec.reader;

final class ReaderPostDelayTask implements Runnable
{
    final ReaderToolbarListener owner;
    
    ReaderPostDelayTask( final ReaderToolbarListener listener )
    {
        owner = listener;
    }
    
    @Override
    public final void run()
    {
        if( BookReader.needsLayoutRefresh( owner.reader ) )
        {
            BookReader.refreshLayout( owner.reader );
        }
    }
}
