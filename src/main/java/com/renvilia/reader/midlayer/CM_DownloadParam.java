/*
 * Bundles one download request: the command, its URL, the prepared HttpGet, a target filename and
 * the requesting activity.
 */
package com.renvilia.reader.midlayer;

import org.apache.http.client.methods.HttpGet;

public class CM_DownloadParam {
	public CM_ConstDef.CM_CommandDef request;
	public String url;
	public HttpGet get;
	public String filename;
	public CM_ActivityList activity;
	
	public CM_DownloadParam(CM_ConstDef.CM_CommandDef cmd, String url, HttpGet get, String filename, CM_ActivityList active)
	{
		request = cmd;
		this.url = url;
		this.get = get;
		this.filename = filename;
		activity = active;
	}
	
}
