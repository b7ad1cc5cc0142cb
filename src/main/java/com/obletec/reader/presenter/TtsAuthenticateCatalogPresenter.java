/*
 * Sends a TTS catalog authorization check and turns the reply into a TtsCatalogInfo.
 * setRequestParams reads identifyId and ttsCatalogType from a Bundle, and getParamsBody writes
 * both into a TtsAuthenticateCatalogReq element. parseSuccessResultByCustom parses only a reply
 * whose result code is "0", copying flag, catalogId, subscribePageUrl and subscribeEndDate plus
 * one TtsBouncedPrompt per BouncedPrompt element. Any other code, a null document or an exception
 * gives null.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;
import com.obletec.reader.tts.TtsBouncedPrompt;
import com.obletec.reader.tts.TtsCatalogInfo;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

/**
 * 
 *      Tts授权检验目录
 */
public class TtsAuthenticateCatalogPresenter extends XmlPresenter {
    private String identifyId;
    /**
     * Starts as "1", but setRequestParams overwrites it, with null if the bundle lacks the key;
     * getParamsBody then writes "1" in that case.
     */
    private String ttsCatalogType = "1";
    
    public TtsAuthenticateCatalogPresenter(int requestType, RequestCallback callback, Class<?> clazz) {
        super(requestType, callback, clazz);
    }

    public TtsAuthenticateCatalogPresenter(int requestType, Class<?> clazz) {
        super(requestType, clazz);
    }

    @Override
    public String getReqName() {
        return "ttsAuthenticateCatalog";
    }

    @Override
    public Object getParamsBody() {
        final StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<TtsAuthenticateCatalogReq>");
        if (ttsCatalogType == null)
        {
        	sb.append("<ttsCatalogType>" ).append("1").append( "</ttsCatalogType>" );
        }else
        {
        	sb.append("<ttsCatalogType>" ).append(ttsCatalogType).append( "</ttsCatalogType>" );	
        }
        
        // If setRequestParams was never given an identifyId, the text null is written here.
        sb.append("<identifyId>").append(identifyId).append("</identifyId>");
        sb.append("</TtsAuthenticateCatalogReq>");
        sb.append("</Request>");
        
        new StringBuilder("Print xml = ").append(sb.toString());
        
        return sb.toString();
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // A null bundle leaves both fields at their current values.
        if (bundle != null) {
        	identifyId = bundle.getString("identifyId");
        	ttsCatalogType = bundle.getString("ttsCatalogType");
        }
    }

    @Override
    protected Object parseSuccessResultByCustom(String resultCode,String body) {
    	try{
	        // Any other code returns null without reading the body.
	        if ("0".equals(resultCode)) {
	            XmlParser xmlParser = new XmlParser();
	            XmlDocument document = xmlParser.parse(body);
	            if (document != null) {
	                TtsCatalogInfo ttsCatalogInfo = new TtsCatalogInfo();
	                ArrayList<XmlElement> flags = document.findElements("TtsAuthenticateCatalogRsq.flag");
	                // Only the first match is read; if a list were empty, get(0) would throw, and
	                // the catch below would turn the whole reply into null.
	                if (flags != null) {
	                	ttsCatalogInfo.flag = (flags.get(0).getText());
	                }
	                //catalogId
	                ArrayList<XmlElement> setsIds = document.findElements("TtsAuthenticateCatalogRsq.catalogId");
	                if (setsIds != null) {
	                	ttsCatalogInfo.catalogId = (setsIds.get(0).getText());
	                }
	                //subscribePageUrl
	                ArrayList<XmlElement> subscribePageUrls = document.findElements("TtsAuthenticateCatalogRsq.subscribePageUrl");
	                if (subscribePageUrls != null) {
	                	ttsCatalogInfo.subscribePageUrl = (subscribePageUrls.get(0).getText());
	                }
	                //subscribeEndDate
	                ArrayList<XmlElement> subscribeEndDates = document.findElements("TtsAuthenticateCatalogRsq.subscribeEndDate");
	                if (subscribeEndDates != null) {
	                	ttsCatalogInfo.subscribeEndDate = (subscribeEndDates.get(0).getText());
	                }
	                // Declared outside the loop so they can carry over between prompts. Example:
	                // prompt A with type t1 and common X, then prompt B with only common Y, gives
	                // B the type t1. Before the first prompt the defaults are empty strings.
	                String bouncedType = "";
	                String promptCommonStr = "";
	                ArrayList<XmlElement> bouncedPromptsArrayList = document.findElements("TtsAuthenticateCatalogRsq.bouncedPrompts.BouncedPrompt");
	                if(bouncedPromptsArrayList != null)
	                {
	                	// values missing in one prompt are taken over from the previous one
	                	String promptMarketingStr = "";
	                	for(XmlElement xmlElement :bouncedPromptsArrayList)
	                	{
	                		ArrayList<XmlElement> bouncedTypes = xmlElement.findChildElements("bouncedType");
			                ArrayList<XmlElement> promptCommon = xmlElement.findChildElements("promptCommon");
			                ArrayList<XmlElement> promptMarketing = xmlElement.findChildElements("promptMarketing");
			                if(bouncedTypes != null)
			                {
			                	bouncedType = bouncedTypes.get(0).getText();
			                }
			                if(promptCommon != null)
			                {
			                	promptCommonStr = promptCommon.get(0).getText();
			                }
			                if(promptMarketing != null)
			                {
			                	promptMarketingStr = promptMarketing.get(0).getText();
			                }
			                // One prompt object per element, added in the order findElements
			                // returns them.
			                TtsBouncedPrompt ttsBouncedPrompt = new TtsBouncedPrompt(bouncedType,promptCommonStr,promptMarketingStr);
			                ttsCatalogInfo.getItems().add(ttsBouncedPrompt); 
	                	}
	                }
	                
	                
	                return ttsCatalogInfo;
	            }
	        }
    	}catch(Exception ex)
        {
        	// A parse error is printed and swallowed, so callers get the same null as for a
        	// non-zero code.
        	ex.printStackTrace();
        }
        return null;
    }
}
