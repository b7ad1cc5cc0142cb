/*
 * Returns the HybridHandler for a bridge method name, reusing one already registered on the
 * hosting activity or creating and registering a new one. A WebBaseActivity host gets a handler
 * chosen by method name; paper reader, paper picture and ResultDialog hosts only ever get a
 * CallTypeJSHandler. The activity is held weakly, and null results when it is gone or of none of
 * these types.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.app.Activity;

import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.shakelottery.ResultDialog;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.hybride.HybridHandler;

import java.lang.ref.WeakReference;

public class HybridHandlerManager {
	private WeakReference<Activity> mActivity;

	public HybridHandlerManager(Activity activity) {
		if(activity != null)
		{
			mActivity = new WeakReference<Activity>(activity);
		}
	}

	public HybridHandler createHybridHandler(String method) {
		CallTypeJSHandler callTypeHandler = null;
		FetchTypeJSHandler fetchTypeHandler = null;
		UrlTypeHandler urlTypeHandler = null;
		HybridHandler hybridHandler = null;

		if(mActivity != null && mActivity.get() != null)
		{
			if (mActivity.get() instanceof WebBaseActivity) {

				WebBaseActivity webBaseActivity = (WebBaseActivity) mActivity.get();
				// A handler cached under the method name is returned first, so repeated calls
				// share one instance per activity.
				hybridHandler = webBaseActivity.getHybridHandlerMap().get(method);
				if (null != hybridHandler) {
					return hybridHandler;
				}

				// A null method throws here. Each new handler is stored under its own type key,
				// e.g. fetch_type_task for FetchTypeJSHandler, matching the method that created it
				// so the next lookup hits the cache.
				if (method.equals("call_type_task")) {
					callTypeHandler = new CallTypeJSHandler(webBaseActivity);
					hybridHandler = callTypeHandler;
					webBaseActivity.addHybridHandler(callTypeHandler.getHandlerType(), hybridHandler);
					return hybridHandler;

				} else if (method.equals("fetch_type_task")) {
					fetchTypeHandler = new FetchTypeJSHandler(
							webBaseActivity);
					hybridHandler = fetchTypeHandler;
					webBaseActivity.addHybridHandler(
							fetchTypeHandler.getHandlerType(), hybridHandler);
					return hybridHandler;

				} else if (method.equals("url_task")) {
					// getHandlerType is called on the class here, not on the new instance.
					urlTypeHandler = new UrlTypeHandler();
					hybridHandler = urlTypeHandler;
					webBaseActivity.addHybridHandler(
							UrlTypeHandler.getHandlerType(), hybridHandler);
					return hybridHandler;
				}
			}
			// Not an else-if, so a WebBaseActivity with an unknown method still reaches these
			// checks. These hosts ignore the method when creating and store the handler under its
			// getHandlerType() key, so a lookup hits the cache only when method equals that key.
			if (mActivity.get() instanceof MnPaperRichReader) {
				MnPaperRichReader mnPaperRichReader = (MnPaperRichReader) mActivity.get();
				hybridHandler = mnPaperRichReader.getHybridHandlers().get(method);
				if (null != hybridHandler) {
					return hybridHandler;
				}

				callTypeHandler = new CallTypeJSHandler(mnPaperRichReader);
				hybridHandler = callTypeHandler;
				mnPaperRichReader.addHybridHandler(callTypeHandler.getHandlerType(),
						hybridHandler);
			}
			else if (mActivity.get() instanceof MnPaperPicture) {//添加原文图片相关页面
				MnPaperPicture mnPaperPictureReader = (MnPaperPicture) mActivity.get();
				hybridHandler = mnPaperPictureReader.getHybridHandlers().get(method);
				if (null != hybridHandler) {
					return hybridHandler;
				}
				callTypeHandler = new CallTypeJSHandler(
						mnPaperPictureReader);
				hybridHandler = callTypeHandler;
				mnPaperPictureReader.addHybridHandler(callTypeHandler.getHandlerType(),
						hybridHandler);
			}
			else if (mActivity.get() instanceof ResultDialog) {
				ResultDialog resultDialog = (ResultDialog) mActivity.get();
				hybridHandler = resultDialog.getHybridHandlers().get(method);
				if (null != hybridHandler) {
					return hybridHandler;
				}
				callTypeHandler = new CallTypeJSHandler(resultDialog);
				hybridHandler = callTypeHandler;
				// ResultDialog registers through registerHybridHandler instead of
				// addHybridHandler.
				resultDialog.registerHybridHandler(callTypeHandler.getHandlerType(), hybridHandler);
			}
		}

		return hybridHandler;
	}
}
