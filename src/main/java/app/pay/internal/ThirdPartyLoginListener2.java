/*
 * Receives ShareSDK results for a third-party login (Sina Weibo, WeChat or QQ) started from the
 * login screen. Only action type 8 is acted on. Completion maps the platform name to WEIBO, WECHAT
 * or QQ and passes the user id, that name and the token to the activity. Cancel and error each
 * show a message and broadcast result 102303 through PayHelper. For other action types, onComplete
 * only calls activity.l, which cancel and error also call first.
 */
package app.pay.internal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.LogUtil;

import java.util.HashMap;

public final class ThirdPartyLoginListener2 implements PlatformActionListener
{
	private LoginActivity activity;
	/**
	 * Passed to activity.c on completion; its values are not interpreted in this class.
	 */
	private int loginType;

	public ThirdPartyLoginListener2(LoginActivity activity, int loginType)
	{
		this.activity = activity;
		this.loginType = loginType;
	}

	@Override
	public final void onCancel(final Platform platform, final int type)
			{
				activity.l();
				// 8: user info request
				if(8 == type)
				{
					LogUtil.info("doThirdLogin ", platform.getName() + " Login onCancel ...");
					activity.c("授权取消");
					PayHelper.broadcastUnionAuthResult(activity.p, LoginActivity.B(activity), null, 102303, "授权取消");
				}
			}

	@Override
	public final void onComplete(final Platform platform, final int type, final HashMap<String, Object> map)
			{
				if(8 == type)
				{

					final PlatformDb platformDb = platform.getDb();
					final String userId = platformDb.getUserId();
					String name2 = platform.getName();
					final String token = platformDb.getToken();
					// Names other than these three pass through unchanged as the platform returned
					// them.
					if(name2.equals(SinaWeibo.NAME))
					{
						name2 = "WEIBO";
					}
					else if(name2.equals(Wechat.NAME))
					{
						name2 = "WECHAT";
					}
					else if(name2.equals(QQ.NAME))
					{
						name2 = "QQ";
						LogUtil.info("figureurl_1 " + map.get("figureurl_1").toString());
					}
					// The result of c(loginType) goes to LoginActivity.a before the four-argument
					// a call, which also receives A(activity).
					LoginActivity.a(activity, activity.c(loginType));
					LoginActivity.a(activity, userId, name2, token, LoginActivity.A(activity));
				}
				else
				{
					activity.l();
				}
			}

	@Override
	public final void onError(final Platform platform, final int type, final Throwable throwable)
			{
				activity.l();
				if(8 == type)
				{
					LogUtil.info("doThirdLogin ", platform.getName() + " Login onError ...");
					activity.c("授权失败");
					PayHelper.broadcastUnionAuthResult(activity.p, LoginActivity.B(activity), null, 102303, "授权取消");
				}
				// The throwable is logged for every action type, not only type 8.
				LogUtil.error(throwable.getLocalizedMessage(), throwable);
			}
}
