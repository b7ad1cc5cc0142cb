/*
 * Returns the text of the first token element under the first Response.GetTokenRsp element of an
 * XML document.
 */
package com.obletec.bplusc.login;

import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;

import java.util.ArrayList;

public final class WeiboTokenParser {

	public static String parseToken(XmlDocument requestXml) {
		// Starts as an empty string, so a null document, a missing element or a caught exception
		// all return it instead of null.
		String token = "";
		try {
			if (requestXml != null) {
				ArrayList<XmlElement> codeElements = requestXml
				    .getElements("Response.GetTokenRsp");
				if (codeElements != null && codeElements.size() > 0) {
					XmlElement member = codeElements.get(0);
					ArrayList<XmlElement> elements = member
					    .getElements("token");
					if (elements != null && elements.size() > 0) {
						XmlElement element = elements.get(0);
						token = element.getText();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

}
