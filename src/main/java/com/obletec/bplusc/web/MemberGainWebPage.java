package com.obletec.bplusc.web;

import android.os.Bundle;

/**
 * The page where a member gains membership by an invitation: a common web page that stacks on
 * the others and can be pointed at a new invitation address while it is open.
 */
public class MemberGainWebPage extends CommonWebPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSingle = false;
        super.onCreate(savedInstanceState);
    }

    /** Loads the given address in place of the one shown. */
    public void refrenshByOutSide(String url) {
        loadUrl(url, true);
    }
}
