/*
 * Wraps a progress reporter and passes both notifications to it unchanged, with the same state tag
 * and text; a null delegate makes both calls do nothing. The owner reference is stored but not
 * consulted by these methods.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.meb.ProgressReporter;

/**
 * 将回调转发给指定的监听器
 * **/
final class ForwardingRequestCallback implements ProgressReporter
{
    final ReaderSubscribeController owner;

    final ProgressReporter delegate;

    ForwardingRequestCallback( final ReaderSubscribeController controller, final ProgressReporter forwardCallback )
    {
        this.owner = controller;
        this.delegate = forwardCallback;
    }

    /** {@inheritDoc} */
    @Override
    public final void notifyObject( final Object stateTag, final String localInfo )
    {
        if( this.delegate != null )
        {
            this.delegate.notifyObject( stateTag, localInfo );
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void notifyString( final String stateTag, final String msg )
    {
        if( this.delegate != null )
        {
            this.delegate.notifyString( stateTag, msg );
        }
    }
}
