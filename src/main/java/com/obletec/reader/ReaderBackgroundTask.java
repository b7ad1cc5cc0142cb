/*
 * Runs the reader's preload step, printing and swallowing any exception so that a failed preload
 * never propagates out of run to whatever thread executes it.
 */
package com.obletec.reader;

final class ReaderBackgroundTask implements Runnable
{
    final BookReader reader;
    
    ReaderBackgroundTask( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void run()
    {
        try
        {
            reader.preloadData();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
