package com.renvilia.reader.ui.content;

/** Logistics_Info: the values that its parser sets and its screens read. */
public class Logistics_Info {
    private String timeStamp;
    private String statusDesc;
    private String cpName;
    private String cpOrderId;
    private String mBlockList;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getmBlockList() {
        return mBlockList;
    }

    public void setmBlockList(String mBlockList) {
        this.mBlockList = mBlockList;
    }
}
