package com.obletec.network.presenter.parser;

/** com.obletec.network.presenter.xml.XmlParser under the name that these callers use. */
public class XmlParser extends com.obletec.network.presenter.xml.XmlParser {
}
