/*
 * Title bar that shows either one title or a pair of left and right titles, where each title in
 * the pair carries a catalog id as its view tag. initViews inflates the layout and fills four maps
 * keyed by tab tag strings, holding title text and catalog id separately for the magazine side and
 * the picture side. It then finds the buttons and titles and attaches click listeners that receive
 * this view. updateTitle chooses single or double mode from the page type and tab, and the show
 * and hide methods for the bookstore and search buttons also shift neighbouring views' layout
 * parameters.
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.utils.text.StringUtils2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.AppConfig;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

public class ChannelMainPageTitle extends RelativeLayout {
    private View rootView;
    Context context;
    TextView leftTitle;
    TextView rightTitle;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView bookstoreButton;
    private TextView singleTitle;
    private LinearLayout doubleTitleLayout;
    /**
     * The magazine maps and the picture maps both use TAB_TAG_RANK as a key with different values,
     * so each side must be looked up in its own map.
     */
    private HashMap<String, String> titleTexts = new HashMap<>();
    private HashMap<String, String> picTitleTexts = new HashMap<>();
    private HashMap<String, String> titleTags = new HashMap<>();
    private HashMap<String, String> picTitleTags = new HashMap<>();
    
    // Lets the title click listeners apply the selected style
    static void applySelectedStyle(ChannelMainPageTitle titleView, TextView title) {
        titleView.styleSelectedTitle(title);
    }
    
    public ChannelMainPageTitle(Context context) {
        super(context);
        this.initViews(context);
    }
    
    public ChannelMainPageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }
    
    public ChannelMainPageTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }
    
    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // rootView is this layout itself.
        this.rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_main_page_title_layout, this);
        this.titleTexts.put("TAB_TAG_MAGAZINE_FOCUS", this.context.getResources().getString(com.obletec.web.R.string.title_magazine_focus));
        this.titleTexts.put("TAB_TAG_MAGAZINE_BRAND", this.context.getResources().getString(com.obletec.web.R.string.title_magazine_brand));
        this.titleTexts.put("TAB_TAG_MAGAZINE_COLUMN", this.context.getResources().getString(com.obletec.web.R.string.title_magazine_column));
        this.titleTexts.put("TAB_TAG_CLASSIFICATION", this.context.getResources().getString(com.obletec.web.R.string.title_magazine_classification));
        this.titleTexts.put("TAB_TAG_RANK", this.context.getResources().getString(com.obletec.web.R.string.title_magazine_rank));
        this.picTitleTexts.put("TAB_TAG_RECOMMEND", this.context.getResources().getString(com.obletec.web.R.string.title_pic_recommend));
        this.picTitleTexts.put("TAB_TAG_MONTH", this.context.getResources().getString(com.obletec.web.R.string.title_pic_month));
        this.picTitleTexts.put("TAB_TAG_RANK", this.context.getResources().getString(com.obletec.web.R.string.title_pic_rank));
        // Catalog ids are copied from AppConfig at construction, so later changes to those values
        // do not reach an existing title bar.
        this.titleTags.put("TAB_TAG_MAGAZINE_FOCUS", AppConfig.magazineFocusCatalogId);
        this.titleTags.put("TAB_TAG_MAGAZINE_BRAND", AppConfig.magazineBrandCatalogId);
        this.titleTags.put("TAB_TAG_MAGAZINE_COLUMN", AppConfig.magazineColumnCatalogId);
        this.titleTags.put("TAB_TAG_CLASSIFICATION", AppConfig.magazineClassificationCatalogId);
        this.titleTags.put("TAB_TAG_RANK", AppConfig.magazineRankCatalogId);
        this.picTitleTags.put("TAB_TAG_RECOMMEND", AppConfig.picRecommendCatalogId);
        this.picTitleTags.put("TAB_TAG_MONTH", AppConfig.picMonthCatalogId);
        this.picTitleTags.put("TAB_TAG_RANK", AppConfig.picRankCatalogId);
        this.backButton = (ImageView) this.rootView.findViewById(com.obletec.web.R.id.titlebar_level_2_back_button);
        this.searchButton = (ImageView) this.rootView.findViewById(com.obletec.web.R.id.titlebar_button_search);
        this.bookstoreButton = (ImageView) this.rootView.findViewById(com.obletec.web.R.id.titlebar_button_bookstore);
        this.singleTitle = (TextView) this.rootView.findViewById(R.id.single_title);
        this.leftTitle = (TextView) this.rootView.findViewById(R.id.double_title_left_text);
        this.rightTitle = (TextView) this.rootView.findViewById(R.id.double_title_right_text);
        this.doubleTitleLayout = (LinearLayout) this.rootView.findViewById(R.id.double_title_layout);
        // Each listener is given this view; applySelectedStyle and the package-level
        // styleUnselectedTitle let them restyle titles.
        this.backButton.setOnClickListener(new TitleBackListener(this));
        this.searchButton.setOnClickListener(new TitleSearchListener(this));
        this.bookstoreButton.setOnClickListener(new TitleBookstoreListener(this));
        this.leftTitle.setOnClickListener(new TitleLeftListener(this));
        this.rightTitle.setOnClickListener(new TitleRightListener(this));
    }
    
    /**
     * For page type "3", the COLUMN and CLASSIFICATION tabs take their text from titleTexts and
     * fall through to the single-title steps at the end. BRAND, RANK and any other tab, null
     * included, show the double title with the left (magazine) side selected and return early. For
     * any other page type the given title replaces the text only when it is non-empty, otherwise
     * the previous text stays, and the single title is then shown.
     */
    public final void updateTitle(String pageType, String tab, String title) {
        if ("3".equals(pageType)) {
            if ("TAB_TAG_MAGAZINE_COLUMN".equals(tab) || "TAB_TAG_CLASSIFICATION".equals(tab)) {
                this.singleTitle.setText(this.titleTexts.get(tab));
            } else if ("TAB_TAG_MAGAZINE_BRAND".equals(tab)) {
                this.leftTitle.setText(this.titleTexts.get("TAB_TAG_MAGAZINE_BRAND"));
                this.leftTitle.setTag(this.titleTags.get("TAB_TAG_MAGAZINE_BRAND"));
                // BRAND is paired with the picture MONTH entry, because picTitleTexts holds no
                // brand key.
                this.rightTitle.setText(this.picTitleTexts.get("TAB_TAG_MONTH"));
                this.rightTitle.setTag(this.picTitleTags.get("TAB_TAG_MONTH"));
                styleSelectedTitle(this.leftTitle);
                styleUnselectedTitle(this.rightTitle);
                this.singleTitle.setVisibility(View.GONE);
                this.doubleTitleLayout.setVisibility(View.VISIBLE);
                return;
            } else if ("TAB_TAG_RANK".equals(tab)) {
                this.leftTitle.setText(this.titleTexts.get("TAB_TAG_RANK"));
                this.leftTitle.setTag(this.titleTags.get("TAB_TAG_RANK"));
                this.rightTitle.setText(this.picTitleTexts.get("TAB_TAG_RANK"));
                this.rightTitle.setTag(this.picTitleTags.get("TAB_TAG_RANK"));
                styleSelectedTitle(this.leftTitle);
                styleUnselectedTitle(this.rightTitle);
                this.singleTitle.setVisibility(View.GONE);
                this.doubleTitleLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                this.leftTitle.setText(this.titleTexts.get("TAB_TAG_MAGAZINE_FOCUS"));
                this.leftTitle.setTag(this.titleTags.get("TAB_TAG_MAGAZINE_FOCUS"));
                this.rightTitle.setText(this.picTitleTexts.get("TAB_TAG_RECOMMEND"));
                this.rightTitle.setTag(this.picTitleTags.get("TAB_TAG_RECOMMEND"));
                styleSelectedTitle(this.leftTitle);
                styleUnselectedTitle(this.rightTitle);
                this.singleTitle.setVisibility(View.GONE);
                this.doubleTitleLayout.setVisibility(View.VISIBLE);
                return;
            }
        } else if (!StringUtils2.isEmpty(title)) {
            this.singleTitle.setText(title);
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension, already in pixels, is used
        // without rescaling.
        this.singleTitle.setTextSize(0, this.context.getResources().getDimension(com.obletec.web.R.dimen.title_two_text_size_big));
        this.singleTitle.setVisibility(View.VISIBLE);
        this.doubleTitleLayout.setVisibility(View.GONE);
    }
    
    /**
     * Selected look: the big text size in pixels and the main theme color; styleUnselectedTitle is
     * the counterpart with the small size and the title bar text color.
     */
    private void styleSelectedTitle(TextView title) {
        title.setTextSize(0, this.context.getResources().getDimension(com.obletec.web.R.dimen.title_two_text_size_big));
        title.setTextColor(this.context.getResources().getColor(com.obletec.web.R.color.main_theme_color));
    }
    
    final void styleUnselectedTitle(TextView title) {
        title.setTextSize(0, this.context.getResources().getDimension(com.obletec.web.R.dimen.title_two_text_size_small));
        title.setTextColor(this.context.getResources().getColor(com.obletec.web.R.color.titlebar_text_color));
    }
    
    public final void showBookstoreButton() {
        if (this.bookstoreButton != null) {
            this.bookstoreButton.setVisibility(View.VISIBLE);
            if (this.singleTitle != null) {
                // The cast requires the single title's parent in the layout to be a FrameLayout,
                // otherwise it throws ClassCastException; a left margin of one title bar button
                // width keeps the title clear of the shown button.
                FrameLayout.LayoutParams singleTitleLayoutParams = (FrameLayout.LayoutParams) this.singleTitle.getLayoutParams();
                singleTitleLayoutParams.setMargins((int) this.context.getResources().getDimension(com.obletec.web.R.dimen.cm_title_bar_button_width), 0, 0, 0);
                this.singleTitle.setLayoutParams(singleTitleLayoutParams);
            }
        }
    }
    
    /**
     * Nothing happens when the bookstore button is absent, so the search button then keeps its
     * position.
     */
    public final void hideBookstoreButton() {
        if (this.bookstoreButton != null) {
            this.bookstoreButton.setVisibility(View.GONE);
            if (this.searchButton != null) {
                RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) this.searchButton.getLayoutParams();
                // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT, which moves search to the right
                // edge once the bookstore button is gone; the cast needs the search button's
                // parent to be a RelativeLayout.
                searchParams.addRule(11);
                this.searchButton.setLayoutParams(searchParams);
            }
        }
    }
    
    public final void hideSearchButton() {
        if (this.searchButton != null) {
            // INVISIBLE keeps the button's space, so the other views in the bar do not move.
            this.searchButton.setVisibility(View.INVISIBLE);
        }
    }
}
