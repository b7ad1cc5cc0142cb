package com.obletec.bplusc.appcore;

import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign seed's answer as the request callback hands it on. */
@RunWith(RobolectricTestRunner.class)
public class SignSeedManagerTest {

    @Test
    public void anAnswerWithoutResultCodeIsLeftAlone() {
        SignSeedManager.onSignSeedResult(null, new GetSignSeedForSecurityRsp());
    }
}
