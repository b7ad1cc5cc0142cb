package com.obletec.bplusc.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.config.storage.ResourcePaths;

/**
 * One plug-in as the plug-in screens show it: its static details (from an AbsPluginBuilder or a
 * server PluginInfo), where its files are, and how far its download and install have come. Each
 * value has one field, under the name AbsPluginBuilder sets: size (the size text), url (the
 * download address), localPath (the downloaded package), pluginPath (the installed files),
 * downloadSize, iconRes, nameRes, pluginType and state.
 */
public class PluginInfoData implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PluginInfoDataCreator();

	public String pluginId;
	public String pluginName;
	public String packageName;
	public String extraInfo;
	public String fontName;

	public String version;
	public int versionCode;

	public int iconRes;
	public int nameRes;
	public int installedIcon;
	public int uninstalledIcon;
	public int remindResId;

	public String size;
	public String totalSize;
	public String downloadSize;
	public int progress;

	public String url;

	public String pluginPath;
	public String localPath;

	public boolean installed;
	public ResourcePaths.PlugInType pluginType;
	public ResourcePaths.DownloadState state = ResourcePaths.DownloadState.CAN_DOWNLOAD;

	/*
	 * Other names the callers once used for the values above. Nothing sets or reads them: the
	 * value is in the field named after each (state; size; downloadSize; url; localPath, the
	 * downloaded package; pluginPath, the installed files; pluginType; iconRes; nameRes).
	 */
	public ResourcePaths.DownloadState status = ResourcePaths.DownloadState.CAN_DOWNLOAD;
	public ResourcePaths.DownloadState downloadState = ResourcePaths.DownloadState.CAN_DOWNLOAD;
	public String pluginSize;
	public String fileSizeText;
	public String downloadedSize;
	public String downloadUrl;
	public String updateUrl;
	public String setupFilePath;
	public String downloadFilePath;
	public String deletePath;
	public String installPath;
	public String unzipPath;
	public ResourcePaths.PlugInType type;
	public int iconName;
	public String title;

	public PluginInfoData() {
	}

	/**
	 * A plug-in as the server's plug-in list describes it: the update address is its download
	 * address, and the update message is its extra information.
	 */
	public PluginInfoData(PluginInfoBean bean) {
		pluginId = bean.getPlugId();
		pluginName = bean.getPlugName();
		version = bean.getUpdateVersion();
		packageName = bean.getPackageName();
		extraInfo = bean.getUpdateMessage();
		url = bean.getUpdateURL();
	}

	PluginInfoData(Parcel in, byte unused) {
		pluginId = in.readString();
		pluginName = in.readString();
		packageName = in.readString();
		extraInfo = in.readString();
		fontName = in.readString();
		version = in.readString();
		versionCode = in.readInt();
		iconRes = in.readInt();
		nameRes = in.readInt();
		installedIcon = in.readInt();
		uninstalledIcon = in.readInt();
		remindResId = in.readInt();
		size = in.readString();
		totalSize = in.readString();
		downloadSize = in.readString();
		progress = in.readInt();
		url = in.readString();
		pluginPath = in.readString();
		localPath = in.readString();
		installed = in.readInt() != 0;
		pluginType = (ResourcePaths.PlugInType) in.readSerializable();
		state = (ResourcePaths.DownloadState) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(pluginId);
		out.writeString(pluginName);
		out.writeString(packageName);
		out.writeString(extraInfo);
		out.writeString(fontName);
		out.writeString(version);
		out.writeInt(versionCode);
		out.writeInt(iconRes);
		out.writeInt(nameRes);
		out.writeInt(installedIcon);
		out.writeInt(uninstalledIcon);
		out.writeInt(remindResId);
		out.writeString(size);
		out.writeString(totalSize);
		out.writeString(downloadSize);
		out.writeInt(progress);
		out.writeString(url);
		out.writeString(pluginPath);
		out.writeString(localPath);
		out.writeInt(installed ? 1 : 0);
		out.writeSerializable(pluginType);
		out.writeSerializable(state);
	}
}
