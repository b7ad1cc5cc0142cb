package com.obletec.bplusc.httpservice.parser;

import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * Reads the client's update information from a check-update answer
 * (Response.CheckUpdateRsp.ClientInfo).
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    /** The ClientInfo of the answer; its fields stay empty where the answer has none. */
    public static Register_ClientInfo parseClientInfo(AdListResult result) {
        Register_ClientInfo info = new Register_ClientInfo();
        if (result == null) {
            return info;
        }
        String base = "Response.CheckUpdateRsp.ClientInfo.";
        info.setUpdateVersion(text(result, base + "updateVersion"));
        info.setUpdateURL(text(result, base + "updateURL"));
        info.setUpdateMessage(text(result, base + "updateMessage"));
        info.setMustUpdate(Boolean.valueOf(text(result, base + "mustUpdate")).booleanValue());
        info.setClientHash(text(result, base + "clientHash"));
        info.setIsPopUp(text(result, base + "isPopUp"));
        return info;
    }

    private static String text(AdListResult result, String path) {
        ArrayList<XmlParser.XmlDocument.XmlElement> found = result.getElements(path);
        if (found == null || found.isEmpty() || found.get(0).getValue() == null) {
            return null;
        }
        return found.get(0).getValue().trim();
    }
}
