package com.obletec.bplusc.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obletec.bplusc.presenter.model.reader.PluginInfoBean;
import com.obletec.config.storage.ResourcePaths;

/**
 * One plug-in as the plug-in screens show it: its static details (from an AbsPluginBuilder or a
 * server PluginInfo), where its files are, and how far its download and install have come.
 */
public class PluginInfoData implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PluginInfoDataCreator();

	public String pluginId;
	public String pluginName;
	public String packageName;
	public String title;
	public String extraInfo;
	public String fontName;

	public String version;
	public int versionCode;

	public int iconRes;
	public int nameRes;
	public int iconName;
	public int installedIcon;
	public int uninstalledIcon;
	public int previewResId;
	public int remindResId;

	public String size;
	public String pluginSize;
	public String fileSizeText;
	public String totalSize;
	public String downloadSize;
	public String downloadedSize;
	public int progress;

	public String url;
	public String downloadUrl;
	public String updateUrl;

	public String pluginPath;
	public String localPath;
	public String setupFilePath;
	public String downloadFilePath;
	public String installPath;
	public String unzipPath;
	public String deletePath;

	public boolean installed;
	public ResourcePaths.PlugInType pluginType;
	public ResourcePaths.PlugInType type;
	public ResourcePaths.DownloadState state = ResourcePaths.DownloadState.CAN_DOWNLOAD;
	public ResourcePaths.DownloadState status = ResourcePaths.DownloadState.CAN_DOWNLOAD;
	public ResourcePaths.DownloadState downloadState = ResourcePaths.DownloadState.CAN_DOWNLOAD;

	public PluginInfoData() {
	}

	/**
	 * A plug-in as the server's plug-in list describes it: the update address stands for every
	 * download address, and the update message is its extra information.
	 */
	public PluginInfoData(PluginInfoBean bean) {
		pluginId = bean.getPlugId();
		pluginName = bean.getPlugName();
		title = bean.getPlugName();
		version = bean.getUpdateVersion();
		packageName = bean.getPackageName();
		extraInfo = bean.getUpdateMessage();
		url = bean.getUpdateURL();
		downloadUrl = url;
		updateUrl = url;
	}

	PluginInfoData(Parcel in, byte unused) {
		pluginId = in.readString();
		pluginName = in.readString();
		packageName = in.readString();
		title = in.readString();
		extraInfo = in.readString();
		fontName = in.readString();
		version = in.readString();
		versionCode = in.readInt();
		iconRes = in.readInt();
		nameRes = in.readInt();
		iconName = in.readInt();
		installedIcon = in.readInt();
		uninstalledIcon = in.readInt();
		previewResId = in.readInt();
		remindResId = in.readInt();
		size = in.readString();
		pluginSize = in.readString();
		fileSizeText = in.readString();
		totalSize = in.readString();
		downloadSize = in.readString();
		downloadedSize = in.readString();
		progress = in.readInt();
		url = in.readString();
		downloadUrl = in.readString();
		updateUrl = in.readString();
		pluginPath = in.readString();
		localPath = in.readString();
		setupFilePath = in.readString();
		downloadFilePath = in.readString();
		installPath = in.readString();
		unzipPath = in.readString();
		deletePath = in.readString();
		installed = in.readInt() != 0;
		pluginType = (ResourcePaths.PlugInType) in.readSerializable();
		type = (ResourcePaths.PlugInType) in.readSerializable();
		state = (ResourcePaths.DownloadState) in.readSerializable();
		status = (ResourcePaths.DownloadState) in.readSerializable();
		downloadState = (ResourcePaths.DownloadState) in.readSerializable();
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
		out.writeString(title);
		out.writeString(extraInfo);
		out.writeString(fontName);
		out.writeString(version);
		out.writeInt(versionCode);
		out.writeInt(iconRes);
		out.writeInt(nameRes);
		out.writeInt(iconName);
		out.writeInt(installedIcon);
		out.writeInt(uninstalledIcon);
		out.writeInt(previewResId);
		out.writeInt(remindResId);
		out.writeString(size);
		out.writeString(pluginSize);
		out.writeString(fileSizeText);
		out.writeString(totalSize);
		out.writeString(downloadSize);
		out.writeString(downloadedSize);
		out.writeInt(progress);
		out.writeString(url);
		out.writeString(downloadUrl);
		out.writeString(updateUrl);
		out.writeString(pluginPath);
		out.writeString(localPath);
		out.writeString(setupFilePath);
		out.writeString(downloadFilePath);
		out.writeString(installPath);
		out.writeString(unzipPath);
		out.writeString(deletePath);
		out.writeInt(installed ? 1 : 0);
		out.writeSerializable(pluginType);
		out.writeSerializable(type);
		out.writeSerializable(state);
		out.writeSerializable(status);
		out.writeSerializable(downloadState);
	}
}
