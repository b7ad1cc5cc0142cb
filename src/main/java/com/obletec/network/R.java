package com.obletec.network;

/**
 * Holds references to everything in your <tt>res/</tt> folder.
 */
public final class R
{
	/**
	 * 具体资源定义如下
	 */
	public static final class string
	{
		public static final int app_name = 0x7f090093;

		public static final int network_error = 0x7f0904aa;

		/**
		 * 删除下载的安装包成功的提示文案
		 * */
		public static final int download_apk_delete_success = 0x7f0902c7;

		/**
		 * 删除下载的安装包失败的提示文案
		 * */
		public static final int download_apk_delete_fail = 0x7f0902c6;
	}

	public static final class id
	{
		public static final int tag_second = 0x7f0f0028;
	}
}
