/*
 * File names shared by the loader and the updater: the payload files copied from assets, the
 * version file compared with SdkVersion.VERSION, and the folder for pending updates under the
 * app's files directory.
 */
package com.zendarel.unionsdk.api.run;

/**
 * SDK 文件相关的常量集合
 */
public class Const {
	
	// SDK 动态
	
	public static final String SO_NAME_SHELL = "";
	
	public static final String DAT_NAME_SHELL = "MiguShell.Sdk.Lib.dat";
	
	public static final String DAT_NAME_AMBER = "MiguAmber.Sdk.Lib.dat";
	
	public static final String DAT_NAME_UPDATE = "MiguUpdate.Sdk.Lib.dat";
	
    public static final String UNION_ID = "union.version";
    
    public static final String UPDATE_DIR = "/unionupdate";
	
}
