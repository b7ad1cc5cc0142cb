package com.obletec.bplusc.presenter.payment;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.common.model.reader.GetContentProductInfoRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.net.RequestCallback;

import java.io.FileReader;
import java.util.HashMap;

/**
 * Builds the getPartContent XML request. It can also be sent synchronously through sendRequest2.
 * When reqKey is "2016" the response is parsed from the downloaded file.
 */
public class PaymentRequestPresenter extends XmlPresenter {
    
    public String catalogId;
    
    public String contentId;
    
    public String chapterId;
    
    public String parameters;
    
    public String version;
    
    public String supportFreeChapter;
    
    public String pageId;
    
    public String blockId;
    
    /** 扩展请求头 */
    public HashMap<String, String> headers;
    
    public String paymentId = null;
    
    @Override
    public Object getParamsBody() {
        StringBuilder request = new StringBuilder();
        request.append("<Request>");
        request.append("<GetPartContentReq>");
        request.append("<catalogId>").append(catalogId).append("</catalogId>");
        request.append("<contentId>").append(contentId).append("</contentId>");
        request.append("<chapterId>").append(chapterId).append("</chapterId>");
        request.append("<parameters>").append(parameters).append("</parameters>");
        // The version element is left out entirely, not sent empty, when version is null.
        if (version != null)
            request.append("<version>").append(version).append("</version>");
        // versionCartoon is the comic reader's static field, so the body carries whatever that
        // reader last stored.
        if (supportFreeChapter != null)
            request.append("<isSupportFreeChapter>").append("1").append("</isSupportFreeChapter>");
        if (ComicReader.versionCartoon != null) {
            request.append("<versionCartoon>").append(ComicReader.versionCartoon).append("</versionCartoon>");
        }
        // pageId and blockId are always written, and a null value becomes the text "null".
        request.append("<pageId>").append(pageId).append("</pageId>");
        request.append("<blockId>").append(blockId).append("</blockId>");
        
        // 支持RTF格式
        request.append("<isSupportRTF>").append("1").append("</isSupportRTF>");
        
        // 有paymentId时一并传入
        if (paymentId != null) {
            request.append("<paymentId>").append(paymentId).append("</paymentId>");
        }
        
        request.append("</GetPartContentReq>");
        request.append("</Request>");
        return request.toString();
    }
    
    public PaymentRequestPresenter(RequestCallback callback) {
        // The request type is fixed at 3 and no response class is given, so the result comes from
        // parseSuccessResultByCustom.
        super(3, callback, null);
    }
    
    @Override
    public String getReqName() {
        return "getPartContent";
    }
    
    @Override
    public void setRequestParams(Bundle params) {
        catalogId = params.getString("catalogId");
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        parameters = params.getString("parameters");
        version = params.getString("version");
        pageId = params.getString("pageId");
        blockId = params.getString("blockId");
        
        // The map is read from the key "hesders" as written, so callers must store it under that
        // exact key.
        headers = (HashMap<String, String>)params.getSerializable("hesders");
        
        paymentId = params.getString("paymentId");
    }
    
    /**
     * Loads the parameters, then blocks on a synchronous send. Returns the result of
     * sendSyncRequestWithHandling.
     */
    public final boolean sendRequest2(Bundle parameters) {
        setRequestParams(parameters);
        return RequestManager.getInstance().sendSyncRequestWithHandling(getRequestType(), this);
    }
    
    @Override
    protected Object parseSuccessResultByCustom(String reqKey, String xmlStr) {
        // The response is read from the file whose path is in mBundleParam under
        // RequestManager.fileNameKey, not from xmlStr.
        String fileName = (String)mBundleParam.get(RequestManager.fileNameKey);
        if ("2016".equals(reqKey)) {
            // reqKey为2016时，响应体可能是空字符串，也有可能是标准的xml字符串
            try {
                FileReader fileReader;
                // With no file name, str stays "" and still goes through header/tail removal and
                // parsing. Any exception falls through to the default parse below.
                String str = "";
                if (!TextUtils.isEmpty(fileName)) {
                    fileReader = new FileReader(fileName);
                    try {
                        // 一次性读取整个文件
                        str = FileUtils.readAllText(fileReader);
                    }
                    finally {
                        // 读取之后手动关闭
                        fileReader.close();
                    }
                }
                
                str = this.removeRspHeaderAndTail(str);
                Object rsp = this.parseResultToBean(str, GetContentProductInfoRsp.class);
                return rsp;
            }
            catch (Exception e) {
                // 解析失败时交由默认解析处理
            }
        }
        else {
            // For every other reqKey, the file's SAX data is stored under "doc" before the default
            // parse runs.
            mBundleParam.putSerializable("doc", getSaxData(fileName));
        }
        return super.parseSuccessResultByCustom(reqKey, xmlStr);
    }
}
