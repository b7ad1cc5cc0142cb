package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The picture of the login page: its id, address and the link it opens.
 */
@Root(name = "getLoginPage", strict = false)
public class LoginPage {

    @Element(required = false)
    private String imageId;

    @Element(required = false)
    private String image;

    @Element(required = false)
    private String imageLink;

    public String getImageId() {
        return imageId;
    }

    public String getImage() {
        return image;
    }

    public String getImageLink() {
        return imageLink;
    }
}
