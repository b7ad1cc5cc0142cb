/*
 * Initialises the reader and then loads its content, in that order, as one runnable that can be
 * posted.
 */
package com.obletec.reader;

final class ReaderInitTask2 implements Runnable
{
    final BookReader reader;
    
    ReaderInitTask2( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void run()
    {
        BookReader.initReader( reader );
        reader.loadContent();
    }
}
