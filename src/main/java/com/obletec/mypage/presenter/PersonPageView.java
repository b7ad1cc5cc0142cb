/*
 * Builds and drives the personal page: the constructor inflates one layout, looks up its views,
 * registers itself with the shared MyPagePresenter and binds the presenter's current
 * PersonalPageModel. bindPageData fills the user header (guest or logged-in form, member badge,
 * level badge, sign-in view), then appends one inflated row per asset item and per behavior item,
 * each wired to a listener chosen by the item's id and URL type. onClick handles the fixed
 * entries: settings, recent reads, login, the user info page and the day/night switch, several
 * gated by a rapid-click throttle and a session-timeout check. The open* helpers launch web pages
 * with differing bundle flags.
 */
package com.obletec.mypage.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.UrlConfig;
import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.mypage.R;
import com.obletec.mypage.model.AssetDataModel;
import com.obletec.mypage.model.BehavorDataModel;
import com.obletec.mypage.model.CheckInModel;
import com.obletec.mypage.model.MessageInfoModel;
import com.obletec.mypage.model.PersonalPageModel;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.mypage.sign.DrawerSignViewImpl;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.message.view.CircleImageView;
import com.obletec.uilib.view.CircleView;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.ImageLoader;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人页面，根据PageData构造个人页面
 */
@NBSInstrumented
public class PersonPageView implements View.OnClickListener, Refreshable {

    /**
     * Used for inflation, resources, routing and toasts; the constructor also casts it to Activity
     * on KitKat and later, so it must be an Activity there.
     */
    Context context;

    /**
     * 页面数据
     */
    private PersonalPageModel pageData = null;

    /**
     * 数据管理对象
     */
    private MyPagePresenter dataManager = null;

    /**
     * Inflated from person_page in the constructor; every other view field is looked up inside it.
     */
    private View rootView;

    /**
     * Settings entry at the bottom of the page; it hosts the red point and is handled by the
     * mypage_foot branch of onClick.
     */
    private LinearLayout footView;

    static final String TAG = PersonPageView.class.getSimpleName();
    /**
     * One shared LayoutParams instance is passed to every asset and behavior row added by
     * bindAssetItems and bindBehaviorItems, so changing it affects all of those rows.
     */
    private LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    List<TextView> assetBadges = new ArrayList<TextView>();
    /**
     * bindBehaviorItems appends the unread-count TextView of each message row (behavior id 1)
     * here, so the list grows by one on every bind that contains such a row.
     */
    List<TextView> messageBadges = new ArrayList<TextView>();
    /**
     * Unread counts above this value are shown as the text "99+" instead of the number.
     */
    int maxBadgeCount = 99;

    private RelativeLayout recentlyReadLayout;

    LinearLayout assetsLayout;

    LinearLayout behaviorsLayout;

    LinearLayout otherLayout;

    private RelativeLayout dayNightLayout;

    private ImageView dayNightIcon;

    private TextView dayNightText;

    private TextView loginText;

    TextView userNameText;

    private ImageView memberIcon1;

    private ImageView memberIcon2;

    private FrameLayout upgradeLevelLayout;

    CircleImageView headerImage;

    private ImageView infoImage;

    private LinearLayout baseInfoLayout;

    DrawerSignViewImpl signView;

    private CircleView redPointIcon;

    private ScrawlDialog guidePopup;

    private boolean guideEnabled;

    private UserInforModel userInfo;

    private List<AssetDataModel> assetItems;

    private List<BehavorDataModel> behaviorItems;

    CheckInModel signInfo;

    MessageInfoModel messageInfo;

    private HashMap<String, View> viewCache = new HashMap<String, View>();

    private List<View> pendingViews = new ArrayList<View>();

    private List<View> visibleViews = new ArrayList<View>();

    private Boolean isLoading = false;

    /**
     * Holds the asset id of the row being built in bindAssetItems; it stays -1 until the first
     * asset row is bound and afterwards keeps the id of the last bound row.
     */
    int currentItemType = -1;

    /**
     * The y value at index 1 is the anchor for the wallet guide popup; showGuidePopup does nothing
     * unless it is positive.
     */
    int[] locationOnScreen = new int[2];

    /**
     * showGuidePopup requires this to be true before it computes a position; this class only reads
     * it.
     */
    boolean layoutDone = false;

    /**
     * Set to the asset row whose id is 5 (the row that gets the wallet listener); showGuidePopup
     * uses its height to offset the popup.
     */
    View firstAssetItem;

    /**
     * Scratch references for the row being inflated; each loop iteration in the bind methods
     * resets them to null after the row is added.
     */
    private View currentAssetView = null;
    private View currentBehaviorView = null;

