/*
 * Posted to the reader's handler by ReaderToolbarListener when toolbar group 1 changes visibility;
 * it asks the catalog view to lay itself out again, if that view has been created.
 */
package com.obletec.reader;

final class ProgressViewLayoutTask implements Runnable
{
    final ReaderToolbarListener owner;

    ProgressViewLayoutTask( final ReaderToolbarListener listener )
    {
        owner = listener;
    }

    @Override
    public final void run()
    {
        if( owner.reader.catalogView != null )
        {
            owner.reader.catalogView.requestLayout();
        }
    }
}
