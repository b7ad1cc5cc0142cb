/*
 * Builds, entirely in code, a full-screen view that lists push items under a title bar inside a
 * scroll view, then starts image downloads for them. The constructor does this work only for a
 * non-empty list. It records the screen size, builds the rows with buildLayout and calls
 * loadImages. Download results go to an ImageHandler, which decodes each file and puts it into the
 * matching row. All rows are children of contentLayout, so row positions, dividers and the
 * findChildAt lookup depend on the order in which buildLayout adds them. bitmaps keeps the decoded
 * images so recycle can free them.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <li>类描述：生成并返回推送订阅报刊内容</li>
 */
@NBSInstrumented
public final class NewspaperView extends LinearLayout implements Recyclable {
    //***************************
    // attributes
    //***************************
    /**
     * 推送具体内容布局
     */
    LinearLayout contentLayout;

    /**
     * 大logo
     */
    private Bitmap bigLogo;

    /**
     * 小logo
     */
    private Bitmap smallLogo;

    /**
     * 大logo布局tag
     */
    private final String bigLogoTag = "big_logo";

    /**
     * 小logo布局tag
     */
    private final String smallLogoTag = "small_logo";

    /**
     * 分隔线布局tag
     */
    private final String dividerTag = "divider";

    /**
     * 上下文
     */
    private Context context;

    /**
     * 滚动视图
     */
    private ScrollView scrollView;

    /**
     * 推送消息列表
     */
    List<GexinPush> items;

    /**
     * 图片池, 作为图片在回收模块里回收的引用
     */
    List<Bitmap> bitmaps;

    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 大图布局类型
     */
    private final String typeOneValue = "1";
    /**
     * 小图布局类型
     */
    private final String typeTwoValue = "2";

    /**
     * 消息处理Handler
     */
    private Handler handler = new ImageHandler(this);

    /**
     * 
     * <li>构造函数</li> <li>方法名：NewspaperView</li> <li>功能: 创建渲染推送实体的报刊布局对象</li>
     * <li>参数：@param context </li> <li>参数：@param items </li>
     */
    public NewspaperView(final Context context, final List<GexinPush> items) {
        super(context);
        // With null or empty items nothing else is set: context, items and bitmaps stay null and
        // the view stays empty.
        if (items != null && items.size() != 0) {
            this.context = context;
            this.items = items;
            // Screen size in pixels drives padding, logo and divider widths. For example, a
            // 720-pixel-wide screen gives padding 22 and a logo or divider width of 630.
            screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
            screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
            bitmaps = new LinkedList<Bitmap>();
            // loadImages only starts downloads, and their results are matched against
            // contentLayout's rows. The rows must therefore exist first.
            buildLayout();
            loadImages();
        }
    }

    /**
     * 
     * <li>方法名：buildLayout</li> <li>功能：生成报刊内容页布局</li>
     * 布局层次结构： 1. 标题栏 2. ScrollView 3. ScrollView内部为单个LinearLayout,
     * 其中放置内容布局, 文字逐行排列并间隔以分隔线 <li>返回类型：void</li>
     */
    private void buildLayout() {
        // One thirty-second of the screen width pads the column on all sides and contentLayout on
        // its left and right.
        int padding = screenWidth / 32;
        this.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(ResourceHelper
                .getResourceColor(R.color.gexin_newspaper_outside_background));

        // 顶部标题
        LayoutParams titleBarParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                (int) context.getResources().getDimension(R.dimen.top_title_height));

        // The title bar is added to this layout directly, outside the scroll view, so it stays
        // fixed above the scrolling content.
        CMTitleBar titleBar = new CMTitleBar(context);
        titleBar.setLayoutParams(titleBarParams);
        String title = context.getResources().getString(R.string.gexin_title);
        titleBar.setTitle(title);
        addView(titleBar);

        // 背景填充
        LayoutParams svParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(svParams);

        LayoutParams columnParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        LinearLayout column = new LinearLayout(context);
        column.setLayoutParams(columnParams);
        column.setPadding(padding, padding, padding, padding);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(ResourceHelper
                .getResourceColor(R.color.gexin_newspaper_outside_background));

