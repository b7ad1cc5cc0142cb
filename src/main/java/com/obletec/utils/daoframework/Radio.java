package com.obletec.utils.daoframework;

/**
 * 电台节目 (radio 表) 的一行. Serializable: the radio screen hands it on in an intent ("RADIO").
 */
public class Radio implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** RADIO_ID */
    public String radioId;
    /** RADIO_NAME */
    public String radioName;
    /** PROGRAM_ID */
    public String programId;
    /** PROGRAM_NAME */
    public String programName;
    /** LIVE_ADDRESS */
    public String liveAddress;
    /** REPLAY_ADDRESS */
    public String replayAddress;
    /** DATE */
    public String date;
    /** UPDATE_ORDER */
    public Long updateOrder;
    /** BEGIN_TIME */
    public String beginTime;
    /** END_TIME */
    public String endTime;
    /** EXT1 */
    public String ext1;
    /** EXT2 */
    public String ext2;
    /** RADIO_TYPE */
    public String radioType;
    /** BIG_LOGO */
    public String bigLogo;

    public Radio() {
    }

    public Radio(String radioId, String radioName, String programId, String programName, String liveAddress, String replayAddress, String date, Long updateOrder, String beginTime, String endTime, String ext1, String ext2, String radioType, String bigLogo) {
        this.radioId = radioId;
        this.radioName = radioName;
        this.programId = programId;
        this.programName = programName;
        this.liveAddress = liveAddress;
        this.replayAddress = replayAddress;
        this.date = date;
        this.updateOrder = updateOrder;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.radioType = radioType;
        this.bigLogo = bigLogo;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getReplayAddress() {
        return replayAddress;
    }

    public void setReplayAddress(String replayAddress) {
        this.replayAddress = replayAddress;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getUpdateOrder() {
        return updateOrder;
    }

    public void setUpdateOrder(Long updateOrder) {
        this.updateOrder = updateOrder;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getRadioType() {
        return radioType;
    }

    public void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }
    /** 由 DAO 在读出时设置 */
    private transient DaoSession daoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
