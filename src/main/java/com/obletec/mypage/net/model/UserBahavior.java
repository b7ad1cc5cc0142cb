package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One entry of the behaviour list of the personal page answer (UserBahaviorList): what it shows
 * (icon, title, description) and where it leads (url, the kind of url, the action). Element names
 * are the field names.
 */
@Root(name = "UserBahavior", strict = false)
public class UserBahavior {

    @Element(required = false)
    private String behavorId;
    @Element(required = false)
    private String icon;
    @Element(required = false)
    private String title;
    @Element(required = false)
    private String description;
    @Element(required = false)
    private String behaviorUrlType;
    @Element(required = false)
    private String behaviorUrl;
    @Element(required = false)
    private String actionType;

    public String getBehavorId() {
        return this.behavorId;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getBehaviorUrlType() {
        return this.behaviorUrlType;
    }

    public String getBehaviorUrl() {
        return this.behaviorUrl;
    }

    public String getActionType() {
        return this.actionType;
    }
}
