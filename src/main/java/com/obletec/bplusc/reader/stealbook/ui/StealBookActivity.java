/*
 * Runs a radar-style screen that finds the device position, asks the server for nearby users
 * around it, and shows them in batches of up to eight avatars that fade in one after another.
 * Location results come back through locationCallback, and presenter results come back through
 * handler. The static helpers take the activity as an argument so that the handler, listeners and
 * callbacks can drive it. userList holds users that were fetched but not yet shown, and each shown
 * batch is removed from its front. Shaking the device shows the next batch, or sends a new request
 * once the list is empty, but only while canSearch is set.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.cache.ResponseCache;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.login.UserInfo;
import com.obletec.bplusc.presenter.MsisdnHeaderPresenter;
import com.obletec.bplusc.presenter.SearchRequestPresenter;
import com.obletec.bplusc.presenter.VisitCountPresenter;
import com.obletec.bplusc.presenter.model.SearchUserByLBSInfo;
import com.obletec.bplusc.presenter.nativerequest.searchUserByLBS;
import com.obletec.bplusc.presenter.parser.SearchUserByLBSParser;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.bplusc.reader.stealbook.location.LocationCallback;
import com.obletec.bplusc.reader.stealbook.location.LocationHelper;
import com.obletec.bplusc.shakelottery.ShakeDetector;
import com.obletec.bplusc.appcore.AppConfig;
import com.neusoft.track.util.Logger;
import com.renvilia.reader.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StealBookActivity extends SupportActivity {

    /**
     * 起始索引
     */
    private final int startIndex = 0;
    private int configValue;

    /**
     * 屏幕上最多显示的用户个数
     */
    private final int pageSize = 8;
    
    /**
     * 搜索背景图
     */
    private ImageView searchBgView;

    /**
     * 搜索动画动态条
     */
    private ImageView searchAnimationView;

    /**
     * “我”动态条
     */
    private ImageView myselfView;
    
    /**
     * 搜索范围背景View
     */
    private FrameLayout scanFlowLayout;

    /**
     * 左右箭头
     */
    ImageView arrowLeft;
    /**
     * Made visible together with arrowLeft in startArrowAnimation, which then plays
     * arrowRightAnimation on it.
     */
    ImageView arrowRight;
    
    /**
     * 箭头动画
     */
    Animation arrowLeftAnimation;
    /**
     * startArrowAnimation starts both arrow animations first and then attaches listeners that set
     * arrowAnimationDone.
     */
    Animation arrowRightAnimation;

    /**
     * 页面内容容器
     */
    private FrameLayout contentLayout;

    /**
     * 雷达内容视图
     */
    private View radarView;

    /**
     * 供扫描的按钮
     */
    ImageButton scanButton;

    /**
     * 放附近的人头像
     */
    private RelativeLayout nearbyUsersLayout;

    /**
     * 当前没有用户显示
     */
    boolean noUserShown = false;

    /**
     * 是否允许搜索
     */
    boolean canSearch = false;

    /**
     * 重定位标识
     */
    boolean needRelocation = false;

    /**
     * 箭头是否播放完毕
     */
    boolean arrowAnimationDone = false;
    
    /**
     * 是否是第一次搜索
     */
    boolean firstSearch = true;

    /**
     * 维度
     */
    double latitude = 0.0;

    /**
     * 经度
     */
    double longitude = 0.0;

    /**
     * 初始请求起始index
     */
    int requestStart = 1;

    /**
     * 每次请求的用户个数
     */
    private final int requestCount = 16;
    /**
     * 屏幕上剩余未显示的用户信息
     */
    ArrayList userList = new ArrayList();

    /**
     * 要出现的人头前几个User所用到的透明度动画
     */
    private ArrayList alphaAnimations = new ArrayList();

    /**
     * Started in onCreate, and started again by sendSearchRequest whenever needRelocation is set.
     * onDestroy destroys it and sets it to null.
     */
    LocationHelper locationHelper;

    /**
     * Set to this activity in onCreate. It is used for toasts, for building avatar views and for
     * reading resource strings.
     */
    Context context;

    /**
     * 对手机摇晃状态进行检测
     */
    private ShakeDetector shakeDetector;

    /**
     * 震动
     */
    private Vibrator vibrator;

    /**
     * 访客数View
     */
    private TextView guestCountText;

    /**
     * 筛选正则表达式
     */
    private Pattern numberPattern;

    /**
     * 附近用户头像的位置
     */
    private UserPositionProvider positionProvider; 

    /**
     * 访客数提交
     */
    private VisitCountPresenter visitPresenter;

    /**
     * 访客数获取
     */
    private MsisdnHeaderPresenter nearbyPresenter;

    /**
     * 探书请求
     */
    private SearchRequestPresenter requestPresenter;

    /**
     * Visible only when UserInfo reported a positive visit count at creation; otherwise it stays
     * INVISIBLE and keeps its space in the layout.
     */
    private LinearLayout guestCountLayout;

    /** 访客数点击事件处理 **/
    private View.OnClickListener guestCountClickListener = new GuestCountClickListener(this);

    /**
     * All three presenters are built with this handler, so their results come back to the activity
     * through it.
     */
    private Handler handler = new StealBookHandler(this);

    /**
     * Passed to LocationHelper in onCreate, which reports location results to it.
     */
    private LocationCallback locationCallback = new SearchLocationCallback(this);

    /**
     * 根据请求序号取出搜索结果并显示附近的用户
     */
    static void showSearchResult(StealBookActivity activity, long reqSequence) {
        // Old avatars are removed before anything else, so every result is drawn on an empty
        // layout.
        activity.clearNearbyUsers();
        Logger.debug("xr", "[StealBookActivity] showUsers 1 reqSequence = " + reqSequence);
        // Looks up the parsed response by request sequence. If the cache holds nothing, userList
        // keeps its previous contents and userNum counts those leftovers.
        XmlParser.Node result = ResponseCache.get(searchUserByLBS.class, Long.valueOf(reqSequence));
        if (result != null) {
            activity.userList = new SearchUserByLBSParser().parse(result);
            // The cached node is cleared once its users have been copied into userList.
            result.clear();
        }
        int userNum = activity.userList.size();
        Logger.debug("xr", "[StealBookActivity] showUsers 2 userNum = " + userNum);
        // An empty result on the first search shows the empty-radar background and allows shaking
        // again. On a later search it restarts from index 1 and requests again, and canSearch
        // stays false until that result arrives.
        if (userNum == 0) {
            Logger.debug("xr", "[StealBookActivity] showUsers 3 isFirstSearch = " + activity.firstSearch);
            if (activity.firstSearch) {
                activity.noUserShown = true;
                activity.showNoUserBackground();
                activity.canSearch = true;
                Toast.makeText(activity.context, activity.getString(R.string.steal_no_user_text),
                        Toast.LENGTH_LONG).show();
            } else {
                Logger.debug("xr", "[StealBookActivity] showUsers 4 reSearch from first");
                activity.requestStart = 1;
                activity.sendSearchRequest();
            }
        } else {
            activity.canSearch = true;
            // Sorted by ascending numeric distance, so the closest users fill the first slots and
            // the first batch.
            Collections.sort(activity.userList, activity.new UserDistanceComparator());
            // Shows at most pageSize users. For example, 16 results show 8 now and leave 8 for the
            // next shake, while 5 results show all 5.
            if (userNum >= activity.pageSize) {
                activity.showUsers(activity.pageSize);
            } else {
                activity.showUsers(userNum);
            }
        }
    }

    /**
     * 重新鉴权后再次请求
     */
    static void reAuthAndTryAgain(StealBookActivity activity, Message message) {
        Logger.debug("xr", "[StealBookActivity] reAuthAndTryAgain");
        // Error handling starts only when dismissDialogs(null) returns false. The status code from
        // message.arg1 is passed as a string, with a ReAuthListener bound to this activity.
        if (!ErrorDialogManager.dismissDialogs(null)) {
            new ErrorDialogManager(activity.context).handleErrorStatus(String.valueOf(message.arg1), new ReAuthListener(activity));
        }
    }

    /**
     * 播放左右箭头动画
     */
    static void startArrowAnimation(StealBookActivity activity) {
        Logger.debug("xr", "[StealBookActivity] startArrowAnimation");
        // The arrows are made visible before their animations start, so the animations play on
        // views that can be seen.
        activity.arrowLeft.setVisibility(View.VISIBLE);
        activity.arrowRight.setVisibility(View.VISIBLE);
        activity.arrowRight.startAnimation(activity.arrowRightAnimation);
        activity.arrowLeft.startAnimation(activity.arrowLeftAnimation);
        activity.arrowLeftAnimation.setAnimationListener(new LeftArrowAnimationListener(activity));
        activity.arrowRightAnimation.setAnimationListener(new RightArrowAnimationListener(activity));
    }

    /**
     * Sets the flag and always returns true.
     */
    static boolean setArrowAnimationDone(StealBookActivity activity) {
        activity.arrowAnimationDone = true;
        return true;
    }

    /**
     * 换一批附近的用户，没有剩余用户时重新请求
     */
    static void changeOtherUsers(StealBookActivity activity) {
        // Removes the current avatars whether or not any users remain.
        activity.clearNearbyUsers();
        int userListSize = activity.userList.size();
        // With nothing left to show, a new request is sent using whatever requestStart currently
        // holds.
        if (userListSize == 0) {
            Logger.debug("xr", "[StealBookActivity] changeOtherUsers userList.size == 0");
            activity.sendSearchRequest();
        } else {
            Logger.debug("xr", "[StealBookActivity] changeOtherUsers userList.size != 0");
            // For example, 11 remaining users show 8 and leave 3; a later shake then shows those
            // 3.
            if (userListSize >= activity.pageSize) {
                activity.showUsers(activity.pageSize);
            } else {
                activity.showUsers(userListSize);
            }
        }
    }

    /**
     * Marks later empty results as "search again from the start" instead of "nobody nearby", and
     * always returns false.
     */
    static boolean clearFirstSearch(StealBookActivity activity) {
        activity.firstSearch = false;
        return false;
    }

    /**
     * Allows shakes to trigger searches again, and always returns true.
     */
    static boolean enableSearch(StealBookActivity activity) {
        activity.canSearch = true;
        return true;
    }

    /**
     * 窗体初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws, so this must stay above the next layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        this.setContentView(R.layout.single_title);
        this.setTitleBarSearchVisibility(View.GONE);
        configValue = AppConfig.getConfigValue();
        // Matches names made only of digits. showUsers uses it to mask long numeric names.
        numberPattern = Pattern.compile("[0-9]+");
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setOnShakeListener(new ShakeListener());
        locationHelper = new LocationHelper(getApplicationContext(),
                locationCallback);
        // Supplies one RelativeLayout.LayoutParams per avatar slot. showUsers reads them by the
        // same index as users and animations.
        positionProvider=new UserPositionProvider(context);
        visitPresenter = new VisitCountPresenter(handler);
        nearbyPresenter = new MsisdnHeaderPresenter(handler);
        requestPresenter = new SearchRequestPresenter(handler);
        vibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        this.setTitleBarText(getString(R.string.steal_book_title));
        Logger.debug("Orwen","setTitle : " + getClass().toString());

        contentLayout = (FrameLayout) findViewById(R.id.activity_content);
        // Inflated without a parent, so it gets its layout params when it is added to
        // contentLayout further down.
        radarView = LayoutInflater.from(this).inflate(R.layout.radar_content,
                null);

        scanButton = (ImageButton) radarView.findViewById(R.id.scan_button);
        guestCountLayout = (LinearLayout) radarView
                .findViewById(R.id.guest_count_layout);

        guestCountText = (TextView) radarView
                .findViewById(R.id.guest_count_view);
        guestCountLayout.setOnClickListener(guestCountClickListener);
        nearbyUsersLayout = (RelativeLayout) radarView
                .findViewById(R.id.nearby_users_layout);
        scanFlowLayout = (FrameLayout) radarView.findViewById(R.id.stealbook_scan_flow_layout);
        // The scan area fills the radar but stops above the arrows. Its bottom margin is the arrow
        // bottom margin plus half the scan button height, for example 40px + 120px/2 = 100px.
        RelativeLayout.LayoutParams scanFlowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scanFlowParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.stealbook_arrow_margin_bottom)
                + getResources().getDimensionPixelSize(R.dimen.stealbook_scan_button_height)/2;
        scanFlowLayout.setLayoutParams(scanFlowParams);
        arrowLeft = (ImageView) radarView.findViewById(R.id.steal_arrow_left);
        arrowRight = (ImageView) radarView.findViewById(R.id.steal_arrow_right);

        searchBgView = (ImageView) radarView.findViewById(R.id.steal_search_bg);
        myselfView = (ImageView) radarView.findViewById(R.id.myself);
        searchAnimationView = (ImageView) radarView.findViewById(R.id.search_animation_view);

        contentLayout.addView(radarView);
       
        // Reads the visit count from the UserInfo singleton. resetVisitCount sets it back to zero
        // when the screen is left.
        int visitCount = UserInfo.getInstance().visitCount;
        Logger.debug("xr", "[StealBookActivity] initVisitCount() visitCount = " + visitCount);
        if (visitCount > 0) {
            guestCountText.setText(String.format(
                    this.getString(R.string.guest_count_text),
                    String.valueOf(visitCount)));
            guestCountLayout.setVisibility(View.VISIBLE);
        } else {
            guestCountLayout.setVisibility(View.INVISIBLE);
        }
        /**
         * 搜索时候的透明度动画
         */
        Animation alphaAnimation0 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation0.setFillAfter(true);
        alphaAnimations.add(alphaAnimation0);
        Animation alphaAnimation1 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation1.setFillAfter(true);
        alphaAnimation1.setStartOffset(300);
        alphaAnimations.add(alphaAnimation1);
        Animation alphaAnimation2 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setStartOffset(600);
        alphaAnimations.add(alphaAnimation2);
        Animation alphaAnimation3 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation3.setFillAfter(true);
        alphaAnimation3.setStartOffset(900);
        alphaAnimations.add(alphaAnimation3);
        Animation alphaAnimation4 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation4.setFillAfter(true);
        alphaAnimation4.setStartOffset(1200);
        alphaAnimations.add(alphaAnimation4);
        Animation alphaAnimation5 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation5.setFillAfter(true);
        alphaAnimation5.setStartOffset(1500);
        alphaAnimations.add(alphaAnimation5);
        Animation alphaAnimation6 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation6.setFillAfter(true);
        alphaAnimation6.setStartOffset(1800);
        alphaAnimations.add(alphaAnimation6);
        Animation alphaAnimation7 = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha_show);
        alphaAnimation7.setFillAfter(true);
        alphaAnimation7.setStartOffset(2100);
        alphaAnimations.add(alphaAnimation7);
        // This listener sits on the eighth animation, which is started only when showUsers places
        // an eighth avatar.
        alphaAnimation7.setAnimationListener(new LastUserAnimationListener(this));

        noUserShown = false;
        // The radar sweep starts at once, before any location or search result exists.
        startRadarAnimation();
        Logger.debug("xr", "[StealBookActivity] initArrowAnimation");
      
        final float arrowWidth = getResources().getDimensionPixelSize(
                R.dimen.stealbook_arrow_width);
        // The arrow layout waits for a pre-draw pass of the scan button, once sizes are known. The
        // listener is registered only when the observer is non-null.
        ViewTreeObserver viewTreeObserver = scanButton.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver
                    .addOnPreDrawListener(new ArrowPreDrawListener(this, arrowWidth));
        }

        Logger.debug("xr", "[StealBookActivity] startSearchUser startLocation");
        //打开定位功能开始定位
        locationHelper.startLocation();

    }
    /**
     * Shakes are ignored while canSearch is false, which is the case before the first result and
     * while a request is pending. Without a network the user only sees a toast. Otherwise the
     * device vibrates, the radar and arrows restart, and the next batch is shown or fetched.
     */
    private final class ShakeListener implements ShakeDetector.OnShakeListener {
        @Override
        public final void onShake() {
            Logger.debug("xr",
                    "[StealBookActivity] OnShakeListener isCanSearch = "
                            + canSearch);
            if (canSearch) {
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    Logger.debug("xr",
                            "[StealBookActivity] OnShakeListener NetWork disConnect");
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                } else {
                    vibrate();
                    startRadarAnimation();
                    startArrowAnimation(StealBookActivity.this);
                    // Cleared because a new batch or request is now in progress.
                    noUserShown = false;
                    changeOtherUsers(StealBookActivity.this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shakes are detected only between onResume and onPause, so a screen in the background
        // never starts a search.
        shakeDetector.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vibrator != null) {
            Logger.debug("xr", "[StealBookActivity] onPause vibrator.cancel");
            // Stops any vibration still running when the screen leaves the foreground.
            vibrator.cancel();
        }
        shakeDetector.stop();
    }

    /*****************************************************************************************************************
     * 方法三：开启扫描动画
     ****************************************************************************************************************/
    private void startRadarAnimation() {
        // Undoes showNoUserBackground by restoring the normal background and the sweep view. The
        // animations are loaded fresh on each call.
        searchBgView.setBackgroundResource(R.drawable.steal_bg1);
        searchAnimationView.setVisibility(View.VISIBLE);

        Animation myRotaSelfAnimation = AnimationUtils.loadAnimation(this,
                R.anim.steal_myself_anim);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.steal_search_anim);
        // A linear interpolator keeps the sweep turning at a constant speed instead of easing in
        // and out.
        animation.setInterpolator(new LinearInterpolator());

        myselfView.startAnimation(myRotaSelfAnimation);
        searchAnimationView.startAnimation(animation);
    }

    /*****************************************************************************************************************
     * 方法四：显示无人状态的图片
     ****************************************************************************************************************/

    final void showNoUserBackground() {
        // Each view is null-checked because onDestroy sets these fields to null.
        if (searchBgView != null) {
            searchBgView.setBackgroundResource(R.drawable.steal_bg2);
        }
        if (searchAnimationView != null) {
            searchAnimationView.clearAnimation();
            searchAnimationView.setVisibility(View.GONE);
        }
    }

    /* 做sendSearchUserByLBSRequest请求 */
    final void sendSearchRequest() {
        Logger.debug("xr",
                "[StealBookActivity] sendSearchUserByLBSRequest isNeedReLocation = "
                        + needRelocation);
        // Cleared first so that shakes are ignored until showSearchResult or enableSearch sets it
        // again.
        canSearch = false;
        // When a new position is needed, locating starts and no request is sent in this call.
        if (needRelocation) {
            Logger.debug("xr",
                    "[StealBookActivity] sendSearchUserByLBSRequest startLocation");
            locationHelper.startLocation();
        } else {
            Logger.debug("xr",
                    "[StealBookActivity] sendSearchUserByLBSRequest requestStart = "
                            + requestStart);
            Bundle data = new Bundle();
            Map<String, String> heads = new HashMap<String, String>();
            // The header map carries the MSISDN from LoginHelper2 and is put into the bundle as a
            // serializable HashMap.
            String msisdn = LoginHelper2.getMsisdn();
            heads.put("x-obletec-msisdn", msisdn);
            data.putSerializable("hesders", (HashMap<String, String>) heads);
            // Parameters in order: latitude, longitude, local time as yyyyMMddHHmmss, start index
            // and count. For example, the first request asks for 16 users starting at index 1.
            String MessageParams[] = new String[] { String.valueOf(latitude),
                    String.valueOf(longitude),
                    new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(
                            System.currentTimeMillis())),
                    String.valueOf(requestStart), String.valueOf(requestCount) };
            data.putString("latitude", MessageParams[0]);
            data.putString("longitude", MessageParams[1]);
            data.putString("uploadTime", MessageParams[2]);
            data.putString("start", MessageParams[3]);
            data.putString("count", MessageParams[4]);
            requestPresenter.sendRequest(data);
        }
    }

    /**
     * 
     * 方法五：删除附近显示人头
     */
    final void clearNearbyUsers() {
        if (nearbyUsersLayout != null) {
            int DataContentsSize = nearbyUsersLayout.getChildCount();
            // Animations on each avatar are cleared before the views are removed, so fill-after
            // fades from the old batch do not stay attached.
            for (int i = 0; i < DataContentsSize; i++) {
                View target = nearbyUsersLayout.getChildAt(i);
                target.clearAnimation();
            }
            nearbyUsersLayout.removeAllViews();
        }
    }

    private void showUsers(int count) {
    	// The caller must pass a count no larger than pageSize, the size of userList, or the
    	// number of positions. The same index i picks the slot, the user and the fade-in delay.
    	ArrayList itemPositions = positionProvider.getPositions();
    	
        for (int i = 0; i < count; i++) {
            NearbyUserView dataContent = new NearbyUserView(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemPositions.get(i);
            SearchUserByLBSInfo userByLBSInfo = (SearchUserByLBSInfo) userList.get(i);
            Animation showAim = (Animation) alphaAnimations.get(i);
            boolean isAddToView = false;
            dataContent.setLayoutParams(params);
            String cmccHeadUrl = userByLBSInfo.getHeadUrl();
            String cmccName = userByLBSInfo.getUserName();
            String distance = userByLBSInfo.getDistance();
            String nickName = userByLBSInfo.getNickName();
            String mobileName = userByLBSInfo.getMsisdn();
            // A user without an MSISDN gets no avatar, so its slot stays empty, but it is still
            // removed from userList at the end.
            if (mobileName != null && !"".equals(mobileName)) {
                isAddToView = true;
                // An empty display name falls back to the MSISDN, which then goes through the same
                // masking as any other name.
                if (cmccName == null || "".equals(cmccName)) {
                    cmccName = mobileName;
                }
                // A name made only of digits and longer than 10 characters loses its last four
                // characters, which are replaced by one "*". For example, "12345678901" becomes
                // "1234567*".
                if (numberPattern.matcher(cmccName).matches() && cmccName.length() > 10) {
                    cmccName = cmccName.substring(0, cmccName.length() - 4)
                            + "*";
                }
                // The click listener receives the masked name and the converted distance, together
                // with the raw MSISDN.
                distance = convertDistance(distance);
                dataContent.setUserInfo(cmccHeadUrl, cmccName, distance, nickName);
                dataContent.setOnClickListener(new NearbyUserClickListener(this, cmccName, distance, mobileName));
            }
            if (isAddToView) {
                dataContent.startAnimation(showAim);
                if (nearbyUsersLayout != null) {
                    nearbyUsersLayout.addView(dataContent);
                }
            }
        }
        // Removes the whole batch from the front of userList, including users that were skipped. A
        // later shake therefore starts with the next unseen user.
        removeShownUsers(count);
    }

    /** 将距离（米）转换为显示文本 **/
    private String convertDistance(String originalDistance) {
        // The input is returned unchanged when parsing fails, for example for null or non-numeric
        // text; the exception is only logged.
        String targetDistance = originalDistance;
        try {
            long lDistance = Long.parseLong(originalDistance);
            Logger.debug("xr", "[StealBookActivity] convertDistance lDistance = "
                    + lDistance);
            // Exactly 0 metres uses a dedicated string instead of a number.
            if (0 == lDistance) {
                targetDistance = context.getResources().getString(
                        R.string.stealBook_distance_is_0);
            } else if (0 < lDistance && lDistance <= 999) {
                // From 1 to 999 metres the value is shown as whole metres, for example 350 becomes
                // "350" plus the metre unit.
                targetDistance = lDistance
                        + context.getResources().getString(
                                R.string.stealBook_distance_unit_metre);
            } else if (999 < lDistance && lDistance < 100000) {
                // From 1000 to 99999 metres the value is rounded to a tenth of a kilometre. For
                // example, 1250 gives round(12.5) = 13, so 1.3 km, and 2040 gives round(20.4) =
                // 20, so 2.0 km.
                double count = Math.round(lDistance / 100d) / 10d;
                targetDistance = count
                        + context.getResources().getString(
                                R.string.stealBook_distance_unit_kilometres);
                String strDouble = String.valueOf(count);
                int iPointIndex = strDouble.indexOf(".");
                // A result that ends in ".0" is shown as a whole number, so 2.0 km becomes "2"
                // plus the kilometre unit.
                if (iPointIndex > 0 && "0".equals(strDouble.substring(iPointIndex + 1))) {
                	targetDistance = (long) count + context.getResources().getString(
                            R.string.stealBook_distance_unit_kilometres);
                }
            } else if (100000 <= lDistance && lDistance < 10000000) {
                // From 100 km up to just under 10000 km, integer division drops the remainder, for
                // example 123456 metres becomes 123 km.
                targetDistance = (lDistance / 1000)
                        + context.getResources().getString(
                                R.string.stealBook_distance_unit_kilometres);
            } else if (10000000 <= lDistance) {
                targetDistance = context
                        .getResources()
                        .getString(
                                R.string.stealBook_distance_greater_than_10000_kilometres);
            } else {
                // Only negative values reach this branch, and they are shown unchanged.
                targetDistance = originalDistance;
            }
        } catch (Exception e) {
            Logger.error("xr", "[StealBookActivity] convertDistance Exception = "
                    + e.toString());
        }
        return targetDistance;
    }

    /**
     * 
     * 方法六：在展示附近人头像的地方，删除已经显示过的人头像的数据。
     */
    private void removeShownUsers(int count) {
        // Removing index 0 count times drops the first count entries in order. count must not
        // exceed the list size, or remove throws.
        for (int i = 0; i < count; i++) {
            userList.remove(0);
        }
    }

    public final void vibrate() {
        if (vibrator != null) {
            // A 400 ms pulse that confirms the shake was accepted.
            vibrator.vibrate(400);
        }
    }

    private final class UserDistanceComparator implements Comparator {
        @Override
        public final int compare(Object obj1, Object obj2) {
            long dis1 = -1;
            long dis2 = -1;
            // A distance that fails to parse stays -1 and sorts first. Each distance is parsed on
            // its own, so one failure does not affect the other.
            try {
                dis1 = Long.parseLong(((SearchUserByLBSInfo) obj1).getDistance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dis2 = Long.parseLong(((SearchUserByLBSInfo) obj2).getDistance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Orders the users by ascending distance.
            return dis1 < dis2 ? -1 : (dis1 == dis2 ? 0 : 1);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("xr", "[StealBookActivity] onDestroy");
        // Runs before visitPresenter is destroyed and set to null below, because resetVisitCount
        // sends its request through that presenter.
        resetVisitCount();
        if (locationHelper != null) {
            locationHelper.destroy();
            locationHelper = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if (visitPresenter != null) {
            visitPresenter.destroy();
            visitPresenter = null;
        }
        if (nearbyPresenter != null) {
            nearbyPresenter.destroy();
            nearbyPresenter = null;
        }
        if (requestPresenter != null) {
            requestPresenter.destroy();
            requestPresenter = null;
        }

        if (nearbyUsersLayout != null) {
            nearbyUsersLayout.removeAllViews();
            nearbyUsersLayout = null;
        }
        if (searchBgView != null) {
            searchBgView.setBackgroundDrawable(null);
            searchBgView = null;
        }
        if (searchAnimationView != null) {
            searchAnimationView.setBackgroundDrawable(null);
            searchAnimationView = null;
        }
        if (myselfView != null) {
            myselfView.setBackgroundDrawable(null);
            myselfView = null;
        }
        // Requests garbage collection after the views and helpers above have been released.
        System.gc();
        super.onDestroy();
    }
    /* 按钮响应 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The switch reads the key code from the event rather than the keyCode argument.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            // Back resets and submits the visit count, finishes the screen and consumes the key so
            // the default back handling does not also run.
            resetVisitCount();
            finish();
            ret = true;
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    @Override
    public void onBackClickListener() {
        // The title bar back button gets the same visit-count reset as the hardware back key
        // before the default handling runs.
        resetVisitCount();
        super.onBackClickListener();
    }

    private void resetVisitCount() {
        UserInfo userInfo = UserInfo.getInstance();
        // The shared count is zeroed so that a later visit shows no stale guest number. It is then
        // submitted through visitPresenter, which must still be non-null at this point.
        userInfo.visitCount = 0;
        new StringBuilder("[UserInfoParser] setVisitCount visitCount = ").append(userInfo.visitCount);
        visitPresenter.sendRequest();
    }

}