    /**
     * Created lazily by showPermissionDialog and reused while the field is non-null;
     * dismissPermissionDialog clears the reference so the next request builds a new dialog.
     */
    ReaderAlertDialog permissionDialog;

    /**
     * 创建和初始化个人页面容器对象
     * 
     * @param context
     */
    public PersonPageView(Context context) {
        // Stored first because inflation and every later lookup read this.context.
        this.context = context;
        try {
            rootView = LayoutInflater.from(this.context).inflate(R.layout.person_page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener receives this page object, so it can reach the page's package-visible
        // fields once layout passes happen.
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        footView = (LinearLayout) rootView.findViewById(R.id.mypage_foot);

        recentlyReadLayout = (RelativeLayout) rootView.findViewById(R.id.recently_read);
        // Recent-reads entry; onClick routes it through the Router with provider_main.
        recentlyReadLayout.setOnClickListener(this);

        assetsLayout = (LinearLayout) rootView.findViewById(R.id.ll_assets);
        behaviorsLayout = (LinearLayout) rootView.findViewById(R.id.ll_behavors);
        otherLayout = (LinearLayout) rootView.findViewById(R.id.ll_other);

        dayNightLayout = (RelativeLayout) rootView.findViewById(R.id.rll_day_night);
        dayNightIcon = (ImageView) rootView.findViewById(R.id.day_night_iv);
        dayNightText = (TextView) rootView.findViewById(R.id.day_night_txt);
        // The day/night row toggles the theme through onClick; its label and icon are filled by
        // updateDayNightText at the end of bindPageData.
        dayNightLayout.setOnClickListener(this);

        loginText = (TextView) rootView.findViewById(R.id.tv_login);
        userNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        memberIcon1 = (ImageView) rootView.findViewById(R.id.iv_user_member_1);
        memberIcon2 = (ImageView) rootView.findViewById(R.id.iv_user_member_2);
        upgradeLevelLayout = (FrameLayout) rootView.findViewById(R.id.fl_user_upgrade_level);

        try {
            headerImage = (CircleImageView) rootView.findViewById(R.id.civ_header);
        } catch (Exception e) {
            e.printStackTrace();
        }

        infoImage = (ImageView) rootView.findViewById(R.id.person_page_info_img);
        baseInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_person_page_base_info);

        // 设置个人页顶部状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires an Activity context; infoImage is made visible only when the light
            // status bar call reports success, otherwise it keeps its layout visibility.
            if (StatusBarCompat.setLightStatusBar(((Activity) context).getWindow(), true)) {
                infoImage.setVisibility(View.VISIBLE);
            }
        }

        signView = (DrawerSignViewImpl) rootView.findViewById(R.id.drawer_sign_view);
        // The page itself is passed as the sign view's listener, which is why the sign view is
        // bound to this object rather than to a separate callback.
        signView.setSignListener(this);

        redPointIcon = (CircleView) footView.findViewById(R.id.redpoint_new_icon);
        // The red point is shown when any one of the five preference flags is set; the constructor
        // only turns it on, while updateRedPoint can also hide it.
        if (AppPreferences.isShowRedpointFemale() || AppPreferences.isShowRedpointMale()
                        || AppPreferences.isShowRedpointClientVersion()
                        || AppPreferences.isShowRedpointTts()
                        || LoginPreferences.hasShownAccountBindRedPoint()) {
            redPointIcon.setVisibility(View.VISIBLE);
        }

        // The presenter is a shared instance obtained per context; registering both listeners
        // before reading page data lets later presenter updates reach this page.
        dataManager = MyPagePresenter.getInstance(context);
        dataManager.setPageDataListener(new PageDataListenerImpl(this));
        dataManager.setViewListener(new PageDataUpdater(this));

        // bindPageData reads fields of this model directly, so the presenter must return a
        // non-null model here.
        pageData = dataManager.getPageData();

        // Binding runs after every view lookup above, because it writes to those views; the
        // settings click listener is attached only after binding.
        bindPageData(pageData);
        footView.setOnClickListener(this);
    }


