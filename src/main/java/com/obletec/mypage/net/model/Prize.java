package com.obletec.mypage.net.model;

public class Prize {
    public String mDescription;
    public String mGivingType;
    public String mPrizeName;
    public String mPrizeNum;
    public String mPrizeType;
    public String mUrl;

    public Prize() {
    }

    /**
     * The argument order differs from the field order, and all six are strings. A swapped argument
     * therefore compiles and lands in the wrong field.
     */
    public Prize(String mGivingType, String mPrizeType, String mPrizeName, String mPrizeNum, String mDescription, String mUrl) {
        this.mGivingType = mGivingType;
        this.mPrizeType = mPrizeType;
        this.mPrizeName = mPrizeName;
        this.mPrizeNum = mPrizeNum;
        this.mDescription = mDescription;
        this.mUrl = mUrl;
    }

    @Override
    public String toString() {
        return "Prize{mGivingType='" + this.mGivingType + "', mPrizeType='" + this.mPrizeType + "', mPrizeName='" + this.mPrizeName + "', mPrizeNum='" + this.mPrizeNum + "', mDescription='" + this.mDescription + "', mUrl='" + this.mUrl + "'}";
    }
}
