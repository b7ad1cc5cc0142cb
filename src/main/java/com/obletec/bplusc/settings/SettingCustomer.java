/*
 * Builds a settings screen as a list of rows, each a RelativeLayout whose TextView shows a left
 * icon and a right arrow, and wires each row to a click-listener object that holds this activity.
 * onCreate loads the icons, sizes them by screen width, binds the rows and registers a storage
 * listener. onDestroy removes that listener and drops the view and drawable references. The static
 * current reference lets a newly created instance finish the one recorded before it.
 * Package-private static helpers open the upgrade dialog, the share and privacy web pages and a
 * progress dialog on a given instance, and touches are dropped outside the onResume–onPause
 * window.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.SettingPresenter;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.AppConfig;
import com.obletec.config.UrlConfig;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

public class SettingCustomer extends SupportActivity {
    /**
     * Instance most recently created; onCreate finishes any other instance held here before
     * replacing it, and onDestroy clears it only when it still points at the instance being
     * destroyed.
     */
    static SettingCustomer current;

    private RelativeLayout userInfoLayout;

    private TextView userInfoText;
    
    private RelativeLayout personalDataLayout;

    private TextView personalDataText;
    
    private RelativeLayout interestSettingLayout;

    private TextView interestSettingText;
    //隐私设置
    
    private RelativeLayout privateSettingLayout;

    private TextView privateSettingText;
    //阅读设置
    private RelativeLayout readSettingLayout;

    private TextView readSettingText;
    //系统设置
    
    private RelativeLayout systemSettingLayout;

    private TextView systemSettingText;
    //插件管理
    
    private RelativeLayout pluginLayout;
    
    private TextView pluginText;
    //帮助与关于
    
    private RelativeLayout helpAboutLayout;

    private TextView helpAboutText;
    //检查更新
    
    private RelativeLayout checkUpdateLayout;

    private TextView checkUpdateText;

    private RelativeLayout shareClientLayout;

    private TextView shareClientText;
    
	private RelativeLayout  memoryResidentLayout;
	
	private TextView       memoryResidentText;

    /**
     * Right-hand arrow shared by every row's TextView; since one Drawable object is shared, the
     * bounds set in onCreate apply to all rows at once.
     */
    private Drawable       linkIcon;
    //用户信息的图标
    private Drawable       userInfoIcon;
    //个人数据的图标
    private Drawable       personalInfoIcon;
    //兴趣推荐设置的图标
    private Drawable       interestIcon;
    //隐私设置的图标
    private Drawable       privateSettingIcon;
    //阅读设置的图标
    private Drawable       readSettingIcon;
    //系统设置的图标
    private Drawable       systemSettingIcon;
    //插件管理的图标
    private Drawable       plugManageIcon;
    //帮助与关于的图标
    private Drawable       aboutIcon;
    //检查更新的图标
    
    private Drawable       versionUpdateIcon;
    
    /**
     * Badge drawable shared by the plugin badge and the version badge, so both show the same
     * image.
     */
    Drawable                newHintIcon;
    
    private Drawable   shareClientIcon;
    
    private Drawable   notificationSettingIcon;
    
    /**
     * Looked up only when ReaderSettings reports the version-new flag; otherwise it stays null,
     * which is why onDestroy null-checks it.
     */
    ImageView versionNewIcon;

    /** The page and parameter of the last tracked click (startTrackOnEvent). */
    String trackPage;
    String trackParam;
    
    private ImageView pluginNewIcon;
    
    /**
     * Written by showProgressDialog and read by dismissProgressDialog, so the dismiss call always
     * acts on the most recently shown dialog.
     */
    LoadingDialog             progressDialog;
    SettingPresenter             presenter;
    private SettingHelper         settingHelper;
    String serviceUrl;
    String serviceTitle;
    /**
     * Sent as the "update_url" extra by showUpgradeDialog; if nothing has set it, the extra
     * carries null.
     */
    String updateUrl;
    private LoadingDialog  pendingDialog;
    /**
     * Starts true, so touches are dropped until the first onResume sets it false; onPause sets it
     * back to true.
     */
    private boolean          interactive     = true;

    /**
     * Created at construction so it exists before onCreate registers it with StoragePaths;
     * onDestroy removes the same object.
     */
    private com.obletec.utils.storage.MediaListener eventListener = new SettingStorageListener(this);

    // Opens the upgrade dialog unless one is already on screen.
    static void showUpgradeDialog(SettingCustomer customer, int type) {
        // CMActivity.isUpgradeDialogShown is a static flag shared across activities; while it is
        // true the call does nothing, so repeated calls open at most one dialog at a time.
        if (!CMActivity.isUpgradeDialogShown) {
            Intent intent = new Intent(customer, UpgradeDialog.class);
            // The caller's type is forwarded unchanged; the URL comes from the instance's
            // updateUrl field, not from a parameter.
            intent.putExtra(UpgradeDialog.EXTRA_UPGRADE_TYPE, type);
            intent.putExtra("update_url", customer.updateUrl);
            customer.startActivity(intent);
        }
    }

    static void showProgressDialog(SettingCustomer customer) {
        // Each call builds a fresh dialog and stores it in progressDialog, replacing the earlier
        // reference, because dismissProgressDialog only reaches the dialog held in that field.
        customer.progressDialog = new LoadingDialog(customer, false);
        customer.progressDialog.setBackCancelable(false);
        customer.progressDialog.showDialog();
    }

    static void dismissProgressDialog(SettingCustomer customer) {
        // The null check covers a dismiss before any show, and the isDialogShowing check makes a
        // second dismiss call a no-op.
        if (customer.progressDialog != null && customer.progressDialog.isDialogShowing()) {
            customer.progressDialog.dismissDialog();
        }
    }

    // Shows the privacy page in the common web page.
    /** The share-client row: opens the client's share page. */
    static void runSettingsAction(SettingCustomer customer) {
        // Opens the common web page on UrlConfig.shareUrl, with the bookstore top-title id passed
        // as the right-hand icon.
        Intent intent = new Intent(customer, CommonWebPage.class);
        intent.putExtra("URL", UrlConfig.shareUrl);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        customer.startActivity(intent);
    }

    static void openPrivacyPage(SettingCustomer customer) {
        // Same web page as the share row, but on the privacy-policy URL and with the isFromMyspace
        // and isPrivatePage flags both set for CommonWebPage to read.
        Intent intent = new Intent(customer, CommonWebPage.class);
        intent.putExtra("URL", AppConfig.PRIVACY_POLICY_URL);
        intent.putExtra("isFromMyspace", true);
        intent.putExtra("isPrivatePage", true);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        customer.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second creation, for example from a new launch, finishes the earlier instance and
        // forgets it before this one takes its place.
        if(current != null && current != this){
            current.finish();
            current=null;
        }
        current = this;
        // Runs before setContentView, so the reader settings are applied to the activity before
        // the layout is inflated.
        ReaderSettings.applyToActivity(SettingCustomer.this);
        setContentView(R.layout.setting_custom_new);

        if (settingHelper == null) {
            settingHelper = new SettingHelper(this);
        }

		// ResourceUtils is tried first; when it returns null, the drawable is loaded from the
		// app's own resources, so linkIcon is not left null by that lookup.
		linkIcon = ResourceUtils.getDrawable(com.obletec.settings.R.drawable.list_icon_link_n);
		if (linkIcon == null) {
			linkIcon = ContextCompat
					.getDrawable(this, com.obletec.settings.R.drawable.list_icon_link_n);
		}

        // Same two-step lookup as linkIcon, for the "new" badge used by both the plugin and
        // version indicators.
        newHintIcon = ResourceUtils.getDrawable(com.obletec.mypage.R.drawable.discovery_new_hint);
        if(newHintIcon == null){
            newHintIcon = ContextCompat.getDrawable(this, com.obletec.mypage.R.drawable.discovery_new_hint);
        }

        // Looked up here rather than in onResume because onResume only toggles its visibility and
        // expects it to exist.
        pluginNewIcon = (ImageView) findViewById(R.id.plugin_new_icon);
        pluginNewIcon.setBackgroundDrawable(newHintIcon);
        
        // The row icons are loaded straight from the app's resources, without the ResourceUtils
        // lookup used for the two drawables above.
        userInfoIcon = ContextCompat.getDrawable(this, R.drawable.user_info_image_2015_7_21_new);
        
        personalInfoIcon = ContextCompat.getDrawable(this, R.drawable.setting_personal_info_icon);

        interestIcon = ContextCompat.getDrawable(this, R.drawable.interest_icon);
        
        privateSettingIcon = ContextCompat.getDrawable(this, R.drawable.private_setting_image);
        
        readSettingIcon = ContextCompat.getDrawable(this, R.drawable.read_setting_icon);
        
        systemSettingIcon = ContextCompat.getDrawable(this, R.drawable.system_setting_image);
        
        plugManageIcon = ContextCompat.getDrawable(this, R.drawable.plug_manage_image);
        
        aboutIcon = ContextCompat.getDrawable(this, R.drawable.about_image);
        
        shareClientIcon = ContextCompat.getDrawable(this, R.drawable.share_client);

        versionUpdateIcon = ContextCompat.getDrawable(this, R.drawable.version_update_icon);
        
        notificationSettingIcon = ContextCompat.getDrawable(this, R.drawable.notification_setting_icon);

        // Pixel dimensions of the display; the checks below branch on exact pixel values, not on
        // density.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        
        // Matches only a display of exactly that height and width, and doubles the arrow's
        // intrinsic size.
        if (dm.heightPixels == 2392 && dm.widthPixels == 1440) {
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth() * 2,linkIcon.getIntrinsicHeight() * 2);
        } else {
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth(), linkIcon.getIntrinsicHeight());
        }
        // The branches are tested in order, so a width goes to the first match: at most 320, below
        // 720, exactly 1080, exactly 1440, above 800, exactly 720, otherwise. All row-icon widths
        // are taken from userInfoIcon's intrinsic width, so the rows share one icon size.
        if (dm.widthPixels <= 320) {
            // Half size with integer division; an intrinsic 48x48 gives 24x24 bounds, and an odd
            // 49 truncates to 24.
            userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            personalInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            readSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            interestIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, versionUpdateIcon.getIntrinsicHeight() / 2);
            
            privateSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            systemSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            plugManageIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            shareClientIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            versionUpdateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2, userInfoIcon.getIntrinsicHeight() / 2);
            notificationSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth()/2, userInfoIcon.getIntrinsicHeight()/2);

            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth() / 2, linkIcon.getIntrinsicHeight() / 2);
        }
        else if (dm.widthPixels < 720) {
            // Two-thirds size, with multiplication before division so the result is not truncated
            // to zero: 48 becomes 96/3 = 32, and 50 becomes 100/3 = 33.
            userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            personalInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            interestIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, versionUpdateIcon.getIntrinsicHeight() * 2 / 3);
            privateSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            readSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            systemSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            plugManageIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            shareClientIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            versionUpdateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            notificationSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth() * 2 / 3, linkIcon.getIntrinsicHeight() * 2 / 3);
        }
        else if (dm.widthPixels == 1080) {
            // One-and-a-half times minus 6 pixels: an intrinsic 48 gives 72 - 6 = 66. The arrow
            // below is scaled by 3/2 without the offset.
            userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            personalInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            interestIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, versionUpdateIcon.getIntrinsicHeight() * 3/2 - 6);
            privateSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            readSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            systemSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            plugManageIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            shareClientIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            versionUpdateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            notificationSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 - 6, userInfoIcon.getIntrinsicHeight() * 3/2 - 6);
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth() * 3 / 2, linkIcon.getIntrinsicHeight() * 3 / 2);
        }
        else if (dm.widthPixels == 1440) {
            // One-and-a-half times plus 10 pixels: an intrinsic 48 gives 72 + 10 = 82.
            userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            personalInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            interestIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, versionUpdateIcon.getIntrinsicHeight() * 3/2 + 10);
            privateSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            readSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            systemSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            plugManageIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            shareClientIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            versionUpdateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            notificationSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() *3/2 + 10, userInfoIcon.getIntrinsicHeight() * 3/2 + 10);
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth() * 3 / 2, linkIcon.getIntrinsicHeight() * 3 / 2);
        }
        else if (dm.widthPixels > 800) {
            // Because 1080 and 1440 are tested first, this branch takes widths 801–1079, 1081–1439
            // and anything above 1440, at a plain 3/2 scale (48 becomes 72).
            userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            personalInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            interestIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, versionUpdateIcon.getIntrinsicHeight() * 3 / 2);
            privateSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            readSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            systemSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            plugManageIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            shareClientIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            versionUpdateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            notificationSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth() * 3 / 2, linkIcon.getIntrinsicHeight() * 3 / 2);
        }
        else if (dm.widthPixels == 720) {
            // Exactly 720 keeps intrinsic size; here interestIcon's height also comes from
            // userInfoIcon.
            userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            personalInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            interestIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            privateSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            readSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            systemSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            plugManageIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            shareClientIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            versionUpdateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            notificationSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth(), linkIcon.getIntrinsicHeight());
        }
        else {
            // Only widths 721–800 reach this branch, since every other width has matched an
            // earlier condition; icons keep their intrinsic size.
            userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            personalInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            interestIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), versionUpdateIcon.getIntrinsicHeight());
            privateSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            readSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            systemSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            plugManageIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            shareClientIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            versionUpdateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            notificationSettingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(), userInfoIcon.getIntrinsicHeight());
            linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth(), linkIcon.getIntrinsicHeight());
        }
        
        // Each row follows the same pattern: find the layout and text, attach the icon and arrow,
        // set the click listener and the text colour. setCompoundDrawables draws each drawable at
        // its current bounds, so the setBounds calls above must run first, or the icons would have
        // empty bounds and not appear.
        userInfoLayout = (RelativeLayout) findViewById(R.id.userinfo_layout);
        userInfoText = (TextView) findViewById(R.id.userinfo_txt);
        userInfoText.setCompoundDrawables(userInfoIcon, null, linkIcon, null);
        // The listener fields are declared at the bottom of the class but are initialised at
        // construction, before onCreate runs, so they are non-null here.
        userInfoLayout.setOnClickListener(userInfoClickListener);
        userInfoText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        
        personalDataLayout = (RelativeLayout) findViewById(R.id.personal_data_layout);
        personalDataText = (TextView) findViewById(R.id.personal_data_txt);
        personalDataText.setCompoundDrawables(personalInfoIcon, null, linkIcon, null);
        personalDataLayout.setOnClickListener(personalDataClickListener);
        personalDataText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        
        interestSettingLayout = (RelativeLayout) findViewById(R.id.interest_setting_layout);
        interestSettingText = (TextView) findViewById(R.id.interest_setting_text);
        interestSettingLayout.setOnClickListener(interestClickListener);
        interestSettingText.setCompoundDrawables(interestIcon, null, linkIcon, null);
        interestSettingText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));

        privateSettingLayout = (RelativeLayout) findViewById(R.id.private_setting_layout);
        privateSettingLayout.setOnClickListener(privateSettingClickListener);
        privateSettingText = (TextView) findViewById(R.id.private_setting_text);
        privateSettingText.setCompoundDrawables(privateSettingIcon, null, linkIcon, null);
        privateSettingText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        
        systemSettingLayout = (RelativeLayout) findViewById(R.id.system_setting_layout);
        systemSettingLayout.setOnClickListener(systemSettingClickListener);
        systemSettingText = (TextView) findViewById(R.id.system_setting_txt);
        systemSettingText.setCompoundDrawables(systemSettingIcon, null, linkIcon, null);
        systemSettingText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
        checkUpdateLayout.setOnClickListener(checkUpdateClickListener);
        checkUpdateText = (TextView) findViewById(R.id.check_update_txt);
        checkUpdateText.setCompoundDrawables(versionUpdateIcon, null, linkIcon, null);
        checkUpdateText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        
        // The version badge is found and shown only when the flag is set; if it is not, the view
        // keeps the visibility from the layout file and versionNewIcon stays null.
        boolean isShowNew = ReaderSettings.isShowVersionNew();
        if(isShowNew){
            versionNewIcon = (ImageView) findViewById(R.id.version_new_icon);
            versionNewIcon.setBackgroundDrawable(newHintIcon);
            versionNewIcon.setVisibility(View.VISIBLE);
        }
        readSettingLayout = (RelativeLayout) findViewById(R.id.read_setting_layout);
        readSettingText = (TextView) findViewById(R.id.read_setting_txt);
        readSettingLayout.setOnClickListener(readSettingClickListener);
        readSettingText.setCompoundDrawables(readSettingIcon, null, linkIcon, null);
        readSettingText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        
        helpAboutLayout = (RelativeLayout) findViewById(R.id.setting_customer_help_about);
        helpAboutText = (TextView) findViewById(R.id.setting_customer_help_about_txt);
        helpAboutText.setCompoundDrawables(aboutIcon, null, linkIcon, null);
        helpAboutText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        // The help and share rows get listener instances created inline instead of held in fields;
        // each listener receives this activity.
        helpAboutLayout.setOnClickListener(new AboutClickListener(this));
        
        shareClientLayout = (RelativeLayout) findViewById(R.id.setting_customer_share_client);
        shareClientText = (TextView) findViewById(R.id.setting_customer_share_client_txt);
        shareClientText.setCompoundDrawables(shareClientIcon, null, linkIcon, null);
        shareClientText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        shareClientLayout.setOnClickListener(new SettingsActionClickListener(this));
        
        memoryResidentLayout = (RelativeLayout) findViewById(R.id.memory_resident_setting);
        memoryResidentText = (TextView) findViewById(R.id.memory_resident_setting_txt);
        memoryResidentText.setCompoundDrawables(notificationSettingIcon, null, linkIcon, null);
        memoryResidentLayout.setOnClickListener(memoryResidentClickListener);
        // Registration must be paired with the removeListener call in onDestroy, which uses the
        // same eventListener object.
        com.obletec.utils.storage.StoragePaths.addListener(eventListener);

    }
    @Override
    protected void onResume() {
        // Turns touch handling back on for the time the activity is resumed; see
        // dispatchTouchEvent.
        interactive = false;
        // The plugin row is bound on every resume rather than once in onCreate, so its badge
        // reflects the red-point flags each time the screen comes back to the front.
        pluginLayout = (RelativeLayout) findViewById(R.id.plugin_layout);
        pluginLayout.setOnClickListener(pluginClickListener);
        // The badge shows when any of the content, book or activity red-point flags is set, and
        // each flag is read again on every resume.
        pluginText = (TextView) findViewById(R.id.plugin_txt);
        //插件管理里边有更新显示new
       if(ReaderSettings.isContentRedPoint() || ReaderSettings.isBookRedPoint() || ReaderSettings.isActivityRedPoint()){
           pluginNewIcon.setVisibility(View.VISIBLE);
       }else{
           
           // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
           // when it toggles.
           pluginNewIcon.setVisibility(View.INVISIBLE);
       }

        pluginText.setCompoundDrawables(plugManageIcon, null, linkIcon, null);
        pluginText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        // super.onResume runs after the row setup, so the plugin row is ready by the time the base
        // class finishes resuming.
        super.onResume();
    }
    @Override
    protected void onPause() {
        // From this point until the next onResume, dispatchTouchEvent drops every touch.
        interactive = true;
        super.onPause();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Returning false without calling super means no view in the window receives the event, so
        // taps cannot start listeners while the activity is not resumed.
        if (interactive) {
            return false;
        }
        return super.dispatchTouchEvent(me);
    }
    
    @Override
    protected void onDestroy() {

        // Drops the references to the icons and views so the destroyed activity no longer holds
        // its drawables and row widgets through these fields.
        linkIcon=null;
        userInfoIcon=null;
        personalInfoIcon=null;
        readSettingIcon=null;
        systemSettingIcon=null;
        plugManageIcon=null;
        interestIcon=null;
        privateSettingIcon=null;
        versionUpdateIcon=null;
        aboutIcon=null;
        shareClientIcon=null;
        newHintIcon = null;
        memoryResidentText=null;
        if(settingHelper!=null){
            settingHelper=null;
        }
        if(userInfoText!=null){
            userInfoText=null;
        }
        
        if(readSettingText!=null){
            readSettingText=null;
        }
        if(systemSettingText!=null){
            systemSettingText=null;
        }
        if(pluginText!=null){
            pluginText=null;
        }
        if(personalDataText!=null){
            personalDataText=null;
        }
        if(helpAboutText!=null){
            helpAboutText=null;
        }
        if(checkUpdateText!=null){
            checkUpdateText=null;
        }
        if(pendingDialog!=null){
            pendingDialog=null;
        }
        if(userInfoLayout!=null){
            // For each row layout, the children are detached and the background is cleared before
            // the field is nulled; the same three steps repeat for every layout below.
            userInfoLayout.removeAllViews();
            userInfoLayout.setBackgroundDrawable(null);
            userInfoLayout=null;
        }
        if(personalDataLayout!=null){
            personalDataLayout.removeAllViews();
            personalDataLayout.setBackgroundDrawable(null);
            personalDataLayout=null;
        }
        if(readSettingLayout!=null){
            readSettingLayout.removeAllViews();
            readSettingLayout.setBackgroundDrawable(null);
            readSettingLayout=null;
        }
        if(systemSettingLayout!=null){
            systemSettingLayout.removeAllViews();
            systemSettingLayout.setBackgroundDrawable(null);
            systemSettingLayout=null;
        }
        if(pluginLayout!=null){
            pluginLayout.removeAllViews();
            pluginLayout.setBackgroundDrawable(null);
            pluginLayout=null;
        }

        // The badge drawable is shared with versionNewIcon, so both views have their backgrounds
        // cleared.
        if (pluginNewIcon != null) {
            pluginNewIcon.setBackgroundDrawable(null);
            pluginNewIcon=null;
        }

        // Null whenever the version-new flag was off in onCreate, since the view was never looked
        // up then.
        if (versionNewIcon != null) {
            versionNewIcon.setBackgroundDrawable(null);
            versionNewIcon=null;
        }

        if(checkUpdateLayout!=null){
            checkUpdateLayout.removeAllViews();
            checkUpdateLayout.setBackgroundDrawable(null);
            checkUpdateLayout=null;
        }
        if(helpAboutLayout!=null){
            helpAboutLayout.removeAllViews();
            helpAboutLayout.setBackgroundDrawable(null);
            helpAboutLayout=null;
        }
        if(shareClientLayout!=null){
            shareClientLayout.removeAllViews();
            shareClientLayout.setBackgroundDrawable(null);
            shareClientLayout=null;
        }
        if(shareClientText!=null){
            shareClientText=null;
        }
        // Another instance may already have replaced current, so the shared reference is cleared
        // only when it still points here.
        if(current==this){
            current=null;
        }
        if(eventListener!=null){
            // Unregistering before the field is nulled uses the same object that onCreate
            // registered; without this, StoragePaths would keep a reference to the destroyed
            // activity through the listener.
            com.obletec.utils.storage.StoragePaths.removeListener(eventListener);
            eventListener=null;
        }
        if(memoryResidentLayout!=null){
            memoryResidentLayout.removeAllViews();
            memoryResidentLayout.setBackgroundDrawable(null);
            memoryResidentLayout=null;
        }
        super.onDestroy();
    }
    
    /**
     * Each row listener is built at construction with this activity, so it can reach the
     * activity's fields and the static helpers above.
     */
    private View.OnClickListener userInfoClickListener = new AccountClickListener(SettingCustomer.this);

    //个人数据
    private View.OnClickListener personalDataClickListener = new PersonalDataClickListener(
            SettingCustomer.this);

    private View.OnClickListener interestClickListener = new SetSettingClickListener(
            SettingCustomer.this);
    
    private View.OnClickListener privateSettingClickListener = new PrivacyClickListener(
            SettingCustomer.this);
    
    /**
     * Attached to the reading-settings row in onCreate.
     */
    private View.OnClickListener readSettingClickListener =  new ClearCacheClickListener(
            this);
    
    private View.OnClickListener systemSettingClickListener = new SettingsSyncClickListener(
            SettingCustomer.this);
    
    //插件管理
    private View.OnClickListener pluginClickListener = new PluginManageClickListener(
            SettingCustomer.this);
    
    private View.OnClickListener checkUpdateClickListener = new UpgradeClickListener(SettingCustomer.this);
    /**
     * Attached to the memory-resident row in onCreate, whose text shows the notification-settings
     * icon.
     */
    private View.OnClickListener memoryResidentClickListener = new SettingsLoginClickListener(this);
    /**
     * Package-private and created at construction with this activity, like the click listeners.
     */
    com.obletec.utils.data.DataListener dataListener = new SettingDataListener(
            SettingCustomer.this);

}
