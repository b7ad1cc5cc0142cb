/*
 * Sends a statistics event to the device log rather than the network: send turns the inherited
 * toJson result into a string and passes it to writeLog on the DeviceInfo singleton.
 */
package com.obletec.bi.event;

import com.obletec.bi.util.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

@NBSInstrumented
public final class LogFileEvent extends StatEvent {

    public LogFileEvent(final long eventId, final Map<String, String> params, final StatEvent.Listener listener) {
        super(eventId, params, listener);
    }

    @Override
    public final void send() {
        final String logStr = NBSJSONObjectInstrumentation.toString(toJson());
        DeviceInfo.getInstance().writeLog(logStr);
    }
}
