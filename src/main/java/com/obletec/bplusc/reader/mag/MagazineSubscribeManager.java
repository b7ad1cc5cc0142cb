package com.obletec.bplusc.reader.mag;

import com.obletec.utils.settings.ReaderSettings;

/**
 * The magazine's update subscription: whether a push comes when a new issue is out (the book
 * update reminder switch, 1 on, 0 off). pushSwitch holds a choice not yet applied (null: none);
 * updatePushSwitch applies it.
 */
public final class MagazineSubscribeManager {

    public String pushSwitch;

    public void updatePushSwitch(String value) {
        ReaderSettings.setBookUpdateRemind("0".equals(value) ? 0 : 1);
        pushSwitch = null;
    }
}
