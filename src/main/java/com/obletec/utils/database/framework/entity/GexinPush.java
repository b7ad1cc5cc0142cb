package com.obletec.utils.database.framework.entity;

/**
 * 个推推送消息 (表 gexinpush): pushKey 为推送时间, sortOrder 为显示顺序.
 */
public class GexinPush implements java.io.Serializable {

    private Long id;
    private String pushKey;
    private Long sortOrder;
    private String actionData;
    private String actionExtra;
    private String bType;
    private String category;
    private String content;
    private String interactType;
    private String layoutType;
    private String linkType;
    private String messageType;
    private String msg;
    private String picUrl;
    private String title;
    private String url;
    private String activityContType;
    private String catalogId;
    private String chapterId;
    private String contentId;
    private String contentType;
    private String coverImg;
    private String effectId;
    private String exp;
    private String isUnFold;
    private String level;
    private String levelId;
    private String levelName;
    private String picType;
    private String readFlag;
    private String receiveTime;
    private String recommendId;
    private String remindType;
    private String snsSceneType;
    private String taskPrize;
    private String taskPrizeAmount;
    private String taskPrizeType;
    private String useId;

    public GexinPush() {
    }

    public GexinPush(Long id, String pushKey, Long sortOrder, String actionData, String actionExtra, String bType, String category, String content, String interactType, String layoutType, String linkType, String messageType, String msg, String picUrl, String title, String url, String activityContType, String catalogId, String chapterId, String contentId, String contentType, String coverImg, String effectId, String exp, String isUnFold, String level, String levelId, String levelName, String picType, String readFlag, String receiveTime, String recommendId, String remindType, String snsSceneType, String taskPrize, String taskPrizeAmount, String taskPrizeType, String useId) {
        this.id = id;
        this.pushKey = pushKey;
        this.sortOrder = sortOrder;
        this.actionData = actionData;
        this.actionExtra = actionExtra;
        this.bType = bType;
        this.category = category;
        this.content = content;
        this.interactType = interactType;
        this.layoutType = layoutType;
        this.linkType = linkType;
        this.messageType = messageType;
        this.msg = msg;
        this.picUrl = picUrl;
        this.title = title;
        this.url = url;
        this.activityContType = activityContType;
        this.catalogId = catalogId;
        this.chapterId = chapterId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.coverImg = coverImg;
        this.effectId = effectId;
        this.exp = exp;
        this.isUnFold = isUnFold;
        this.level = level;
        this.levelId = levelId;
        this.levelName = levelName;
        this.picType = picType;
        this.readFlag = readFlag;
        this.receiveTime = receiveTime;
        this.recommendId = recommendId;
        this.remindType = remindType;
        this.snsSceneType = snsSceneType;
        this.taskPrize = taskPrize;
        this.taskPrizeAmount = taskPrizeAmount;
        this.taskPrizeType = taskPrizeType;
        this.useId = useId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public String getActionExtra() {
        return actionExtra;
    }

    public void setActionExtra(String actionExtra) {
        this.actionExtra = actionExtra;
    }

    public String getBType() {
        return bType;
    }

    public void setBType(String bType) {
        this.bType = bType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInteractType() {
        return interactType;
    }

    public void setInteractType(String interactType) {
        this.interactType = interactType;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivityContType() {
        return activityContType;
    }

    public void setActivityContType(String activityContType) {
        this.activityContType = activityContType;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getIsUnFold() {
        return isUnFold;
    }

    public void setIsUnFold(String isUnFold) {
        this.isUnFold = isUnFold;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getSnsSceneType() {
        return snsSceneType;
    }

    public void setSnsSceneType(String snsSceneType) {
        this.snsSceneType = snsSceneType;
    }

    public String getTaskPrize() {
        return taskPrize;
    }

    public void setTaskPrize(String taskPrize) {
        this.taskPrize = taskPrize;
    }

    public String getTaskPrizeAmount() {
        return taskPrizeAmount;
    }

    public void setTaskPrizeAmount(String taskPrizeAmount) {
        this.taskPrizeAmount = taskPrizeAmount;
    }

    public String getTaskPrizeType() {
        return taskPrizeType;
    }

    public void setTaskPrizeType(String taskPrizeType) {
        this.taskPrizeType = taskPrizeType;
    }

    public String getUseId() {
        return useId;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }
}
