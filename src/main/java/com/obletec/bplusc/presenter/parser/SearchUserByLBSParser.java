package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.SearchUserByLBSInfo;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;

import java.util.ArrayList;

/**
 * Reads the users of a searchUserByLBS answer
 * (Response.SearchUserByLBSRsp.UserInfoList.UserInfo), one SearchUserByLBSInfo each.
 */
public class SearchUserByLBSParser {

    public ArrayList<SearchUserByLBSInfo> parse(XmlParser.Node root) {
        ArrayList<SearchUserByLBSInfo> users = new ArrayList<SearchUserByLBSInfo>();
        if (root == null) {
            return users;
        }
        ArrayList<XmlElement> list = root.getChildren("SearchUserByLBSRsp.UserInfoList.UserInfo");
        if (list == null) {
            return users;
        }
        for (XmlElement item : list) {
            SearchUserByLBSInfo info = new SearchUserByLBSInfo();
            String value = text(item, "msisdn");
            if (value != null) {
                info.setMsisdn(value);
            }
            value = text(item, "firstBookName");
            if (value != null) {
                info.setFirstBookName(value);
            }
            value = text(item, "distance");
            if (value != null) {
                info.setDistance(value);
            }
            value = text(item, "uploadTime");
            if (value != null) {
                info.setUploadTime(value);
            }
            value = text(item, "sex");
            if (value != null) {
                info.setSex(value);
            }
            value = text(item, "userName");
            if (value != null) {
                info.setUserName(value);
            }
            value = text(item, "headImgUrl");
            if (value != null) {
                info.setHeadImgUrl(value);
            }
            value = text(item, "nameVisible");
            if (value != null) {
                info.setNameVisible(value);
            }
            value = text(item, "sexVisible");
            if (value != null) {
                info.setSexVisible(value);
            }
            value = text(item, "spaceVisible");
            if (value != null) {
                info.setSpaceVisible(value);
            }
            value = text(item, "shelfVisible");
            if (value != null) {
                info.setShelfVisible(value);
            }
            users.add(info);
        }
        return users;
    }

    private static String text(XmlElement item, String tag) {
        ArrayList<XmlElement> children = item.getChildren(tag);
        return children == null ? null : children.get(0).getValue();
    }
}
