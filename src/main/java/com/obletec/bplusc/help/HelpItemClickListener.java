package com.obletec.bplusc.help;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class HelpItemClickListener implements AdapterView.OnItemClickListener 
{
	final HelpMainPage page;
	HelpItemClickListener(HelpMainPage page)
	{
		this.page = page;
	}
	/**
	 * Callback method to be invoked when an item in this AdapterView has been
	 * clicked.
	 * <p>
	 * Implementers can call getItemAtPosition(position) if they need to access
	 * the data associated with the selected item.
	 * 
	 * @param parent
	 *            The AdapterView where the click happened.
	 * @param view
	 *            The view within the AdapterView that was clicked (this will be
	 *            a view provided by the adapter)
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
        NBSEventTraceEngine.onItemClickEnter(view,position,this);
		try
		{
			if (position < page.titles.size())
			{
				String itemName = (String)page.titles.get(position);
				if (itemName.equals(page.getResources().getString(R.string.help_copright)))
				{
					Intent intent = new Intent(page, SimpleWebPage.class);
					intent.putExtra("URL",
							UrlConfig.statementUrl);
					intent.putExtra("isFromHelp", true);
					page.startActivity(intent);
				}
				// 投诉建议
				else if (itemName.equals(page.getResources().getString(R.string.help_complain)))
				{
					Intent intent = new Intent(page, SimpleWebPage.class);
					intent.putExtra("URL",
							UrlConfig.newBookListUrl);
					intent.putExtra("isFromHelp", true);
					page.startActivity(intent);
				}

				// 用户协议
				else if (itemName.equals(page.getResources().getString(R.string.help_protocal))) 
				{
					MiguLoginManager.getInstance().resumeWebView();
					Context ctx = page;
					MiguLoginManager.getInstance().showUserProtocol(ctx);
				}

				// 隐私声明
				else if (itemName.equals(page.getResources().getString(R.string.help_private))) 
				{
					Intent intent = new Intent(page, SimpleWebPage.class);
					intent.putExtra("URL", UrlConfig.privacyStatementUrl);
	                intent.putExtra("isFromHelp", true);
					page.startActivity(intent);
				}
				//账号注销
				else if (itemName.equals(page.getResources().getString(R.string.help_account_cancellation)))
				{
					if(LoginManager2.isLoggedIn())
					{
						//打点账号注销点击
						PerformanceTracker.trackEvent(page, "apk_account_cancellation_click");
		
						CancelAccountCallback callBack = new CancelAccountCallback(this);
						MiguLoginManager.getInstance().cancelAccount(callBack);
					}
					else
					{
						Context ctx = page;
						MiguLoginManager.getInstance().showLoginPage();
					}
				}
				else
				{
					Intent intent = new Intent(page, HelpPage.class);
					intent.putExtra("page", position);
					intent.putExtra("page_name", itemName);
					page.startActivity(intent);
				}
			}
		}
		catch (Exception e)
		{
		}
        NBSEventTraceEngine.onItemClickExit();
	}
}
