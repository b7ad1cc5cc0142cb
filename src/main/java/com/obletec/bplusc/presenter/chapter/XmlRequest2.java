/*
 * A shared base for requests that parse their XML reply with XmlParser and can save the response
 * to a cache file. saveResponse points saving at a path built from the request name and sequence,
 * then records mPath under xmlSavePath in the bundle params. markCancelled sets a flag that
 * nothing in this class clears.
 */
package com.obletec.bplusc.presenter.chapter;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.net.RequestCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * 功能描述：   解析XML响应的Request基类
 */
public abstract class XmlRequest2 extends XmlPresenter {
    
    protected boolean isCancelled = false;
    
    
    public XmlRequest2(int reqType, RequestCallback callback) {
        super(reqType, callback, null);
    }

    public final void markCancelled() {
        isCancelled = true;
    }
    
    public final void saveResponse() {
        setSaveRsp(getResponsePath());
        setBundleParamString("xmlSavePath", mPath);
    }
    
    public final String getResponsePath() {
        return "/data/data/com.renvilia.reader.ui/cache/response/" + getReqName() + getRequestSequence() + ".xml";
    }
    
    @Override
    public Object parseSuccessResult(Map<String, String> headers, String result) {
        Object obj = null;
        // getBytes() uses the platform default charset. Any Throwable from parsing is printed and
        // yields null, and the stream is closed in every case.
        InputStream in = new ByteArrayInputStream(result.getBytes());
        try {
            obj = (new XmlParser()).parse(in, result);

        } catch (Throwable e) {
            System.err.println(new StringBuilder("get doc from filename error : ").append(e.toString()));
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}
