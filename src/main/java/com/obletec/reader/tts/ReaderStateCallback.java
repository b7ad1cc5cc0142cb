/*
 * Task handed to the reader service that, when executed, calls resumeAfterNetwork on the TTS
 * player reached through the query callback.
 */
package com.obletec.reader.tts;

import com.obletec.reader.callback.ReaderTask;

final class ReaderStateCallback extends ReaderTask {
    final QueryResponseCallback owner;

    ReaderStateCallback(QueryResponseCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.owner.resumeAfterNetwork();
    }
}