        // 整体内容主体布局
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Top and bottom padding are added only when the first or last item uses the big-logo
        // layout "1". Text rows already carry vertical padding from createItemView.
        int topPadding = 0;
        int bottomPadding = 0;
        if ((items.get(0).getLayoutType().equals(typeOneValue))) {
            topPadding = padding;
        }
        if ((items.get(items.size() - 1).getLayoutType()
                .equals(typeOneValue))) {
            bottomPadding = padding;
        }
        contentLayout.setPadding(padding, topPadding, padding,
                bottomPadding);
        contentLayout.setBackgroundColor(ResourceHelper
                .getResourceColor(R.color.white));
        column.addView(contentLayout);
        // A ScrollView takes only one direct child, so column wraps contentLayout before it is
        // added.
        scrollView.addView(column);
        addView(scrollView);

        // Rows are added in item order. A divider follows a text row or small row unless it is the
        // last item, and never follows a big-logo row. An item with any other layout type adds no
        // row at all.
        for (int index = 0; index < items.size(); index++) {
            GexinPush item = items.get(index);
            // 文本类型的通知消息
            if ("".equals(item.getLayoutType())) {
                // Layout "" gives a text-only row, because createItemView shows no image when the
                // bitmap is null.
                contentLayout.addView(createItemView(item, null));

                if (index < items.size() - 1) {
                    contentLayout.addView(createDivider());
                }
            } else if (typeOneValue.equals(item.getLayoutType())) {
                // 大图样式
                if (null == bigLogo) {
                    // The default big logo is decoded once and shared by all big rows. Displays
                    // narrower than 480 pixels pass factor 2 to the loader; wider ones pass 1.
                    if (AppConfig.getDisplayWidth() < 480) {
                        bigLogo = BitmapUtil.loadCompressedResource(context,
                                com.renvilia.reader.ui.R.drawable.gexin_default_big_logo, 2);
                    } else {
                        bigLogo = BitmapUtil.loadCompressedResource(context,
                                com.renvilia.reader.ui.R.drawable.gexin_default_big_logo, 1);
                    }
                }
                
                // If the logo resource cannot be loaded, the item falls back to a text row without
                // a divider.
                if (null == bigLogo) {
                    contentLayout.addView(createItemView(item, null));
                } else {
                    // The logo height is a third of seven eighths of the screen width. For
                    // example, 720 wide gives a width of 630 and a height of 210, and the title
                    // shade below is a quarter of that height, 52.
                    int logoWidth = screenWidth - screenWidth / 8;
                    final int logoHeight = logoWidth / 3;
                    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, logoHeight);

                    RelativeLayout logoLayout = new RelativeLayout(context);
                    logoLayout.setLayoutParams(logoParams);
                    logoLayout.setTag(bigLogoTag);
                    logoLayout.setOnClickListener(new ItemClickListener(context, item));

                    LayoutParams imageParams = new LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT);

                    ImageView logo = new ImageView(context);
                    logo.setLayoutParams(imageParams);
                    logo.setImageBitmap(bigLogo);
                    logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The logo must be child 0 of the row, because ImageHandler replaces the image
                    // of child 0 when the download arrives.
                    logoLayout.addView(logo);

                    // 创建title阴影背景
                    int shadowHeight = logoHeight / 4;
                    RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, shadowHeight);
                    shadowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ImageView title_bg = new ImageView(context);
                    title_bg.setLayoutParams(shadowLayoutParams);
                    Drawable drawable = context.getResources().getDrawable(
                            com.renvilia.reader.ui.R.drawable.gexin_title_bg);
                    title_bg.setBackgroundDrawable(drawable);
                    logoLayout.addView(title_bg);

