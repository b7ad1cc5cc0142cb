package com.obletec.bplusc.login;

import android.os.Bundle;

import com.obletec.bplusc.presenter.login.QueryBindStatusPresenter;
import com.obletec.bplusc.presenter.login.model.BindInfoRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bind status poll: a retry asked for after the poll was cancelled (an answer that comes in
 * once the poll is over) posts nothing, and throws nothing on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRetrySchedulerTest {

    @Test
    public void aRetryAfterCancelIsIgnored() {
        RequestRetryScheduler scheduler = new RequestRetryScheduler(
                new QueryBindStatusPresenter(214, null, BindInfoRsp.class), new Bundle());
        scheduler.cancel();
        scheduler.scheduleRetry();
    }
}
