package com.obletec.mypage.net.model;

import java.util.ArrayList;

public class SignInRsp {
    public String mHavingPrize;
    public ArrayList<Prize> prizeList;

    @Override
    public String toString() {
        // A null prizeList prints as "null", and each prize prints through Prize.toString.
        return "SignInRsp{mHavingPrize='" + this.mHavingPrize + "', prizeList=" + this.prizeList + '}';
    }
}
