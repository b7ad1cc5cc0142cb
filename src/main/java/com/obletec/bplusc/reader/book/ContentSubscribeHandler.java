/*
 * A handler for the subscription flow that acts only on message 11 and ignores every other code.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.network.monitor.NetworkMonitor;

/**
 * On message 11, runs the plugin manager and clears the network monitor's handler.
 */
final class ContentSubscribeHandler extends Handler
{
    final ReaderSubscribeController owner;

    final PluginManager plugin;

    ContentSubscribeHandler( ReaderSubscribeController controller, PluginManager pluginManager )
    {
        this.owner = controller;
        this.plugin = pluginManager;
    }

    @Override
    public final void handleMessage( final Message msg )
    {
        if( msg.what == 11 )
        {
            // Missing plugins are requested before the network monitor's handler is cleared, and
            // both steps run on this handler's thread.
            this.plugin.downloadMissingPlugins();
            NetworkMonitor.getInstance().setHandler( (Handler) null );
        }
    }
}
