/*
 * Pairs a text prize flag with a list of Prize entries; toString prints the list through each
 * Prize's own toString.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class SignInRsp {

    public String mHavingPrize;

    public ArrayList<Prize> prizeList;

    @Override
    public String toString() {
        return "SignInRsp{" +
                "mHavingPrize='" + mHavingPrize + '\'' +
                ", prizeList=" + prizeList +
                '}';
    }
}
