/*
 * Turns a JSON GetCatalogInfoRsp message into a GetCatalogInfoRsp holding page ID, catalog type
 * and Block objects. parseCatalogInfoRsp finds the message object and reads its BlockList, then
 * calls parseBlock for each Block entry. parseBlock uses parseParameter and parseContentInfo, and
 * parseContentInfo uses parseContentParam. Each list node may be either a JSON array or a single
 * object, and both shapes give a list. Per-block values are kept in instance fields that
 * parseBlock overwrites, so concurrent calls on one instance would share them.
 */
package com.renvilia.reader.service.block.parser;

import com.renvilia.reader.service.block.Block;
import com.renvilia.reader.service.block.ContentInfo;
import com.renvilia.reader.service.block.ContentParam;
import com.renvilia.reader.service.block.GetCatalogInfoRsp;
import com.renvilia.reader.service.block.Parameter;
import com.renvilia.reader.service.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCatalogInfoRspParser {

	/**
	 * Set to a new list by the constructor. Each call that finds a BlockList first sets it to
	 * null, then to a fresh list if a Block key is present.
	 */
	ArrayList blocks = null;	
	JSONArray blockArray = null;
 
	/**
	 * Lookups in org.json are case-sensitive, so these keys must match the message exactly.
	 */
	String blockListTag = "BlockList";
	String blockTag = "Block";
	String blockNameTag = "blockName";
	String blockIdTag = "blockID";
	String blockTypeTag = "blockType";	
	String isMoreTag = "isMore";
	
	String parameterListTag = "ParameterList";
	String contentInfoListTag = "ContentInfoList";
	String parameterTag = "Parameter";
	String contentInfoTag = "ContentInfo";
	
	// block attributes
	String blockId=null;
	/**
	 * These fields and the two lists below are reset at the start of each block. A block that
	 * lacks a key, or lacks a list, gets null for it.
	 */
	String blockName=null;
	String blockType=null;
	String isMore=null;

	/**
	 * Unlike the block fields, these are not reset, so each keeps the list object of the latest
	 * block that had one.
	 */
	JSONObject parameterListObject = null;
	JSONObject contentInfoListObject = null;

	Object parameterNode = null;
	Object contentInfoNode = null;
	
	ArrayList parameters = null;
	ArrayList contentInfos = null;
	
	public GetCatalogInfoRspParser(){
		blocks = new ArrayList();
	}
	
	/**
	 * A null entry gives null, and the caller still adds that null to the block list.
	 */
	private Block parseBlock(JSONObject bd) {
		Block block = null;
		if(bd == null){
			return null;
		}else{
			this.blockId = this.blockName = this.blockType = this.isMore = null;
			this.parameters = this.contentInfos = null;
			if (bd.has(blockIdTag))
				this.blockId = bd.optString(blockIdTag);
			if (bd.has(blockNameTag))
				this.blockName = bd.optString(blockNameTag);
			if (bd.has(blockTypeTag))
				this.blockType = bd.optString(blockTypeTag);
			if (bd.has(isMoreTag))
				this.isMore = bd.optString(isMoreTag);
			
			// 参数列表
			if (bd.has(parameterListTag)) {
				parameters = new ArrayList();
				this.parameterListObject = bd.optJSONObject(parameterListTag);
				// A JSONArray gives one Parameter per element and a single JSONObject gives one
				// Parameter. Any other value leaves parameters as an empty list rather than null.
				Object o = GsonUtil.optValue(this.parameterListObject, parameterTag);
				if (o instanceof JSONArray) {
					JSONArray pArray = (JSONArray) o;
					int length = pArray.length();
					for (int t = 0; t < length; t++) {
						JSONObject pObject = pArray.optJSONObject(t);
						Parameter parameter = parseParameter(pObject);
						parameters.add(parameter);
					}
				} else if (o instanceof JSONObject) {
					JSONObject oo = (JSONObject) parameterListObject.optJSONObject(parameterTag);
					Parameter parameter = parseParameter(oo);
					parameters.add(parameter);
				}
			}
			
			// 内涵列表
			if (bd.has(contentInfoListTag)) {
				contentInfos = new ArrayList();
				this.contentInfoListObject = bd.optJSONObject(contentInfoListTag);
				// Same array-or-object handling as for parameters: another value leaves
				// contentInfos empty, while a missing ContentInfoList leaves it null.
				Object oo = GsonUtil.optValue(this.contentInfoListObject, contentInfoTag);
				if (oo instanceof JSONArray) {
					JSONArray pArray = (JSONArray) oo;
					int length = pArray.length();
					for (int t = 0; t < length; t++) {
						JSONObject pObject = pArray.optJSONObject(t);
						ContentInfo contentInfo = parseContentInfo(pObject);
						contentInfos.add(contentInfo);
					}
				} else if (oo instanceof JSONObject) {
					ContentInfo contentInfo = parseContentInfo((JSONObject) contentInfoListObject.optJSONObject(contentInfoTag));
					contentInfos.add(contentInfo);
				}
			}
			
			// Arguments go in the order ID, type, name, isMore, content infos, parameters; keep
			// this in step with the Block constructor.
			block = new Block(blockId, blockType, blockName, isMore, contentInfos, parameters);

			return block;
		}
	}

	// 参数
	private static Parameter parseParameter(JSONObject pObject) {
		// optString returns an empty string for a missing key, so neither field is null here.
		String name = pObject.optString("name");
		String value = pObject.optString("value");
		return new Parameter(name, value);
	}
	
	/**
	 * contentID stays null without that key. contentParams stays null without a ContentParamList,
	 * and is an empty list when that list holds neither a ContentParam object nor an array.
	 */
	private static ContentInfo parseContentInfo(JSONObject ciObject) {

		ContentInfo contentInfo = new ContentInfo();
		
		if( ciObject.has("contentID") ){
			contentInfo.setContentID(ciObject.optString("contentID"));
		}
		
		if( ciObject.has("ContentParamList") ){
			JSONObject cplObject = ciObject.optJSONObject("ContentParamList");
			
			ArrayList ciList = new ArrayList();
			
			Object o = GsonUtil.optValue(cplObject, "ContentParam");
			if (o instanceof JSONArray) {
				JSONArray cpArray = (JSONArray) o;
				int length = cpArray.length();
				for (int t = 0; t < length; t++) {
					JSONObject cpObject = cpArray.optJSONObject(t);
					ContentParam contentParam = parseContentParam(cpObject);
					ciList.add(contentParam);
				}
			} else if (o instanceof JSONObject) {
				JSONObject oo = (JSONObject) cplObject.optJSONObject("ContentParam");
				ContentParam contentParam = parseContentParam(oo);
				ciList.add(contentParam);
			}
			
			contentInfo.setContentParams(ciList);
		}

		return contentInfo;

	}
	
	//ContentParam
	private static ContentParam parseContentParam( JSONObject cpObject ){
		// As in parseParameter, missing keys give empty strings.
		String name = cpObject.optString("name");
		String value = cpObject.optString("value");
		return new ContentParam( name, value);
	}
	
	/**
	 * pageID and catalogType are set only when present, so absent keys leave them null in the
	 * result.
	 */
	public final GetCatalogInfoRsp parseCatalogInfoRsp(String jsonStr)	throws JSONException { 
		
		
		GetCatalogInfoRsp getCatalogInfoRsp = new GetCatalogInfoRsp();
		
		JSONObject renderObject = GsonUtil.getJsonObjectAtPath(jsonStr,
				"GetCatalogInfoRsp");
		
		String pageID = null;
		if( ((JSONObject)renderObject).has("pageID") ){
			pageID = ((JSONObject)renderObject).optString("pageID");
		}
		
		String catalogType = null;
		if( ((JSONObject)renderObject).has("catalogType") ){
			catalogType = ((JSONObject)renderObject).optString("catalogType");;
		}
		
		ArrayList al = null;
		// The literal "BlockList" here and blockListTag below hold the same key.
		if( ((JSONObject)renderObject).has("BlockList") ){
			blocks = null;
			Object bl = GsonUtil.optValue(((JSONObject)renderObject), blockListTag);
			// A BlockList that is not a JSON object counts as an empty object, which yields no
			// blocks.
			JSONObject o = bl instanceof JSONObject ? (JSONObject) bl : new JSONObject();
				if (o.has(blockTag)) {
				blocks = new ArrayList();
				Object oo = GsonUtil.optValue(o, blockTag);
				// A single JSONObject yields a one-block list, and a JSONArray of two objects
				// yields two blocks.
				if (oo instanceof JSONArray) {
					JSONArray array = o.optJSONArray(blockTag);
					int k = array.length();
					for (int ii = 0; ii < k; ii++) {
						// optJSONObject gives null for an element that is not an object, so the
						// list can contain null entries.
						JSONObject bd = (JSONObject) array.optJSONObject(ii);
						Block block = parseBlock(bd);
						blocks.add(block);
					}
				} else if (oo instanceof JSONObject) {
					JSONObject oo1 = (JSONObject) o.optJSONObject(blockTag);
					Block block = parseBlock(oo1);
					blocks.add(block);
				}
			}
			// al is null when BlockList has no Block key, and empty when Block is neither an array
			// nor an object.
			al = blocks;
		}
		
		if(pageID != null){
			getCatalogInfoRsp.setPageID(pageID);
		}
		
		if(catalogType != null){
			getCatalogInfoRsp.setCatalogType(catalogType);
		}
		
		// Null or empty lists are not stored, so getBlocks() then returns null rather than an
		// empty list.
		if( al != null && !al.isEmpty() ){
			getCatalogInfoRsp.setBlocks(al);
		}
		
		return getCatalogInfoRsp;
	}
}
