package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.login.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;

import java.util.ArrayList;

/**
 * Reads the reader users of a checkReaderUser answer.
 */
public class UserInfoParser {

    static final String USER_PATH = "Response.CheckReaderUserRsp.encryptedReaderUserInfoList.ReaderUserInfo";

    /** The users of the answer, in order; empty when it lists none. */
    public static ArrayList<ReaderUserInfo> parse(AdListResult answer) {
        return readUsers(answer);
    }

    static ArrayList<ReaderUserInfo> readUsers(XmlDocument answer) {
        ArrayList<ReaderUserInfo> users = new ArrayList<ReaderUserInfo>();
        if (answer == null) {
            return users;
        }
        ArrayList<XmlDocument.XmlElement> items = answer.getElements(USER_PATH);
        if (items == null) {
            return users;
        }
        for (XmlDocument.XmlElement item : items) {
            ReaderUserInfo user = new ReaderUserInfo();
            user.msisdn = text(item, "msisdn");
            user.status = text(item, "status");
            users.add(user);
        }
        return users;
    }

    private static String text(XmlDocument.XmlElement item, String tag) {
        ArrayList<XmlDocument.XmlElement> children = item.getChildren(tag);
        return children == null ? null : children.get(0).getValue();
    }
}
