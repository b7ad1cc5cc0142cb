package com.dallavan.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dallavan.manager.ShareSender;

/**
 * Wrap the utility method to get the signature of the specified package name
 * 
 */
public class SignatureHelper {

	private static Context context = null;
	private static String packageName = "";

	/** private constructor to restrict outside calls to the class **/
	private SignatureHelper() {
	}

	/** the single instance to return */
	private static SignatureHelper instance = null;

	public static SignatureHelper getInstance(Context context,
			String packageName) {
		SignatureHelper.packageName = packageName;
		SignatureHelper.context = context;
		if (instance == null) {
			synchronized (SignatureHelper.class) {
				if (instance == null) {
					instance = new SignatureHelper();
				}
			}
		}

		return instance;
	}
	
	public static String getAppSignature() {
		Signature[] signatures = getSignatures(context, packageName);
		if (signatures == null || signatures.length == 0)
			return null;
		StringBuilder builder = new StringBuilder();
		for (Signature signature : signatures) {
			builder.append(ShareSender.md5Hex(signature.toByteArray()));
		}
		return builder.toString();
	}

	/**
	 * get the signature of the specified package name
	 * 
	 * @param context
	 * @param packageName
	 * @return the signatures, or null if not found
	 */
	private static Signature[] getSignatures(Context context,
			String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (packageInfo == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return packageInfo.signatures;

	}
}