    /**
     * 更新设置入口红点显示
     */
    public final void updateRedPoint() {
        // Same five-flag test as the constructor, but here the point is also hidden when none is
        // set; INVISIBLE keeps its space in the footer.
        if (AppPreferences.isShowRedpointFemale() || AppPreferences.isShowRedpointMale()
                        || AppPreferences.isShowRedpointClientVersion()
                        || AppPreferences.isShowRedpointTts()
                        || LoginPreferences.hasShownAccountBindRedPoint()) {
            redPointIcon.setVisibility(View.VISIBLE);
        } else {
            redPointIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the model's parts into fields first, because bindSignView, bindAssetItems,
     * bindBehaviorItems and onClick read those fields rather than the model. The header is touched
     * only when userInfo is non-null, while asset and behavior rows are bound in both cases; each
     * call appends rows without removing earlier ones.
     */
    void bindPageData(PersonalPageModel pageData) {
        userInfo = pageData.userInfo;
        messageInfo = pageData.messageInfo;
        signInfo = pageData.checkInModel;
        assetItems = pageData.assetItems;
        behaviorItems = pageData.behaviorItems;
        UserInforModel mUserInfor = userInfo;
        if (mUserInfor != null) {
            // An identifiedId of "-1" marks the guest form: the sign view, name, member icons and
            // level badge are hidden, and the header shows the model's default icon with a login
            // prompt.
            if ("-1".equals(mUserInfor.identifiedId)) {
                signView.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.VISIBLE);
                userNameText.setVisibility(View.GONE);
                memberIcon1.setVisibility(View.GONE);
                memberIcon2.setVisibility(View.GONE);
                upgradeLevelLayout.setVisibility(View.GONE);
                headerImage.setImageResource(mUserInfor.defaultIcon);
                // Guests keep the info block clickable so onClick can send them to the login page.
                baseInfoLayout.setOnClickListener(this);
            } else {
                loginText.setVisibility(View.GONE);
                headerImage.setVisibility(View.VISIBLE);
                userNameText.setVisibility(View.VISIBLE);
                // Both member icons are hidden first; bindMemberBadge then shows at most one of
                // them, so a user with no matching member data ends with none.
                memberIcon1.setVisibility(View.GONE);
                memberIcon2.setVisibility(View.GONE);
                String userName = mUserInfor.userName;
                String headUrl = mUserInfor.userHeadUrl;
                String headUrlForOther = mUserInfor.userHeadUrlForOther;
                // Both head URLs are saved to preferences before any check, so an empty value from
                // the server overwrites the stored one.
                AppPreferences.setUserHeadUrl(headUrl);
                AppPreferences.setUserHeadUrlForOther(headUrlForOther);
                // A non-empty URL is loaded and stored as the local head URL; an empty one shows
                // the bundled placeholder and stores "" so no stale URL remains.
                if (!TextUtils.isEmpty(headUrl)) {
                    loadHeadImage(headUrl);
                    LoginPreferences.setLocalHeadUrl(headUrl);
                } else {
                    headerImage.setImageResource(R.drawable.slip_img_userhead);
                    LoginPreferences.setLocalHeadUrl("");
                }
                // An empty name leaves whatever text the view already holds.
                if (!TextUtils.isEmpty(userName)) {
                    userNameText.setText(userName);
                }
                bindMemberBadge(mUserInfor);
                bindUpgradeLevel(mUserInfor);
                baseInfoLayout.setOnClickListener(this);
                // The sign view is made visible only for logged-in users; the guest branch hides
                // it.
                bindSignView();
                new StringBuilder("mUserInfor.mIdentifiedId=").append(mUserInfor.identifiedId);
            }
        }
        bindAssetItems();
        bindBehaviorItems();

        // Runs last so the day/night label matches the current preference even when userInfo is
        // null.
        updateDayNightText();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Every return path in this method calls onClickEventExit first, pairing it with this
        // enter call for the tracing engine.
        NBSEventTraceEngine.onClickEventEnter(v,this);
        int id = v.getId();
        if (id == R.id.mypage_foot) {
            // The rapid-click throttle is checked before the session check, so a quick double tap
            // neither opens settings twice nor triggers a second re-login.
            if (ClickThrottle.isRapidClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (isBusyAndNotify()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            MainRouter.launchSettings(context);
            PerformanceTracker.trackEvent(context, "person_setting");
        } else if (id == R.id.recently_read) {
            if (ClickThrottle.isRapidClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (isBusyAndNotify()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // The local copy shadows the field only to pass the same context to both the request
            // and the route call.
            Context context = this.context;
            try{
                RouterRequest request = RouterRequest.create(
                        context)
                        .provider("provider_main")
                        .action("action_main_launch_recentread");
                // Routing errors are printed and swallowed, and the click is still tracked
                // afterwards.
                Router.getInstance(MaApplication.getInstance()).route(context,request)
                        .execute();
            }catch(Exception e){
                e.printStackTrace();
            }
            PerformanceTracker.trackEvent(context, "recently_read_click");
        } else if (id == R.id.fl_assets) {
            // These rows carry the tag "login" when their item's identifiedId is "-1"; any other
            // tag leaves the click without action here.
            final String assetTag = v.getTag().toString();
            if (assetTag.equals("login")) {
                MainRouter.launchLoginPage(context);
            }
        } else if (id == R.id.ll_behavors) {
            final String behaviorTag = v.getTag().toString();
            if (behaviorTag.equals("login")) {
                MainRouter.launchLoginPage(context);
            }
        } else if (id == R.id.ll_person_page_base_info) {
            // Guests go straight to login without the session check; logged-in users are first
            // checked for a timed-out session.
            if ((userInfo != null) && "-1".equals(userInfo.identifiedId)) {
                MainRouter.launchLoginPage(context);
            } else {
                if (isBusyAndNotify()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Falls back to MY_INDEX_URL when userInfo is null or its userInfoUrl is empty.
                String url = "";
                if (userInfo != null) {
                    url = userInfo.userInfoUrl;
                }
                if (TextUtils.isEmpty(url)) {
                    url = UrlConfig.MY_INDEX_URL;
                }
                // Same two flags that openWebpageWithRefresh sets.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_need_refresh", true);
                bundle.putBoolean("is_from_personal_page", true);
                MainRouter.launchCommonWebpage(context, url, bundle);
            }
        } else if (id == R.id.rll_day_night) {
            // Leaving night mode happens at once: the floating window manager reapplies the
            // display mode, the flag flips from true to false and the label updates. Entering
            // night mode instead goes through an overlay permission check on the current activity,
            // with a callback bound to this page.
            boolean isNightTheme = AppPreferences.isNightTheme();
            if (isNightTheme) {
                FloatingWindowManager.getInstance().applyDisplayMode();
                AppPreferences.setNightTheme(isNightTheme ? false : true);
                updateDayNightText();
            } else {
                ActivityStack stack = ActivityStack.getInstance();
                Activity currentActivity = stack.getCurrentActivity();
                PermissionUtils.checkOverlayPermission(currentActivity,
                                new PermissionCallback(PersonPageView.this));
            }

            // The logged label is the mode being switched to: "Night" when the theme was day
            // before the click, "Day" when it was night.
            Map<String, String> map = new HashMap<>();
            if (!isNightTheme) {
                map.put("dayNight_click", "Night");
            } else {
                map.put("dayNight_click", "Day");
            }
            PerformanceTracker.trackEventWithParamsAndValue(context,
                            "presonalPage_clickDayNight", map,
                            0);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns true when the session has timed out; in that case it starts an automatic re-login
     * and shows a "processing" toast, and callers abandon the click.
     */
    public final boolean isBusyAndNotify() {
        boolean busy = MainRouter.isSessionTimeOut(AppConfig.getContext());
        if (busy) {
            MainRouter.reAuthenticateAutoLogin(AppConfig.getContext(), true);
            ToastUtil.showToast(context.getApplicationContext(),
                            context.getString(R.string.mine_processing));
        }
        return busy;
    }

    /**
     * 获取页面根节点对象
     * 
     * @return
     */
    public final View getRootView() {
        return rootView;
    }

    /**
     * The same placeholder drawable serves as both the loading and the error image, so a failed
     * download shows the default head.
     */
    void loadHeadImage(String url) {
        ImageLoader.Builder builder = new ImageLoader.Builder();
        builder.setImageView(headerImage);
        builder.setUrl(url);
        builder.setDefaultImageRes(R.drawable.slip_img_userhead);
        builder.setErrorImageRes(R.drawable.slip_img_userhead);
        ImageLoader imageLoader = builder.build();
        imageLoader.load();
    }

    /**
     * space 1 means an asset row and space 2 a behavior row; the item id then picks the fallback
     * image. Example: space 2 with id 1 uses slip_icon_msg for loading and error. Any other space
     * or id pairing sets no fallback, so only the URL is loaded.
     */
    private static void loadItemIcon(ImageView imageView, String url, int space, int id) {
        ImageLoader.Builder builder = new ImageLoader.Builder();
        builder.setImageView(imageView);
        builder.setUrl(url);
        // space: 1 为资产项，2 为行为项
        if (space == 1) {
            if (id == 5) {
                builder.setDefaultImageRes(R.drawable.slip_icon_wallet);
                builder.setErrorImageRes(R.drawable.slip_icon_wallet);
            } else if (id == 6) {
                builder.setDefaultImageRes(R.drawable.slip_icon_buy);
                builder.setErrorImageRes(R.drawable.slip_icon_buy);
            }
        } else if (space == 2) {
            if (id == 7) {
                builder.setDefaultImageRes(R.drawable.slip_icon_ask);
                builder.setErrorImageRes(R.drawable.slip_icon_ask);
            } else if (id == 1) {
                builder.setDefaultImageRes(R.drawable.slip_icon_msg);
                builder.setErrorImageRes(R.drawable.slip_icon_msg);
            } else if (id == 13) {
                builder.setDefaultImageRes(R.drawable.slip_icon_vip);
                builder.setErrorImageRes(R.drawable.slip_icon_vip);
            } else if (id == 2) {
                builder.setDefaultImageRes(R.drawable.slip_icon_grow);
                builder.setErrorImageRes(R.drawable.slip_icon_grow);
            }
        }
        ImageLoader imageLoader = builder.build();
        imageLoader.load();
    }

    /**
     * Does nothing when either userMemberType or experienceState is empty, leaving both icons as
     * the caller set them. experienceState "1" uses memberIcon1 and accepts types "1" to "4"; any
     * other state uses memberIcon2 with the trial drawables and accepts only "1" to "3". Example:
     * state "2" with type "4" maps to no case, so memberIcon2 is shown and then hidden by the
     * default branch.
     */
    void bindMemberBadge(UserInforModel mUserInfor) {
        int type = -1;
        if (mUserInfor != null) {
            String userMemberType = mUserInfor.userMemberType;
            String experienceState = mUserInfor.experienceState;
            if ((!TextUtils.isEmpty(userMemberType)) && (!TextUtils.isEmpty(experienceState))) {
                if (experienceState.equals("1")) {
                    memberIcon2.setVisibility(View.GONE);
                    memberIcon1.setVisibility(View.VISIBLE);
                    if ("1".equals(userMemberType)) {
                        type = 0;
                    } else if ("2".equals(userMemberType)) {
                        type = 1;
                    } else if ("3".equals(userMemberType)) {
                        type = 2;
                    } else if ("4".equals(userMemberType)) {
                        type = 3;
                    }

                    switch (type) {
                        case 0:
                            memberIcon1.setBackgroundResource(R.drawable.kindle_member);
                            break;
                        case 1:
                            memberIcon1.setBackgroundResource(R.drawable.supreme_member);
                            break;
                        case 2:
                            memberIcon1.setBackgroundResource(R.drawable.supreme_member);
                            break;
                        case 3:
                            memberIcon1.setBackgroundResource(R.drawable.ordinary_member);
                            break;
                        default:
                            memberIcon1.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    memberIcon1.setVisibility(View.GONE);
                    memberIcon2.setVisibility(View.VISIBLE);
                    if ("1".equals(userMemberType)) {
                        type = 0;
                    } else if ("2".equals(userMemberType)) {
                        type = 1;
                    } else if ("3".equals(userMemberType)) {
                        type = 2;
                    }

                    switch (type) {
                        case 0:
                            memberIcon2.setBackgroundResource(R.drawable.kindle_member_in_trial);
                            break;
                        case 1:
                            memberIcon2.setBackgroundResource(R.drawable.supreme_member_in_trial);
                            break;
                        case 2:
                            memberIcon2.setBackgroundResource(R.drawable.supreme_member_in_trial);
                            break;
                        default:
                            memberIcon2.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Parses the level string and picks a badge one step below it: levels 2 to 10 map to
     * gradle_lv1 to gradle_lv9, and any level above 10 uses gradle_lv10. Example: "5" gives
     * gradle_lv4. Levels of 1 or less, empty strings and non-numeric text hide the badge; a null
     * userInfo leaves it unchanged.
     */
    final void bindUpgradeLevel(UserInforModel mUserInfor) {
        if (mUserInfor != null) {
            String userUpgradeLevel = mUserInfor.userUpgradeLevel;
            if (!TextUtils.isEmpty(userUpgradeLevel)) {
                try {
                    int level = Integer.parseInt(userUpgradeLevel);
                    if (level <= 1) {
                        upgradeLevelLayout.setVisibility(View.GONE);
                        return;
                    }
                    if (level > 10) {
                        upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv10);
                    } else {
                        switch (level) {
                            case 2:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv1);
                                break;
                            case 3:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv2);
                                break;
                            case 4:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv3);
                                break;
                            case 5:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv4);
                                break;
                            case 6:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv5);
                                break;
                            case 7:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv6);
                                break;
                            case 8:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv7);
                                break;
                            case 9:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv8);
                                break;
                            case 10:
                                upgradeLevelLayout.setBackgroundResource(R.drawable.gradle_lv9);
                                break;
                            default:
                                break;
                        }
                    }
                    upgradeLevelLayout.setVisibility(View.VISIBLE);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    upgradeLevelLayout.setVisibility(View.GONE);
                }
            } else {
                upgradeLevelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one main_assets_item row per asset and appends it to assetsLayout in list order.
     * Guest items get the tag "login" and this page as listener; other items get a listener chosen
     * by asset id and URL type.
     */
    private void bindAssetItems() {
        if (assetItems != null && assetItems.size() > 0) {
            for (int i = 0; i < assetItems.size(); i++) {
                AssetDataModel assetModel = assetItems.get(i);
                currentItemType = assetModel.assetId;
                try {
                    currentAssetView = View.inflate(context, R.layout.main_assets_item, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ImageView item_iv = (ImageView) currentAssetView
                                .findViewById(R.id.item_iv);
                final TextView item_tv_title = (TextView) currentAssetView
                                .findViewById(R.id.item_tv_title);
                currentAssetView.findViewById(R.id.rl_btn);
                final TextView detail = (TextView) currentAssetView.findViewById(R.id.item_tv_detail);
                final TextView item_tv_btn = (TextView) currentAssetView
                                .findViewById(R.id.item_tv_btn);
                View gapLine = currentAssetView.findViewById(R.id.item_vv_line);
                
                // The separator line is shown only under the last asset row. Example: with three
                // items only index 2 shows it.
                if(i == assetItems.size()-1){
                    gapLine.setVisibility(View.VISIBLE);
                }else{
                    gapLine.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(assetModel.iconUrl)) {
                    loadItemIcon(item_iv, assetModel.iconUrl,
                                    1, assetModel.assetId);
                } else {
                    item_iv.setImageResource(assetModel.iconResId);
                }
                // A missing title removes the title view with GONE, unlike the balance below.
                if (!TextUtils.isEmpty(assetModel.title)) {
                    item_tv_title.setText(assetModel.title);
                } else {
                    item_tv_title.setVisibility(View.GONE);
                }

                // INVISIBLE rather than GONE keeps the row's height when there is no balance.
                if (TextUtils.isEmpty(assetModel.balance)) {
                    detail.setVisibility(View.INVISIBLE);
                } else {
                    detail.setText(assetModel.balance);
                }
                // An empty recharge text hides the button; for signed-in items the button then
                // also gets no listener.
                String buttonTxt = assetModel.rechargeText;

                if (!TextUtils.isEmpty(buttonTxt)) {
                    item_tv_btn.setText(buttonTxt);
                } else {
                    item_tv_btn.setVisibility(View.GONE);
                }
                if (assetModel.identifiedId.equals("-1")) {
                    currentAssetView.setTag("login");
                    currentAssetView.setOnClickListener(this);
                } else {
                    String url = assetModel.assetUrl;
                    String rechargeUrl = assetModel.rechargeUrl;
                    // Asset id 5 gets the wallet listener and id 6 its own listener regardless of
                    // URL type; other ids use assetUrlType, where 0 selects AssetClickListener and
                    // any other value AssetUrlClickListener.
                    if (currentItemType == 5) {
                        currentAssetView.setOnClickListener(new WalletClickListener(this));
                    } else if (currentItemType == 6) {
                        currentAssetView.setOnClickListener(new AssetClickListener2(this, url));
                    } else {
                        if (assetModel.assetUrlType == 0) {
                            currentAssetView.setOnClickListener(new AssetClickListener(this, url));
                        } else {
                            currentAssetView.setOnClickListener(new AssetUrlClickListener(this, url));
                        }
                    }
                    if (!TextUtils.isEmpty(buttonTxt)) {
                        // rechargeUrlType 0 and 2 have dedicated listeners; every other value
                        // falls back to ItemClickListener with the same recharge URL.
                        if (assetModel.rechargeUrlType == 0) {
                            item_tv_btn.setOnClickListener(new AssetDetailClickListener(this,
                                            rechargeUrl));
                        } else if (assetModel.rechargeUrlType == 2) {
                            item_tv_btn.setOnClickListener(new TicketRechargeClickListener(this,
                                            rechargeUrl));
                        } else {
                            item_tv_btn.setOnClickListener(new ItemClickListener(this, rechargeUrl));
                        }
                    }
                }
                
                assetsLayout.addView(currentAssetView, itemParams);
                // Records the row with asset id 5 as the guide anchor; if several items share that
                // id, the last one wins.
                if (currentItemType == 5) {
                    firstAssetItem = currentAssetView;
                }
                currentAssetView = null;
            }
        }
    }

    /**
     * Inflates one main_behavors_item row per behavior item and places it in behaviorsLayout or
     * otherLayout. Missing title or description make the view INVISIBLE so row heights stay equal.
     */
    private void bindBehaviorItems() {
        if (behaviorItems != null && behaviorItems.size() > 0) {
            for (int i = 0; i < behaviorItems.size(); i++) {
                BehavorDataModel behaviorModel = behaviorItems.get(i);
                int id = behaviorModel.behavorId;
                try {
                    currentBehaviorView = View.inflate(context, R.layout.main_behavors_item, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ImageView item_iv = (ImageView) currentBehaviorView
                                .findViewById(R.id.item_iv);
                final TextView item_tv_title = (TextView) currentBehaviorView
                                .findViewById(R.id.item_tv_title);
                final TextView item_tv_detail = (TextView) currentBehaviorView
                                .findViewById(R.id.item_tv_detail);
                final TextView tv_message_count = (TextView) currentBehaviorView
                                .findViewById(R.id.message_conunt);
                if (!TextUtils.isEmpty(behaviorModel.iconUrl)) {
                    loadItemIcon(item_iv, behaviorModel.iconUrl, 2,
                                    behaviorModel.behavorId);
                } else {
                    item_iv.setImageResource(behaviorModel.defaultIcon);
                }
                if (!TextUtils.isEmpty(behaviorModel.title)) {
                    item_tv_title.setText(behaviorModel.title);
                } else {
                    item_tv_title.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(behaviorModel.description)) {
                    item_tv_detail.setText(behaviorModel.description);
                } else {
                    item_tv_detail.setVisibility(View.INVISIBLE);
                }
                // 消息项显示未读数
                if (id == 1) {
                    messageBadges.add(tv_message_count);
                    if (messageInfo.unreadMessageCount <= 0) {
                        tv_message_count.setVisibility(View.INVISIBLE);
                    } else if (messageInfo.unreadMessageCount > maxBadgeCount) {
                        tv_message_count.setText("99+");
                        tv_message_count.setBackgroundResource(R.drawable.message_red_bg);
                    } else if (messageInfo.unreadMessageCount > 0
                                    && messageInfo.unreadMessageCount <= 9) {
                        tv_message_count.setText("" + messageInfo.unreadMessageCount);
                        tv_message_count.setBackgroundResource(R.drawable.message_red_single);
                    } else {
                        tv_message_count.setText("" + messageInfo.unreadMessageCount);
                        tv_message_count.setBackgroundResource(R.drawable.message_red_two);
                    }
                }

                String url = behaviorModel.behaviorUrl;
                int urlType = behaviorModel.urlType;
                int behavorId = behaviorModel.behavorId;
                // Guest rows route through onClick by the "login" tag; for other rows id 7 and id
                // 1 have dedicated listeners, and every other id gets a listener built from its
                // URL type, URL and id.
                if (behaviorModel.identifiedId.equals("-1")) {
                    currentBehaviorView.setTag("login");
                    currentBehaviorView.setOnClickListener(this);
                } else {
                    if (behavorId == 7) {
                        currentBehaviorView.setOnClickListener(new BehaviorClickListener(this,
                                        behavorId));
                    } else if (behavorId == 1) {
                        currentBehaviorView.setOnClickListener(new MessageCenterClickListener(this,
                                        behavorId));
                    } else {
                        currentBehaviorView.setOnClickListener(new PageActionClickListener(this,
                                        urlType, url, behavorId));
                    }
                }

                // A non-empty actionType other than "0" sends the row to otherLayout; an empty or
                // "0" actionType keeps it in behaviorsLayout.
                if ((!TextUtils.isEmpty(behaviorModel.actionType))
                                && (!behaviorModel.actionType.equals("0"))) {
                    otherLayout.addView(currentBehaviorView, itemParams);
                } else {
                    behaviorsLayout.addView(currentBehaviorView, itemParams);
                }
                new StringBuilder("id=")
                        .append(id)
                        .append(" has add,mactiontype = ")
                        .append(behaviorModel.actionType);
                currentBehaviorView = null;
            }
        }
    }

    /**
     * The label and icon name the mode the toggle switches to: in night theme they show the day
     * entry, otherwise the night entry.
     */
    public final void updateDayNightText() {

        if (AppPreferences.isNightTheme()) {
            dayNightText.setText(context.getResources().getString(R.string.read_modle_day));
            dayNightIcon.setImageResource(R.drawable.slip_icon_day);
        } else {
            dayNightText.setText(context.getResources().getString(R.string.read_modle_night));
            dayNightIcon.setImageResource(R.drawable.slip_icon_night);
        }
    }

    /**
     * Shows the wallet guide only after layout has run, the anchor's y is positive and a wallet
     * row exists. The popup sits one third of that row's height above the anchor: y 600 with a
     * 150-pixel row gives 550. A new dialog is built on each qualifying call, but it is shown only
     * when the guide is enabled and the wallet guide preference says it has not been shown.
     */
    public final void showGuidePopup() {
        boolean hasShownWalletGuide = AppPreferences.isHasShowWalletGuide();
        if (layoutDone && (locationOnScreen[1] > 0) && firstAssetItem != null) {
            int location = locationOnScreen[1] - firstAssetItem.getHeight() / 3; 
            guidePopup = new ScrawlDialog(context,location);
            if (guideEnabled && !hasShownWalletGuide && !guidePopup.isShowing()) {
                guidePopup.show();
            }
        }
    }

    /**
     * Called only from the logged-in branch of bindPageData, after signInfo has been copied from
     * the model.
     */
    final void bindSignView() {
        signView.setVisibility(View.VISIBLE);
        signView.setSignState(signInfo);
    }

    /**
     * Delegates to the presenter, which refreshes only when online; results come back through the
     * listeners registered in the constructor.
     */
    @Override
    public final void refresh() {
        if (dataManager != null) {
            dataManager.refreshIfOnline();
        }
    }

    public final void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog = null;
        }
    }

    /**
     * Gates showGuidePopup; when false the popup is built but not shown.
     */
    public final void setGuideEnabled(boolean enable) {
        guideEnabled = enable;
    }

    /**
     * 弹出悬浮窗权限提示对话框
     */
    void showPermissionDialog(Activity activity) {
        // The dialog is built once with the first activity passed in; later calls reuse it until
        // dismissPermissionDialog clears the field. If it is already showing, the call does
        // nothing, so texts, listeners and the tracking event are not repeated.
        if (permissionDialog == null) {
            permissionDialog = new ReaderAlertDialog(activity, (byte) 0);
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.setTitleText(context.getResources().getString(R.string.permission_dialog_title));
            String message = context.getResources().getString(R.string.permission_dialog_message_alert_permission);
            permissionDialog.setMessage(message);
            // Both buttons and the back key get listeners bound to this page, so their handling
            // can reach the page's state.
            permissionDialog.setPositiveButton(context.getResources().getString(R.string.permission_dialog_positive_button),
                            new PermissionPositiveListener(this, activity))
                    .setNegativeButton(context.getResources().getString(R.string.permission_dialog_negative_button),
                            new PermissionNegativeListener(this));
            permissionDialog.setBackListener(new DialogCancelCallback(this));
            permissionDialog.show();
            PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
        }
    }

    /**
     * 统计资产项或行为项的点击
     */
    void trackItemClick(String space, int itemId) {
        String eventId = null;
        if (!TextUtils.isEmpty(space) && space.equals("assets")) {
            eventId = "person_assetItem_ID" + itemId + "_click";
        } else if (!TextUtils.isEmpty(space) && space.equals("behaviors")) {
            eventId = "person_behaviorItem_ID" + itemId + "_click";
        }
        if (!TextUtils.isEmpty(eventId)) {
            PerformanceTracker.trackEvent(context, eventId);
        }
    }

    /**
     * Differs from openWebpage only by the refresh flag.
     */
    void openWebpageWithRefresh(String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_need_refresh", true);
        bundle.putBoolean("is_from_personal_page", true);
        MainRouter.launchCommonWebpage(context, url, bundle);
    }

    void openWebpage(String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_personal_page", true);
        MainRouter.launchCommonWebpage(context, url, bundle);
    }

    /**
     * Opens the page with no title bar and refresh turned off; unlike the other helpers it does
     * not mark the page as coming from the personal page.
     */
    void openMyspacePageWithoutTitle(String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromMyspace", true);
        bundle.putBoolean("supportRefresh", false);
        bundle.putBoolean("hide_title_bar", true);
        bundle.putBoolean("load_nointernethtml", true);
        MainRouter.launchCommonWebpage(context, url, bundle);
    }

    void openMyspacePage(String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromMyspace", true);
        bundle.putBoolean("is_from_personal_page", true);
        MainRouter.launchCommonWebpage(context, url, bundle);
    }

    /**
     * Unlike the other helpers this goes through the Router, passing the URL as the "webpageUrl"
     * parameter and the flags as extras; routing errors are printed and swallowed.
     */
    void openRechargeWebpage(String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_personal_page", true);
        bundle.putBoolean("isFromMyspace", true);
        Context context = this.context;
        try {
            RouterRequest request = RouterRequest.create(context)
                    .provider("provider_main")
                    .extras(bundle)
                    .param("webpageUrl", url)
                    .action("action_main_launch_recharge_webpage");
            Router.getInstance(MaApplication.getInstance()).route(context, request)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
