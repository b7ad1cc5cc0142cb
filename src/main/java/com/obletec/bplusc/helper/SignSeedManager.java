package com.obletec.bplusc.helper;

/**
 * The signing seed of the reading requests (com.obletec.bplusc.appcore.SignSeedManager), as these
 * readers reach it.
 */
public final class SignSeedManager {

    private SignSeedManager() {
    }

    public static com.obletec.bplusc.appcore.SignSeedManager getInstance() {
        return com.obletec.bplusc.appcore.SignSeedManager.getInstance();
    }

    public static void saveSignSeed(com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp model) {
        com.obletec.bplusc.appcore.SignSeedManager.saveSignSeed(model);
    }
}
