package com.obletec.bplusc.presenter.model;

/**
 * 根据位置服务查询用户返回信息
 * 
 */
public class SearchUserByLBSInfo {

    /**
     * @Fields msisdn : 用户msisdn
     */
    private String msisdn = "";

    /**
     * @Fields firstBookName : 首页显示的书名
     */
    private String firstBookName = "";

    /**
     * @Fields distance : 距离
     */
    private String distance = "-1";

    /**
     * @Fields uploadTime : 位置上传时间
     */
    private String uploadTime = "";
    
    /**
     * @Fields sex : 性别
     */
    private String sex = "-1";

    /**
     * 用户名
     */
    private String userName = "";

    /**
     * 头像URL
     */
    private String headImgUrl = "";

    /**
     * @Fields nameVisible : 取值含义： 0.立即显示；  1.审核通过;  -1:代表没有设置 
     */
    private String nameVisible = "-1";

    /**
     * @Fields sexVisible : 取值含义： 0.立即显示；  1.审核通过;  -1:代表没有设置 
     */
    private String sexVisible = "-1";

    /**
     * @Fields spaceVisible : 取值含义： 0.立即显示；  1.审核通过;  -1:代表没有设置 
     */
    private String spaceVisible = "-1";

    /**
     * @Fields shelfVisible : 取值含义： 0.立即显示；  1.审核通过;  -1:代表没有设置 
     */
    private String shelfVisible = "-1";
    
    /**
     * @return msisdn : return the property msisdn.
     */
    public String getMsisdn() {
        // Fields start as "" or "-1" rather than null, but any setter given null still stores
        // null.
        return msisdn;
    }
    
    /**
     * @param msisdn : set the property msisdn.
     */
    public void setMsisdn(String msisdn) {
        // Unlike distance, sex and the visibility fields, an empty value is kept as "" here and in
        // the other plain setters.
        this.msisdn = msisdn;
    }
    
    /**
     * @return firstBookName : return the property firstBookName.
     */
    public String getFirstBookName() {
        return firstBookName;
    }
    
    /**
     * @param firstBookName : set the property firstBookName.
     */
    public void setFirstBookName(String firstBookName) {
        this.firstBookName = firstBookName;
    }
    
    /**
     * @return distance : return the property distance.
     */
    public String getDistance() {
        // May return "-1", meaning no distance. The value is a string, so parse it before numeric
        // comparison.
        return distance;
    }
    
    /**
     * @param distance : set the property distance.
     */
    public void setDistance(String distance) {
        this.distance = distance;
        // An empty distance becomes "-1", the same as the initial value, so callers need only test
        // for "-1". null is kept as null.
        if ("".equals(distance)) {
            this.distance = "-1";
        }
    }
    
    /**
     * @return uploadTime : return the property uploadTime.
     */
    public String getUploadTime() {
        return uploadTime;
    }
    
    /**
     * @param uploadTime : set the property uploadTime.
     */
    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
    
    /**
     * @return sex : return the property sex.
     */
    public String getSex() {
        return sex;
    }
    
    /**
     * @param sex : set the property sex.
     */
    public void setSex(String sex) {
        this.sex = sex;
        // Same mapping as distance: "" becomes "-1", matching the initial value of sex.
        if ("".equals(sex)) {
            this.sex = "-1";
        }
    }
    
    /**
     * @return userName : return the property userName.
     */
    public String getUserName() {
        return userName;
    }
    
    /**
     * @param userName : set the property userName.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return headImgUrl : return the property headImgUrl.
     */
    public String getHeadImgUrl() {
        return headImgUrl;
    }
    
    /**
     * @param headImgUrl : set the property headImgUrl.
     */
    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
    
    /**
     * @return nameVisible : return the property nameVisible.
     */
    public String getNameVisible() {
        return nameVisible;
    }
    
    /**
     * @param nameVisible : set the property nameVisible.
     */
    public void setNameVisible(String nameVisible) {
        this.nameVisible = nameVisible;
        // Visibility codes are 0 show now, 1 approved, -1 not set. An empty string is normalised
        // to "-1"; null is not.
        if ("".equals(nameVisible)) {
            this.nameVisible = "-1";
        }
    }
    
    /**
     * @return sexVisible : return the property sexVisible.
     */
    public String getSexVisible() {
        return sexVisible;
    }
    
    /**
     * @param sexVisible : set the property sexVisible.
     */
    public void setSexVisible(String sexVisible) {
        this.sexVisible = sexVisible;
        // Same normalisation as nameVisible.
        if ("".equals(sexVisible)) {
            this.sexVisible = "-1";
        }
    }
    
    /**
     * @return spaceVisible : return the property spaceVisible.
     */
    public String getSpaceVisible() {
        return spaceVisible;
    }
    
    /**
     * @param spaceVisible : set the property spaceVisible.
     */
    public void setSpaceVisible(String spaceVisible) {
        this.spaceVisible = spaceVisible;
        // Same normalisation as nameVisible.
        if ("".equals(spaceVisible)) {
            this.spaceVisible = "-1";
        }
    }
    
    /**
     * @return shelfVisible : return the property shelfVisible.
     */
    public String getShelfVisible() {
        return shelfVisible;
    }
    
    /**
     * @param shelfVisible : set the property shelfVisible.
     */
    public void setShelfVisible(String shelfVisible) {
        this.shelfVisible = shelfVisible;
        // Same normalisation as nameVisible.
        if ("".equals(shelfVisible)) {
            this.shelfVisible = "-1";
        }
    }
}
