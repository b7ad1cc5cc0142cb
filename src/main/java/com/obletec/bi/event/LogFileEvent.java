package com.obletec.bi.event;

import com.obletec.bi.util.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

@NBSInstrumented
public final class LogFileEvent extends StatEvent {

    public LogFileEvent(final long paramLong, final Map<String, String> paramMap, final StatEvent.Listener paramListener) {
        super(paramLong, paramMap, paramListener);
    }

    @Override
    public final void send() {
        final String logStr = NBSJSONObjectInstrumentation.toString(toJson());
        DeviceInfo.getInstance().writeLog(logStr);
    }
}
