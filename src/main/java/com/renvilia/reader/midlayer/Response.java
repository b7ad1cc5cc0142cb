package com.renvilia.reader.midlayer;

import com.obletec.network.presenter.xml.XmlParser;

import java.util.ArrayList;

/**
 * A server answer read into a tree of ResponseNodes (CM_Utility.getResponse reads the answer file
 * that the midlayer saved for a request). Nodes are looked up by a dotted path of tags, from the
 * root's own tag ("Response.GetUserInfoRsp") or below it ("GetBlockContentRsp.totalRecordCount");
 * a lookup that finds nothing answers null.
 */
public class Response {

    private XmlParser.XmlDocument document;

    public Response(XmlParser.XmlDocument document) {
        this.document = document;
    }

    /** The answer in the text, or null when the text holds no well-formed XML. */
    public static Response parse(String xml) {
        XmlParser.XmlDocument document = new XmlParser().parse(xml);
        return document == null ? null : new Response(document);
    }

    /** The nodes at the end of the dotted path, in document order; null when none. */
    public ArrayList<ResponseNode> getNodes(String path) {
        return document == null ? null : ResponseNode.wrap(document.getElements(path));
    }

    public ArrayList<ResponseNode> find(String path) {
        return getNodes(path);
    }

    /** Lets go of the tree; lookups answer null afterwards. */
    public void release() {
        document = null;
    }
}
