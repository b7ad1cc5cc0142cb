/*
 * Shows the user's Migu coin balances and three tabbed lists of records. onCreate writes the
 * account name, account type and URL host from the intent into SdkUtil. It then builds the cast,
 * recharge and largess pages for the pass id inside a ViewPager and styles the tab strip. Each
 * onResume reloads the balances through PayInfoQuery and loads the current tab's page with a fresh
 * timestamp, and selecting a tab refreshes that page. Public static accessors let other code read
 * and set this activity's fields and views, such as currentTab, needsRefresh, active and the
 * balance texts.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.dialog.PagerSlidingTabStrip;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import internal.AppInfo;
import internal.AsyncHttpTask;
import internal.BudgetDetailPage;
import internal.BudgetPagerAdapter;
import internal.CastReportPage;
import internal.LargessReportPage;
import com.cmcc.util.LogUtil;
import internal.PayInfo;
import internal.PayInfoClient;
import app.pay.internal.PayInfoQuery;
import internal.PayInfoRequest;
import internal.RechargeReportPage;
import internal.SdkException;
import internal.SdkUtil;

@SuppressLint("HandlerLeak")
public class MyMiGuActivity extends BaseActivity {
	
	private Context context;
	private TextView titleText, donateMiguText, chargedMiguText, totalMiguText, keyManageText;
	private TextView expiredNumText;
	private LinearLayout expiredTipLayout;
	private ImageView backImage;
	private Button chargeButton;
	private String accountNo;
	/**
	 * Set true once a balance query succeeds, and can also be set through setHasLoaded.
	 */
	private boolean hasLoaded;
	
	private Intent launchIntent;

	private long totalMigu, donatedMigu, chargedMigu;
	private String passId;
	private String accountName;
	
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;		
	private ViewPager viewPager;
	/**
	 * Starts as "0" and can be changed only through setSourceCode. channelCode below is only ever
	 * read.
	 */
	private String sourceCode= "0";
	
	private String channelCode = "0";
	/**
	 * Index into fragments and titles: 0 is cast, 1 is recharge, 2 is largess. onResume loads the
	 * page at this index.
	 */
	private int currentTab = 0;
	
	private ArrayList<String> titles;
	private ArrayList<BudgetDetailPage> fragments;
	private BudgetPagerAdapter pagerAdapter;
	private CastReportPage castFragment;
	private RechargeReportPage rechargeFragment;
	private LargessReportPage largessFragment;
	
	//记录是否处于本页
	private boolean active = true;
	//是否需要刷新
	private boolean needsRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(SdkUtil.getLayoutId(context, "pay_activity_my_migu"));
		
		titleText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_title_name"));
		titleText.setText(SdkUtil.getStringId(context, "mymiguactivity"));
		donateMiguText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_donate_migu"));
		chargedMiguText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_charged_migu"));
		totalMiguText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_total_migu"));
		keyManageText = (TextView) findViewById(SdkUtil.getViewId(context, "tv_key_manage"));
		
		expiredNumText = (TextView)findViewById(SdkUtil.getViewId(context, "tv_expired_num"));
		expiredTipLayout = (LinearLayout) findViewById(SdkUtil.getViewId(context, "ll_tip_expired"));
		expiredTipLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting item 0 and then item 1 moves to the recharge page. Passing through 0
				// first makes the pager change pages even when page 1 is already showing.
				viewPager.setCurrentItem(0);
				viewPager.setCurrentItem(1);
			}
		});
		
		chargeButton = (Button) findViewById(SdkUtil.getViewId(context, "btn_charge"));
		
		keyManageText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyMiCenterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		chargeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChargeMiguMoneyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		backImage = (ImageView) findViewById(SdkUtil.getViewId(context, "iv_title_back"));
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabStrip = (PagerSlidingTabStrip) findViewById(SdkUtil.getViewId(context, "tabs_budget_details"));
		viewPager = (ViewPager) findViewById(SdkUtil.getViewId(context, "vp_budget_details"));
		
		titles = new ArrayList<String>();
		fragments = new ArrayList<BudgetDetailPage>();
		
		titles.add(getString(SdkUtil.getStringId(context, "cast_report")));
		titles.add(getString(SdkUtil.getStringId(context, "recharge_report")));
		titles.add(getString(SdkUtil.getStringId(context, "largess_report")));
		
		// Account name, account type (default 1) and URL host are stored in SdkUtil before any
		// page or query is built. The other screens in this document read the name and type back
		// from there.
		accountName = getIntent().getStringExtra("accountName");
		SdkUtil.setAccountName(context, accountName);
		int start = getIntent().getIntExtra("accountType", 1);
		SdkUtil.setAccountType(context, start);
		SdkUtil.setUrlHost(context,getIntent().getStringExtra("urlHost"));

		passId = getIntent().getStringExtra("passId");
		// All three pages are built for the same pass id.
		castFragment = new CastReportPage(context, passId);		
		largessFragment = new LargessReportPage(context, passId);
		rechargeFragment = new RechargeReportPage(context,passId);
		// The order here must match titles: cast, then recharge, then largess. rechargeFragment is
		// added second even though it is created third.
		fragments.add(castFragment);
		fragments.add(rechargeFragment);
		fragments.add(largessFragment);
		
		pagerAdapter = new BudgetPagerAdapter(fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		
		displayMetrics = getResources().getDisplayMetrics();
		
		//tab样式
		tabStrip.indicatorColor = getResources().getColor(SdkUtil.getColorId(context, "main_theme_color"));
		tabStrip.invalidate();
		tabStrip.pager = viewPager;
		
		// The adapter is set above, so this check fails only if that order changes. The page
		// listener and the tab list both depend on it.
		if (tabStrip.pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		tabStrip.pager.setOnPageChangeListener(tabStrip.pageListener);
		tabStrip.notifyDataSetChanged();
		// A tab selection records the index and calls refresh with a timestamp, whereas onResume
		// calls load. The two paths use different page methods.
		tabStrip.onTabSelectedListener = new PagerSlidingTabStrip.OnTabSelectedListener() {

			@Override
			public void onTabSelected(int position) {
				currentTab = position;
				fragments.get(position).refresh(currentTimestamp());
			}
		};
		
		
		// Each style field is assigned directly and then followed by invalidate or
		// updateTabStyles, so the strip redraws or rebuilds its tabs with the new value.
		tabStrip.dividerColor = 0;
		tabStrip.invalidate();
		// Units are converted to pixels with the screen density. At density 2.0, the 1dp underline
		// becomes 2 px and the 2dp indicator becomes 4 px. The 15sp text size also takes the font
		// scale into account.
		tabStrip.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, displayMetrics);
		tabStrip.invalidate();
		
		tabStrip.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, displayMetrics);
		tabStrip.invalidate();
		tabStrip.tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics);
		tabStrip.updateTabStyles();
		tabStrip.tabTypefaceStyle = 0;
		tabStrip.updateTabStyles();
		
		tabStrip.indicatorColor = getResources().getColor(SdkUtil.getColorId(context, "main_theme_color"));
		tabStrip.invalidate();
		tabStrip.shouldExpand = true;
		tabStrip.notifyDataSetChanged();
		
		tabStrip.tabTextColor = getResources().getColor(SdkUtil.getColorId(context, "main_text_color"));
		tabStrip.updateTabStyles();
		tabStrip.selectedTabTextColor = getResources().getColor(SdkUtil.getColorId(context, "main_theme_color"));
		tabStrip.updateTabStyles();
	}

	@SuppressLint("SimpleDateFormat")
	private static String currentTimestamp() {

		// Builds a new formatter on each call in the default time zone. The output is 14 digits:
		// year, month, day, 24-hour hour, minute and second, with no separators.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		String dateStr = simpleDateFormat.format(date);
		return dateStr;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming marks the page active and clears needsRefresh, then reloads. A refresh
		// requested while the user was away is therefore covered by this reload.
		active = true;
		needsRefresh = false;
		loadPayInfo();
		fragments.get(currentTab).load(currentTimestamp());
	}
	
	private void loadPayInfo()
	{
		PayInfoQuery gm = new PayInfoQuery(context, passId);
		gm.query(new PayInfoQuery.Listener() {
			
			@Override
			public void onSuccess(PayInfo payinfo)
			{
				// The available coins fill the total text, the total-available coins fill the
				// charged text, and the total sent coins fill the donated text. Each value is
				// parsed, stored through a static setter and formatted.
				hasLoaded = true;
				totalMigu = Long.parseLong(payinfo.getAvailableMigu());
				setTotalMigu(MyMiGuActivity.this, totalMigu);
				totalMiguText.setText(SdkUtil.format(Long.valueOf(totalMigu)));
				chargedMigu = Long.parseLong(payinfo.getTotalAvailableMigu());
				setChargedMigu(MyMiGuActivity.this, chargedMigu);
				chargedMiguText.setText(SdkUtil.format(Long.valueOf(chargedMigu)));
				donatedMigu = Long.parseLong(payinfo.getTotalSendMigu());
				setDonatedMigu(MyMiGuActivity.this, donatedMigu);
				donateMiguText.setText(SdkUtil.format(Long.valueOf(donatedMigu)));
				
				// The expired count starts at 0. A null string or one that cannot be parsed also
				// leaves it at 0 and hides the tip. For example, "0.0" hides the tip, while "15"
				// shows it with the raw string inserted into expired_num.
				Double num = 0.0;
				try
				{
					if (payinfo.getTotalExpiredSendMigu() != null)
					{
						num = Double.parseDouble(payinfo.getTotalExpiredSendMigu());
					}					
				}
				catch (NumberFormatException e)
				{
					num = 0.0;
					LogUtil.error(e.getLocalizedMessage(), e);
				}
				if (num  == 0)
				{
					expiredTipLayout.setVisibility(View.GONE);
				}
				else
				{
					expiredTipLayout.setVisibility(View.VISIBLE);
					expiredNumText.setText(getString(SdkUtil.getStringId(context, "expired_num"), payinfo.getTotalExpiredSendMigu()));
				}
				
			}
			
			@Override
			public void onFaied(String desc, Dialog dialog) {
				
			}
		});
	}
	
	/**
	 * 设置是否需要刷新
	 */
	public static boolean markNeedsRefresh(MyMiGuActivity ctx)
	{
		// Only sets the flag and returns true. The next onResume clears it again.
		return ctx.needsRefresh = true;
	}
	
	/**
	 * 设置当前tab
	 */
	public static int setCurrentTab(MyMiGuActivity ctx, int tab)
	{
		// Callers must pass 0, 1 or 2, because onResume indexes fragments with this value.
		return ctx.currentTab = tab;
	}
	
	/**
	 * 获取当前tab
	 */
	public static int getCurrentTab(MyMiGuActivity ctx)
	{
		return ctx.currentTab;
	}
	
	/**
	 * 取消激活界面
	 */
	public static boolean deactivate(MyMiGuActivity ctx)
	{
		// Only clears the flag. onResume sets it back to true.
		return ctx.active = false;
	}
	
	/**
	 * 设置载入状态
	 */
	public static boolean setHasLoaded(MyMiGuActivity ctx, boolean flag)
	{
		return ctx.hasLoaded = flag;
	}
	
	/**
	 * 加载支付信息
	 */
	public static void loadPayInfoFor(MyMiGuActivity ctx)
	{
		// Runs the same balance query that onResume uses.
		ctx.loadPayInfo();
	}
	
	/**
	 * 获取ViewPager以备切换tab
	 */
	public static ViewPager getViewPager(MyMiGuActivity ctx)
	{
		return ctx.viewPager;
	}
	
	/**
	 * 查询获取支付信息
	 */
	private void sendQueryRequest()
	{
		// Builds the pay-info request by hand instead of going through PayInfoQuery. The request
		// gets the MD5 algorithm tag and a nonce from SdkUtil.randomNonce(20). It also gets a
		// digest of the pass id made with the biz key, and a signature over the request's sign
		// content made with the activate key. It is then posted as a single xml= form parameter to
		// the stored host.
		PayInfoClient payInfoClient = new PayInfoClient(context, passId);
		PayInfoClient.Listener onPayInfoReturnedListener = new PayInfoClient.Listener() {
			@Override
			public void onError(final String desc, Dialog dialog) {
			}
			
			@Override
			public void onSuccess(PayInfo payinfo) {
				// Shows the same values as loadPayInfo's callback, but assigns the fields directly
				// and does not set hasLoaded.
				totalMigu = Long.parseLong(payinfo.getAvailableMigu());
				totalMiguText.setText(SdkUtil.format(Long.valueOf(totalMigu)));
				chargedMigu = Long.parseLong(payinfo.getTotalAvailableMigu());
				chargedMiguText.setText(SdkUtil.format(Long.valueOf(chargedMigu)));
				donatedMigu = Long.parseLong(payinfo.getTotalSendMigu());
				donateMiguText.setText(SdkUtil.format(Long.valueOf(donatedMigu)));
				
				Double num = 0.0;
				try
				{
					if (payinfo.getTotalExpiredSendMigu() != null)
					{
						num = Double.parseDouble(payinfo.getTotalExpiredSendMigu());
					}					
				}
				catch (NumberFormatException e)
				{
					num = 0.0;
					LogUtil.error(e.getLocalizedMessage(), e);
				}
				if (num  == 0)
				{
					expiredTipLayout.setVisibility(View.GONE);
				}
				else
				{
					expiredTipLayout.setVisibility(View.VISIBLE);
					expiredNumText.setText(getString(SdkUtil.getStringId(context, "expired_num"), payinfo.getTotalExpiredSendMigu()));
				}
			}			
		};
		try
		{
			// The listener and the nonce are placed on the client before the request is built, and
			// the client's responseHandler is the one given to AsyncHttpTask.
			payInfoClient.listener = onPayInfoReturnedListener;
			PayInfoRequest getPassAndMiGuInfoRequest = new PayInfoRequest();
			// 摘要算法标识类型
			getPassAndMiGuInfoRequest.setDigestAlg("MD5");
			// 随机数
			payInfoClient.nonce = SdkUtil.randomNonce(20);
			getPassAndMiGuInfoRequest.setNonce(payInfoClient.nonce);
			// 消息摘要
			getPassAndMiGuInfoRequest.setIDValue(SdkUtil.digest(
					payInfoClient.passId.getBytes(), AppInfo.readBizKey()));
			// 消息签名
			getPassAndMiGuInfoRequest.setSign(SdkUtil.sign(
					SdkUtil.toSignContent(getPassAndMiGuInfoRequest), AppInfo.readActivateKey()));
			
			// 将参数编码成xml，通过AsyncHttpTask发出请求
			String xml = "xml" + "="
					+ SdkUtil.toXml(getPassAndMiGuInfoRequest);
			AsyncHttpTask.execute(xml, SdkUtil.getUrlHost(payInfoClient.context)
					+ "/query/queryNewPayInfo.do",
					1, payInfoClient.responseHandler);
		} catch (SdkException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		
	}
	
	public static void sendQueryRequestFor(MyMiGuActivity ctx)
	{
		ctx.sendQueryRequest();
	}
	
	public static TextView getKeyManageText(MyMiGuActivity ctx)
	{
		return ctx.keyManageText;
	}
	
	public static ArrayList<BudgetDetailPage> getFragments(MyMiGuActivity ctx)
	{
		return ctx.fragments;
	}
	
	public static boolean isNeedsRefresh(MyMiGuActivity ctx)
	{
		return ctx.needsRefresh;
	}
	
	public static Context getActivityContext(MyMiGuActivity ctx)
	{
		return ctx.context;
	}
	
	public static Intent getLaunchIntent(MyMiGuActivity ctx)
	{
		return ctx.launchIntent;
	}
	
	public static Intent setLaunchIntent(MyMiGuActivity ctx, Intent intent)
	{
		return ctx.launchIntent = intent;
	}
	
	public static String setSourceCode(MyMiGuActivity ctx, String sourceCode)
	{
		return ctx.sourceCode = sourceCode;
	}
	
	public static String getSourceCode(MyMiGuActivity ctx)
	{
		return ctx.sourceCode;
	}
	
	public static String getPassId(MyMiGuActivity ctx)
	{
		return ctx.passId;
	}
	
	public static String getChannelCode(MyMiGuActivity ctx)
	{
		return ctx.channelCode;
	}
	
	public static String getTimestamp()
	{
		// Gives other code the same 14-digit timestamp that the pages receive.
		return currentTimestamp();
	}
	
	public static TextView getTotalMiguText(MyMiGuActivity ctx)
	{
		return ctx.totalMiguText;
	}
	
	/**
	 * The three balance setters assign the field on the given activity and return the assigned
	 * value.
	 */
	public static long setTotalMigu(MyMiGuActivity ctx, long amount)
	{
		return ctx.totalMigu = amount;
	}
	
	public static long setChargedMigu(MyMiGuActivity ctx, long amount)
	{
		return ctx.chargedMigu = amount;
	}
	
	public static long setDonatedMigu(MyMiGuActivity ctx, long amount)
	{
		return ctx.donatedMigu = amount;
	}
	
	public static TextView getChargedMiguText(MyMiGuActivity ctx)
	{
		return ctx.chargedMiguText;
	}
	
	public static TextView getDonateMiguText(MyMiGuActivity ctx)
	{
		return ctx.donateMiguText;
	}
	
	public static String getAccountName(MyMiGuActivity ctx)
	{
		return ctx.accountName;
	}
	
	public static String getAccountNo(MyMiGuActivity ctx)
	{
		// Null until setAccountNo is called, because onCreate never sets it.
		return ctx.accountNo;
	}
	
	public static String setAccountNo(MyMiGuActivity ctx, String no)
	{
		return ctx.accountNo = no;
	}
	
	public static long getTotalMigu(MyMiGuActivity ctx)
	{
		return ctx.totalMigu;
	}
	
	public static long getChargedMigu(MyMiGuActivity ctx)
	{
		return ctx.chargedMigu;
	}
	
	public static long getDonatedMigu(MyMiGuActivity ctx)
	{
		return ctx.donatedMigu;
	}
	
	public static boolean isLoaded(MyMiGuActivity ctx)
	{
		// True after the first successful loadPayInfo or after setHasLoaded(ctx, true).
		return ctx.hasLoaded;
	}
	
	public static boolean isActive(MyMiGuActivity ctx)
	{
		return ctx.active;
	}
	
	public static TextView getExpiredNumText(MyMiGuActivity ctx)
	{
		return ctx.expiredNumText;
	}
	
	public static LinearLayout getExpiredTipLayout(MyMiGuActivity ctx)
	{
		return ctx.expiredTipLayout;
	}
}
