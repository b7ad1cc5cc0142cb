/*
 * Syncs the pay state shown in the reader, but only when there is no action delegate or the
 * delegate is not busy. A missing pay state puts "0" into the bottom menu. Otherwise a "0" or "1"
 * is copied into lastPayState and updatePayState is run.
 */
package com.obletec.reader;

import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.ui.ReaderToolsBar;

final class ReaderBookLevelTask extends ReaderTask
{
    final BookReader reader;
    
    ReaderBookLevelTask( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void execute()
    {
        if( ( reader.actionDelegate == null ) || ( !reader.actionDelegate.isBusy() ) )
        {
            // With no pay state, only the bottom menu changes, and only when both the toolbar and
            // its bottom menu exist.
            if( reader.payState == null )
            {
                if( reader.toolsBar != null )
                {
                    ReaderToolsBar toolsBar = reader.toolsBar;
                    if( toolsBar.bottomMenu != null )
                    {
                        toolsBar.bottomMenu.setPayState( "0" );
                    }
                }
            }
            else
            {
                // Any other value keeps the previous lastPayState, yet updatePayState still runs
                // below. For example, a pay state of "2" leaves lastPayState as it was.
                if( ( reader.payState != null ) && ( reader.payState.equals( "0" ) ) )
                {
                    reader.lastPayState = "0";
                }
                else if( ( reader.payState != null ) && ( reader.payState.equals( "1" ) ) )
                {
                    reader.lastPayState = "1";
                }
                
                BookReader.updatePayState( reader );
            }
        }
    }
}