                    // 定义paper名称样式
                    RelativeLayout.LayoutParams paperNameParams = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    // The shade and the title both align to the bottom of the logo. The title is
                    // added last, so it draws over the shade.
                    paperNameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    TextView paperNameView = new TextView(context);
                    paperNameView.setLayoutParams(paperNameParams);
                    paperNameView.setGravity(Gravity.BOTTOM);
                    paperNameView.setTextColor(ResourceHelper
                            .getResourceColor(R.color.white));
                    paperNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            13.0f);
                    paperNameView.setText(item.getTitle());
                    paperNameView.setSingleLine();
                    paperNameView.setEllipsize(TextUtils.TruncateAt.END);
                    logoLayout.addView(paperNameView);

                    contentLayout.addView(logoLayout);
                }
            } else if (typeTwoValue.equals(item.getLayoutType())) {
                // 小样式中显示的logo图片
                if (null == smallLogo) {
                    // The shared small default logo is loaded once, using the same width rule as
                    // the big one. If it fails to load, the rows are text-only.
                    if (AppConfig.getDisplayWidth() < 480) {
                        smallLogo = BitmapUtil
                                .loadCompressedResource(
                                        context,
                                        com.renvilia.reader.ui.R.drawable.gexin_default_small_logo, 2);
                    } else {
                        smallLogo = BitmapUtil
                                .loadCompressedResource(
                                        context,
                                        com.renvilia.reader.ui.R.drawable.gexin_default_small_logo, 1);
                    }

                }
                // 创建小样式，带logo图片的报刊内容显示
                contentLayout.addView(createItemView(item, smallLogo));

                // The last item gets no divider, so the list never ends with a divider line.
                if (index < items.size() - 1) {
                    contentLayout.addView(createDivider());
                }
            }
        }
    }

    /**
     * 
     * <li>方法名：createDivider</li>
     * <li>功能：生成分隔线</li>
     * <li>参数：@return</li>
     * <li>返回类型：LinearLayout</li>
     */
    private LinearLayout createDivider() {
        // The divider spans seven eighths of the screen width, is one pixel high and uses the
        // outer background colour. For example, 720 wide gives 630 by 1.
        int dividerWidth = screenWidth - screenWidth / 8;
        final int height = 1;
        LayoutParams dividerParams = new LayoutParams(dividerWidth, height);

        // The divider has no children, so findChildAt skips it when counting rows.
        LinearLayout divider = new LinearLayout(context);
        divider.setLayoutParams(dividerParams);
        int color = ResourceHelper.getResourceColor(
                R.color.gexin_newspaper_outside_background);
        divider.setBackgroundColor(color);
        divider.setTag(dividerTag);

        return divider;
    }

    /**
     * 
     * <li>方法名：loadImages</li> <li>功能：加载图片</li> <li>参数：</li>
     * <li>返回类型：void</li>
     */
    private void loadImages() {
        // One download is prepared per item of layout "1" or "2", and all of them report to the
        // shared handler. Text rows ("") request nothing.
        for (int index = 0; index < items.size(); index++) {
            GexinPush item = items.get(index);

            if (this.typeOneValue.equals(item.getLayoutType())
                    || this.typeTwoValue.equals(item.getLayoutType())) {
                // ImageHandler later finds the item by the hash code of this url inside the saved
                // file path.
                String url = item.getPicUrl();
                ImageDownloadPresenter imagePresenter = new ImageDownloadPresenter(
                        handler,
                        DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
                Bundle params = new Bundle();
                params.putString("url", url);
                imagePresenter.prepareRequest(params);
            }
        }
    }

    /**
     * 
     * 
     * <li>方法名：findChildAt</li> <li>功能：找到第 index 个非空 ViewGroup</li> <li>参数：@param
     * index</li>
     * <li>参数：@param parent</li>
     * <li>参数：@return</li>
     * <li>返回类型：ViewGroup</li>
     */
    static ViewGroup findChildAt(final int index, final ViewGroup parent) {
        // Maps an item index to a child of parent by counting only children that themselves have
        // children, so empty dividers are skipped. For example, with children row, divider, row,
        // index 1 returns the child at position 2. Every child buildLayout adds is a ViewGroup,
        // which the cast relies on.
        ViewGroup itemView;

        int count = parent.getChildCount();
        int denseIndex = 0;
        for (int sparseIndex = 0; sparseIndex < count; sparseIndex++) {
            itemView = (ViewGroup) parent.getChildAt(sparseIndex);
            if (itemView.getChildCount() != 0) {
                if (denseIndex == index) {
                    // denseIndex is reused to hold the matching position before the loop exits.
                    denseIndex = sparseIndex;
                    break;
                }
                denseIndex++;
            }
        }

        itemView = (ViewGroup) parent.getChildAt(denseIndex);
        return itemView;
    }

    /**
     * 
     * <li>方法名：createItemView</li> <li>功能：生成条目布局，内容为标题和描述</li>
     * <li>参数：@param item</li>
     * <li>参数：@param bitmap：logo图片，为null时不显示图片</li>
     * <li>参数：@return</li>
     * <li>返回类型：View</li>
     */
    private View createItemView(final GexinPush item,
            final Bitmap bitmap) {

        // Row height comes from the gexin_item_height dimension, with a sixth of it padded above
        // and below. The logo width is what remains: a height of 120 gives margins of 20 and an
        // 80-pixel logo.
        final int height =
                (int) context.getResources().getDimension(R.dimen.gexin_item_height);
        final int margin = height / 6;
        // margin1, a fortieth of the screen width (18 for 720 pixels), only separates the logo
        // from the text.
        final int margin1 = screenWidth / 40;

        LayoutParams titleWithMsgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, height);

        LinearLayout titleWithMsg = new LinearLayout(context);
        titleWithMsg.setLayoutParams(titleWithMsgParams);
        titleWithMsg.setOrientation(LinearLayout.HORIZONTAL);
        titleWithMsg.setPadding(0, margin, 0, margin);
        // Every text row carries the small_logo tag, whether or not it shows an image.
        titleWithMsg.setTag(smallLogoTag);
        titleWithMsg.setOnClickListener(new ItemClickListener(context, item));

        RelativeLayout titAndMsgLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams titAndMsgParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        titAndMsgLayout.setLayoutParams(titAndMsgParams);

        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The title is pinned to the top with two lines, and the message is pinned to the bottom
        // on one line. Both are ellipsized at the end.
        titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        TextView titleTextView = new TextView(context);
        titleTextView.setLayoutParams(titleTextParams);
        titleTextView.setLines(2);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        titleTextView.setTextColor(ResourceHelper
                .getResourceColor(R.color.Unite_Black_Text));
        titleTextView.setText(item.getTitle());

        RelativeLayout.LayoutParams msgTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        msgTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView msgTextView = new TextView(context);
        msgTextView.setLayoutParams(msgTextParams);
        msgTextView.setSingleLine();
        msgTextView.setEllipsize(TextUtils.TruncateAt.END);
        msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        msgTextView.setTextColor(ResourceHelper
                .getResourceColor(R.color.Unite_Gray_Text));
        msgTextView.setText(item.getMsg());

        if (null != bitmap) {
            // With an image, the text starts margin1 to the right of the logo. Without one, it
            // starts flush at the row edge. Both cases pad 5 pixels above and below.
            titAndMsgLayout.setPadding(margin1, 5, 0, 5);
            int logoWidth = height - margin * 2;
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    logoWidth, LayoutParams.FILL_PARENT);

            ImageView logoImageView = new ImageView(context);
            logoImageView.setLayoutParams(imageParams);
            logoImageView.setImageBitmap(bitmap);
            // The logo goes in first, so it is child 0 where ImageHandler looks. A row without a
            // bitmap has the text layout as child 0, which is not an ImageView, so it is never
            // updated.
            titleWithMsg.addView(logoImageView);
        } else {
            titAndMsgLayout.setPadding(0, 5, 0, 5);
        }

        titAndMsgLayout.addView(titleTextView);
        titAndMsgLayout.addView(msgTextView);

        titleWithMsg.addView(titAndMsgLayout);

        return titleWithMsg;
    }

    //***************************
    // interfaces
    //***************************
    /**
     * 
     * <li>方法名：recycle</li> <li>功能：回收图片池中的图片</li>
     * <li>参数：</li>
     * <li>返回值：void</li>
     */
    @Override
    public final void recycle() {
        // bitmaps is checked for null on each pass, so a view built from an empty list recycles
        // nothing. The shared default logos are not in this list and are not recycled here.
        for (int index = 0; bitmaps != null && index < bitmaps.size(); index++) {
            Bitmap bitmap = bitmaps.get(index);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Clearing the list drops its references. A later image from ImageHandler creates a new
        // list instead of failing.
        bitmaps = null;
    }
}
