/*
 * Holds one prize as six public text fields. They are filled either directly or through the
 * all-fields constructor, and toString lists every field.
 */
package com.obletec.bplusc.presenter.model;

public class Prize {

    public String mGivingType;

    public String mPrizeType;

    public String mPrizeName;

    /**
     * The count is kept as text and nothing here parses it, so a non-numeric value passes through
     * unchanged.
     */
    public String mPrizeNum;

    public String mDescription;

    public String mUrl;

    public Prize() {}

    public Prize(String mGivingType, String mPrizeType, String mPrizeName,
                 String mPrizeNum, String mDescription, String mUrl) {
        this.mGivingType = mGivingType;
        this.mPrizeType = mPrizeType;
        this.mPrizeName = mPrizeName;
        this.mPrizeNum = mPrizeNum;
        this.mDescription = mDescription;
        this.mUrl = mUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside quotes, for example mUrl='null'.
        return "Prize{" +
                "mGivingType='" + mGivingType + '\'' +
                ", mPrizeType='" + mPrizeType + '\'' +
                ", mPrizeName='" + mPrizeName + '\'' +
                ", mPrizeNum='" + mPrizeNum + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }

}
