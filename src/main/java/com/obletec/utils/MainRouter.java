/*
 * Wraps calls to the main provider behind typed static helpers: each method builds a RouterRequest
 * for provider_main with one action and optional string data, a Bundle or an object, and sends it
 * through the Router singleton obtained from the MaApplication instance, routing against the
 * caller's Context. Query methods read the reply's data string or object and convert it; command
 * methods route and discard any reply. Every call sits in a catch-all that prints the stack trace
 * and falls back to the method's initial value, so callers get a default instead of an exception.
 * No state is kept between calls.
 */
package com.obletec.utils;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageCache;
import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.net.RequestCallback;

/**
 * Main中用于页面跳转的路由控制类
 */
public final class MainRouter {
	/**
	 * Asks for action_main_checkPermission; true only when the reply text parses as true.
	 */
	public static boolean checkPermission(Context currentreference) {
		boolean tempval = false;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_main_checkPermission");
			// Boolean.parseBoolean gives false for null or any text other than true in any letter
			// case, so an unexpected reply reads as false without reaching the catch.
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Returns the count sent back for action_main_getScrawlCountSize, or 0 when routing fails or
	 * the reply is not a whole number.
	 */
	public static int getScrawlCount(Context currentreference) {
		int count = 0;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_main_getScrawlCountSize");
			// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text,
			// which the catch turns into the default 0; a reply of 12 yields 12.
			count = Integer.parseInt(Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return count;
	}

	/**
	 * Sends count as decimal text under the key scrawlType, e.g. 3 becomes "3", and reports
	 * whether the reply reads true.
	 */
	public static boolean updateScrawlData(Context currentreference, int count) {
		boolean tempval = false;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_main_updateScrawlData")
					.data("scrawlType", String.valueOf(count));
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Routes action_main_launchSettingCustomer and calls get() on the result without using its
	 * value.
	 */
	public static void launchSettings(Context currentreference) {
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_main_launchSettingCustomer");
			Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Passes showRecommendPage as the text true or false under the key of the same name.
	 */
	public static void launchBookStore(Context currentreference,
			boolean showRecommendPage) {
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_main_launchBookStore")
					.data("showRecommendPage", String.valueOf(showRecommendPage));
			Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the reply's data text as is; the empty default stands only when an exception is
	 * thrown, so a null reply comes back as null.
	 */
	public static String getAccountName(Context currentreference) {
		String tempval = "";
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_login_getAccountName");
			tempval = Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).getData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Same shape as getAccountName, with action_login_getUserID.
	 */
	public static String getUserId(Context currentreference) {
		String tempval = "";
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_login_getUserID");
			tempval = Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).getData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Unlike the other checks this one starts from true, so a routing failure reports the local
	 * main as present, while a reply that is not true still gives false.
	 */
	public static boolean isLocalMainExists(Context currentreference) {
		boolean tempval = true;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentreference).provider("provider_main")
					.action("action_main_localMainExists");
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentreference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * The interest selection is forwarded unchanged under interestSelection.
	 */
	public static void updatePreference(Context currentReference,
			String interestSelection) {
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_main_updatePreference")
					.data("interestSelection", interestSelection);
			Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Defaults to false, so any routing failure is treated as logged out.
	 */
	public static boolean isUserLoggedIn(Context currentReference) {
		boolean tempval = false;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_main_isUserLoggedIn");
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * The listener travels as the request object and the status text under
	 * showDisconnectDialogStatus; what is done with them lies with the main provider.
	 */
	public static void showDisconnectDialog(Context currentReference,
			String showDisconnectDialogValue,
			ResendListener listenerValue) {
		try {
			RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_main_showDisconnectDialog")
					.object(listenerValue)
					.data("showDisconnectDialogStatus", showDisconnectDialogValue);
			Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reports the flag returned for action_main_isReAuthFail7076, false on failure.
	 */
	public static boolean isReAuthFail(Context currentReference) {
		boolean tempval = false;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_main_isReAuthFail7076");
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * The flag goes under the key action_login_launchActivity as true or false text, with
	 * action_login_reAuthenticateAutoLogin as the action.
	 */
	public static void reAuthenticateAutoLogin(Context currentReference,
			boolean willStartActivity) {
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.data("action_login_launchActivity",
							String.valueOf(willStartActivity))
					.action("action_login_reAuthenticateAutoLogin");
			Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * False on failure, so a routing error is treated as no timeout.
	 */
	public static boolean isSessionTimeOut(Context currentReference) {
		boolean tempval = false;
		try {
			String action_name = "action_login_IsSessionTimeOut";
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action(action_name);
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Sends the code as decimal text under errMsgId, e.g. 5 becomes "5"; empty text is the
	 * fallback.
	 */
	public static String getErrorMessage(Context currentReference,
			int errorCode) {
		String tempval = "";
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.data("errMsgId", String.valueOf(errorCode))
					.action("action_error_getErrorMessage");
			tempval = Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * String variant of getErrorMessage: the same action and key, with the code passed through
	 * unchanged.
	 */
	public static String getErrorMessageById(Context currentReference,
			String errorCode) {
		String tempval = "";
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.data("errMsgId", errorCode)
					.action("action_error_getErrorMessage");
			tempval = Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Routes action_main_launch_loginpage and discards the result of get().
	 */
	public static void launchLoginPage(Context currentReference) {
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_main_launch_loginpage");
			Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The caller's Bundle is attached whole and the URL goes under webpageUrl; only the action
	 * differs from launchCommonWebpage.
	 */
	public static void launchExternalWebpage(Context currentReference,
			String url, Bundle extras) {
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main").bundle(extras)
					.data("webpageUrl", url)
					.action("action_main_launch_external_webpage");
			Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same request as launchExternalWebpage but with action_main_launch_common_webpage.
	 */
	public static void launchCommonWebpage(Context currentReference,
			String url, Bundle extras) {
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main").bundle(extras)
					.data("webpageUrl", url)
					.action("action_main_launch_common_webpage");
			Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the reply object and casts it; a failed route and an object of another type
	 * (ClassCastException) both end in null.
	 */
	public static RequestQueue getRequestQueue(Context currentReference) {
		RequestQueue tempval = null;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_main_get_requestqueue");
			tempval = (RequestQueue) Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Same as getRequestQueue, for the ImageCache object.
	 */
	public static ImageCache getImageCache(Context currentReference) {
		ImageCache tempval = null;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_main_get_imagecache");
			tempval = (ImageCache) Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Returns the permission flag for action_login_getUserPermission, false on failure.
	 */
	public static boolean getUserPermission(Context currentReference) {
		boolean tempval = false;
		try {
			String action_name = "action_login_getUserPermission";
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action(action_name);
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Parses the reply of action_login_isUserMiguSdkLoginAction as a flag, false on failure.
	 */
	public static boolean isUserMiguSdkLogin(Context currentReference) {
		boolean tempval = false;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_login_isUserMiguSdkLoginAction");
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Falls back to 4 when routing throws or the reply is not an integer.
	 */
	public static int getLoginType(Context currentReference) {
		int tempval = 4;
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_login_getLoginType");
			tempval = Integer.parseInt(Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Passes the reply text through, with the empty text as the failure default.
	 */
	public static String getLoginAccount(Context currentReference) {
		String tempval = "";
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_login_getLoginAccount");
			tempval = Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * The service object rides as the request object; the route result is not read.
	 */
	public static void startDownloadContentService(Context currentReference,
			Object downloadContentService) {
		try {
			RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action("action_download_startDownloadContentService")
					.object(downloadContentService);
			Router.getInstance(MaApplication.getInstance()).route(
					currentReference, request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * False when routing fails, so a failure is treated as the plugin not being set up.
	 */
	public static boolean isTtsPluginSetup(Context currentReference) {
		boolean tempval = false;
		try {
			String action_name = "action_download_isTTSPluginSetup";
			final RouterRequest request = RouterRequest
					.obtain(currentReference).provider("provider_main")
					.action(action_name);
			tempval = Boolean.parseBoolean(Router.getInstance(MaApplication.getInstance())
					.route(currentReference, request).getData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}

	/**
	 * Both identifiers go as data, contentId under param_download_task_delete_content_id and
	 * downloadId under param_download_task_delete_id; nothing is read back.
	 */
	public static void deleteDownloadTask(Context currentReference,
			String downloadId, String contentId) {
		try {
			RouterRequest request = RouterRequest
					.obtain(currentReference)
					.provider("provider_main")
					.action("action_download_task_delete")
					.data("param_download_task_delete_content_id",
							contentId)
					.data("param_download_task_delete_id", downloadId);
			Router.getInstance(MaApplication.getInstance()).route(
					currentReference, request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies contentId, noteId, noteMsisdn and optType from the Bundle into request data and hands
	 * the listener over as the object; a null Bundle throws inside the try and is only logged.
	 */
	public static String abetOrCancelNote(Context currentReference,
			RequestCallback listener, Bundle data) {
		String tempval = "";
		try {
			final RouterRequest request = RouterRequest
					.obtain(currentReference)
					.provider("provider_main")
					.action("action_reader_abetOrCancelNote")
					.data("contentId",
							data.getString("contentId"))
					.data("noteId",
							data.getString("noteId"))
					.data("noteMsisdn",
							data.getString("noteMsisdn"))
					.data("optType",
							data.getString("optType"))
					.object(listener);
			Router.getInstance(MaApplication.getInstance()).route(
					currentReference, request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempval;
	}
}
