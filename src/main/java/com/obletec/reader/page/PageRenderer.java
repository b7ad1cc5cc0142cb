/*
 * Draws reader pages onto a Canvas, taking one of three paths for each page. Picture pages are
 * scaled down to fit inside a black frame. Ad pages get a rounded ad picture with themed
 * decorations, a vertical continue label, an arrow and an optional remove button, and laid-out
 * text pages get a clipped title, a theme icon, a separator line and annotations. The constructor
 * records the newest renderer as the static instance, attachLayoutView builds the bookmark icon
 * for the layout view, setTheme stores colors, bitmaps and one-hot theme flags, and setPageSize
 * fixes the size, margins and text sizes that drawing scales against. Most offsets are fractions
 * of a 720 by 1280 reference page, and drawing an ad page records the picture and remove-button
 * bounds that isInAdArea and isInRemoveAdArea later test against touch points.
 */
package com.obletec.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.obletec.reader.LocalBookReader;
import com.obletec.reader.R;
import com.obletec.reader.ad.InstAdPage;
import com.obletec.reader.ad.NullAdView;
import com.obletec.reader.content.ImageElement;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.ui.ReaderThemeConfig;
import com.obletec.reader.util.ScreenUtils;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.LayoutView;
import com.neusoft.html.Resource;
import com.neusoft.html.page.PageType;
import com.neusoft.html.page.PageView;

/**
 * 使用page模块绘制页面
 *
 */
@NBSInstrumented
public final class PageRenderer
{
	// 标题区域行间距
	private float titleLineSpace = 0.0f;
	
    // 左右margin
    private float leftMargin = 0.0f;

    /**
     * setPageSize copies titleHeight into this; drawPage centers the title and the theme icon in
     * the titleLineSpace band that ends here, just above the separator line.
     */
    private float topMargin = 0.0f;
    // 页面宽高
    private float pageWidth = 0.0f;

    /**
     * Page size in pixels, zero until setPageSize runs; image fitting, ad layout and the insets in
     * updateThemeColors all multiply or divide by these two.
     */
    private float pageHeight = 0.0f;

    /**
     * Footer drawn by drawBackgroundLayer; it is created as a PageFooterView, gets the page layout
     * in setPageSize and the theme colors in setTheme, and is released and dropped in release.
     */
    private PageFooter background;

    /**
     * Used for resources on every themed draw and for the bookmark icon; release sets it to null.
     */
    private Context context;

    /**
     * Paints the page title and the separator line; within one drawPage call its color switches
     * from textColor to lineColor, and setPageSize gives it a text size of 28/720 of the page
     * width.
     */
    private Paint titlePaint;

    /**
     * Gets textColor in setTheme and a text size of 26/720 of the page width in setPageSize.
     */
    private Paint textPaint;

    /**
     * Supplied by setTheme and stretched over the whole page by drawBackground; recycleBackground
     * and release recycle it, so the caller's reference is recycled after those calls.
     */
    private Bitmap backgroundBitmap;

    /**
     * Filled under every background before the background bitmap is drawn.
     */
    private int backgroundColor;

    // 背景图源区域
    private Rect backgroundSrcRect;

    /**
     * Destination of the background bitmap, the whole page from (0, 0) to the page size once
     * setPageSize has run.
     */
    private Rect destRect;

    /**
     * Title color, also pushed into textPaint and the footer; opaque black until setTheme runs.
     */
    private int textColor = 0xff000000;

    /**
     * Color of the separator drawn under the title.
     */
    private int lineColor = 0xff000000;

    // 书签图片
    private Bitmap bookNoteFootBitmap = null;

    /**
     * Bookmark icon size in dp, turned into pixels by dpToPx in attachLayoutView.
     */
    private final int footWidth = 26;

    private final int footHeight = 17;

    /**
     * Distance from the page top to the separator line; the constructor replaces the default with
     * the title line space plus the status bar height.
     */
    private float titleHeight = 70.0f;

    // 主题图标
    private Bitmap decorBitmap;

    /**
     * Index into ReaderThemeConfig.titleIcons; an index past the end of that table keeps the
     * previous decor icon.
     */
    private int themeIndex;

    /**
     * Most recently constructed renderer, returned by getInstance; release clears it only while it
     * still points at the released object.
     */
    private static PageRenderer instance = null;

    private Rect scratchRect = new Rect();

    /**
     * Bounds of the last open ad picture drawn by drawPage; an empty Rect contains no point, so
     * isInAdArea matches nothing before the first such draw.
     */
    private Rect adClickRect = new Rect();

    /**
     * Touch area of the remove-ad button, spanning the button's width and the band from y 0 to
     * footerHeight.
     */
    private RectF removeAdRect = new RectF();

    /**
     * setTheme makes exactly one of these six flags true for theme 0 to 5 and leaves all six
     * unchanged for any other value; the ad drawing and updateThemeColors branch on them.
     */
    private boolean isDefaultTheme = false;

    private boolean isPinkTheme = false;

    private boolean isCattleTheme = false;

    private boolean isCyanTheme = false;

    private boolean isNightTheme = false;

    private boolean isBlackTheme = false;

    /**
     * True when the context is a LocalBookReader; drawPage then skips the title decor icon.
     */
    private boolean isLocalBook = false;

    /**
     * Recreated by every updateThemeColors call, so the stroke style and sizes set while drawing
     * one ad never carry over to the next; null until setTheme or the ad branch of drawPage has
     * run updateThemeColors.
     */
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    /**
     * Ad-page insets derived from the page size in updateThemeColors, each falling back to 20 px
     * while the page size is still zero.
     */
    private float marginRight;
    private float bottomMargin;
    private float footerHeight;
    /**
     * Filled per theme by updateThemeColors: themeTextColor styles the remove-ad button,
     * titleColor goes to the ad page callback, and restTextColor colors the rest line and text.
     */
    private int themeTextColor;
    private int titleColor;
    private int restTextColor = 0xFFD1C6BA;
    /**
     * Theme code 0 to 4 set by updateThemeColors; the black and night themes both map to 4.
     */
    private int themeCode = 0;
    /**
     * Set by attachLayoutView; it receives the bookmark icon and draws the annotations and the
     * text selector.
     */
    private LayoutView layoutView;

    /**
     * Builds the footer and the title geometry from resources and the status bar height, then
     * registers itself as the static instance; the paints have no size until setPageSize and no
     * theme colors until setTheme.
     */
    public PageRenderer(Context context)
    {
        background = new PageFooterView(context);
        backgroundSrcRect = new Rect();
        destRect = new Rect();
        this.context = context;
        titleLineSpace = this.context.getResources().getDimension(R.dimen.reader_title_line_space);
        // The separator therefore sits titleLineSpace pixels below the status bar height.
        titleHeight = titleLineSpace + DisplayUtils.getStatusBarHeight(context);

        // Whatever renderer was registered before is replaced, so the last one constructed is the
        // one getInstance returns.
        if (instance != this)
        {
            instance = null;
        }
        instance = this;

        isLocalBook = false;
        // A LocalBookReader context marks a local book, for which drawPage leaves out the title
        // icon.
        if (context != null && context instanceof LocalBookReader)
        {
            isLocalBook = true;
        }

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Returns null before any renderer is built and after the registered one has been released.
     */
    public static PageRenderer getInstance()
    {
        return instance;
    }

    /**
     * 
     * 释放
     */
    public final void release()
    {
        // Recycles every bitmap the renderer holds, including the caller-supplied background, and
        // nulls the fields, so later calls find null paints, context and footer.
        if (decorBitmap != null && !decorBitmap.isRecycled())
        {
            decorBitmap.recycle();
            decorBitmap = null;
        }
        background.release();
        background = null;
        backgroundSrcRect = null;
        destRect = null;
        layoutView = null;

        titlePaint = null;
        textPaint = null;
        context = null;
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
        if (bookNoteFootBitmap != null && !bookNoteFootBitmap.isRecycled())
        {
            bookNoteFootBitmap.recycle();
        }
        bookNoteFootBitmap = null;

        // Clears the static instance only while it still points here, so releasing an older
        // renderer leaves a newer one registered.
        if (instance == this)
        {
            instance = null;
        }
        
        paint = null;
        fontMetrics = null;
    }
    
    /**
     * Stores the layout view, rebuilds the bookmark icon at 26 by 17 dp and hands it to the layout
     * view together with a fixed translucent highlight color. Any failure while building leaves
     * the icon null, and the layout view still receives that null. The title paint's stroke width,
     * used for the separator line, is set here as well.
     */
    public final void attachLayoutView(LayoutView layoutView)
    {
    	this.layoutView = layoutView;
        // 创建书签图片
        if (bookNoteFootBitmap != null && !bookNoteFootBitmap.isRecycled())
        {
            bookNoteFootBitmap.recycle();
            bookNoteFootBitmap = null;
        }
        try
        {
            Bitmap footBitmap = null;
            // When ScreenUtils reports a width below 480 the icon is decoded at sample size 2,
            // half its width and height and a quarter of its pixels, before being scaled to the
            // target size anyway.
            if (ScreenUtils.getScreenWidth(context) < 480)
            {
                // 只加载一半的图片
                footBitmap = BitmapUtil.loadCompressedResource(context, R.drawable.book_note_foot_icon, 2);
            }
            else
            {
                // 全尺寸加载图片
                footBitmap = BitmapUtil.loadCompressedResource(context, R.drawable.book_note_foot_icon, 1);
            }

            int srcW = footBitmap.getWidth();
            int srcH = footBitmap.getHeight();

            // 如果没有加载成功选用其他加载方式
            if (srcW <= 0 || srcH <= 0)
            {
                // Falls back to a plain resource decode when the compressed load gave a zero-sized
                // bitmap.
                footBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.book_note_foot_icon);
                srcW = footBitmap.getWidth();
                srcH = footBitmap.getHeight();
            }
            // Target size in pixels, truncated by dpToPx; at density 2.0 this is 52 by 34.
            int newW = dpToPx(context, footWidth);
            int newH = dpToPx(context, footHeight);
            // Separate factors stretch the icon to exactly that size whatever its aspect; a 104 by
            // 68 decode gives 0.5 and 0.5.
            float scaleW = ((float) newW) / srcW;
            float scaleH = ((float) newH) / srcH;
            // 缩放图片动作
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);

            bookNoteFootBitmap = Bitmap.createBitmap(footBitmap, 0, 0, srcW, srcH, matrix, true);
        }
        catch (OutOfMemoryError e)
        {
            // Out-of-memory, other errors and exceptions are all printed and swallowed, and
            // bookNoteFootBitmap then stays null.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
        if(this.layoutView != null)
        {
            this.layoutView.setBookNoteFootBitmap(bookNoteFootBitmap);
            this.layoutView.setHighlightColor(0x4C788FA6);
        }
        titlePaint.setStrokeWidth(1.0f);
    }

    /**
     * Records the theme index, background bitmap and colors, sets the theme flags and derived
     * colors, then passes colors to InstAdPage when the ad platform switch preference equals "3".
     * The decor icon is decoded again on each call, after the previous one is recycled.
     */
    public final void setTheme(int theme, Bitmap bgBitmap, int bgColor, int txtColor, int lColor)
    {
        themeIndex = theme;

        // Only an index below the icon table length loads a new icon; otherwise the previous icon
        // stays.
        if (themeIndex < ReaderThemeConfig.titleIcons.length)
        {
            int iconId = ReaderThemeConfig.titleIcons[themeIndex];
            if (decorBitmap != null && !decorBitmap.isRecycled())
            {
                decorBitmap.recycle();
                decorBitmap = null;
            }
            decorBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), iconId);
        }

        // The bitmap is kept by reference and later recycled by recycleBackground or release.
        backgroundBitmap = bgBitmap;
        backgroundColor = bgColor;
        textColor = txtColor;
        lineColor = lColor;

        // Exactly one flag is raised for theme 0 to 5; for any other value the flags from the
        // previous call remain, and updateThemeColors follows them.
        if (theme == 0)
        {
            isDefaultTheme = true;
            isCyanTheme = false;
            isCattleTheme = false;
            isPinkTheme = false;
            isBlackTheme = false;
            isNightTheme = false;
        }
        else if (theme == 1)
        {
            isDefaultTheme = false;
            isCyanTheme = true;
            isCattleTheme = false;
            isPinkTheme = false;
            isBlackTheme = false;
            isNightTheme = false;
        }
        else if (theme == 2)
        {
            isDefaultTheme = false;
            isCyanTheme = false;
            isCattleTheme = true;
            isPinkTheme = false;
            isBlackTheme = false;
            isNightTheme = false;
        }
        else if (theme == 3)
        {
            isDefaultTheme = false;
            isCyanTheme = false;
            isCattleTheme = false;
            isPinkTheme = true;
            isBlackTheme = false;
            isNightTheme = false;
        }
        else if (theme == 4)
        {
            isDefaultTheme = false;
            isCyanTheme = false;
            isCattleTheme = false;
            isPinkTheme = false;
            isBlackTheme = true;
            isNightTheme = false;
        }
        else if (theme == 5)
        {
            isDefaultTheme = false;
            isCyanTheme = false;
            isCattleTheme = false;
            isPinkTheme = false;
            isBlackTheme = false;
            isNightTheme = true;
        }

        if (textPaint != null)
        {
            textPaint.setColor(textColor);
        }
        if (background != null)
        {
            background.setColors(theme, textColor);
        }
        if (backgroundBitmap != null)
        {
            // The source rect covers the whole bitmap, so drawBackground stretches it onto
            // destRect whatever its size; with a null bitmap the old rect stays but drawBackground
            // skips the bitmap.
            backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }
        
        // 根据主题获取颜色配置
        updateThemeColors();
        
        // updateThemeColors has just refreshed these fields from the new flags, so the ad page
        // receives the colors of the theme being applied.
        Context tmpContext = context;
        int tmpTextColor = themeTextColor;
        int tmpTitleColor = titleColor;
        // 广告平台开关为"3"时调用
        if ("3".equals(AppPreferences.getReaderAdPlatformSwitch()))
        {
            InstAdPage.updateTextColor(tmpContext, tmpTextColor, tmpTitleColor);
        }
        
        Context tmpContext1 = context;
        int tmpRestTextColor = restTextColor;
        int tmpThemeCode = themeCode;
        // 广告平台开关为"3"时调用
        if ("3".equals(AppPreferences.getReaderAdPlatformSwitch()))
        {
            InstAdPage.setMiguTipColor(tmpContext1, tmpRestTextColor, tmpThemeCode);
        }
    }

    /**
     * 渲染页面
     */
    public final synchronized void drawPage(Canvas canvas, PageElement page, boolean notizen)
    {
        // Synchronized with drawBackground and drawSelection on this renderer; a null or recycled
        // page draws nothing and leaves the canvas as it was.
        if (page == null || page.isRecycled())
        {
            return;
        }
        // With notizen set the page draws its own base at the origin; otherwise the page width and
        // height are passed as the offsets to page.draw.
        int x = notizen ? 0 : (int) pageWidth;
        int y = notizen ? 0 : (int) pageHeight;
        page.draw(canvas, x, y, backgroundColor, backgroundBitmap);
        // Picture pages: the image is scaled to fit the page without enlarging, centered on a
        // black fill, and optionally stamped with a logo.
        if (page.isImagePage())
        {
            ImageElement ie = (ImageElement) page;
            String path = ie.getKey();

            if (path != null)
            {
                // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                // which is all the sample-size choice needs.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                // 读取缩放比例
                float scaleW = pageWidth * 1.0f / imageWidth;
                // The smaller factor wins so the whole image fits, and fw records whether the
                // width was the limit. Example: a 1440 by 1440 image on a 720 by 1280 page gives
                // 0.5 and about 0.89, so scale 0.5 and fw true.
                float scaleH = pageHeight * 1.0f / imageHeight;
                float scale;
                boolean fw = true;
                if (scaleH < scaleW)
                {
                    scale = scaleH;
                    fw = false;
                }
                else
                {
                    scale = scaleW;
                    fw = true;
                }
                // 将图片放大没有意义，所以不允许放大图片
                if (scale > 1.0f)
                {
                    scale = 1.0f;
                }
                options.inJustDecodeBounds = false;
                // The sample size is the truncated reciprocal: 0.5 gives 2, 0.4 gives 2 because
                // 2.5 is truncated, and a capped scale of 1 gives 1; the decode can therefore stay
                // larger than the page and is shrunk again when drawn.
                options.inSampleSize = (int) (1 / scale);
                // A bitmap already cached on the element is reused; only a missing or recycled one
                // is decoded and then stored back with setBitmap.
                bitmap = ie.getBitmap();

                if (bitmap == null || bitmap.isRecycled())
                {
                    try
                    {
                        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
                        ie.setBitmap(bitmap);
                    }
                    catch (OutOfMemoryError e)
                    {
                        // On out-of-memory a tracking message is logged with a code built from
                        // ReturnCodes, and the page shows only the black fill.
                        String retCode = ReturnCodes.code12 + (ReturnCodes.rangeStart1 + 3);
                        CMTrackLog.getInstance().logMessage(retCode, "Pic is OutOfMemory Error");
                        bitmap = null;
                    }

                }
                // The black fill forms the bars around the image on the side it does not cover.
                canvas.drawColor(0xFF000000);
                if (bitmap != null && !bitmap.isRecycled())
                {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Rect dstRect = new Rect();
                    int left;
                    int top;
                    int right;
                    int bottom;
                    int drawHeight;
                    // Width-limited: the image spans the full width, its height follows the
                    // decoded aspect, and it is centered vertically. Example: a 720 by 720 decode
                    // on a 720 by 1280 page gives drawHeight 720, top 280 and bottom 1000.
                    if (fw)
                    {
                        right = (int) pageWidth;
                        drawHeight = (int) pageWidth * h / w;
                        left = 0;
                        top = (int) ((pageHeight - drawHeight) / 2f);
                        bottom = top + drawHeight;
                    }
                    else
                    {
                        // Height-limited: full height, width from the aspect, centered
                        // horizontally; the cast applies to pageHeight before the multiply, so the
                        // arithmetic is integer and truncates.
                        int drawWidth = (int) pageHeight * w / h;
                        drawHeight = (int) pageHeight;
                        left = (int) ((pageWidth - drawWidth) / 2f);
                        top = 0;
                        right = drawWidth + left;
                        bottom = drawHeight;
                    }
                    dstRect.set(left, top, right, bottom);

                    Rect srcRect = new Rect(0, 0, w, h);
                    canvas.drawBitmap(bitmap, srcRect, dstRect, null);

                    // 页内图片添加logo
                    if (Resource.getBoolean("add_page_image_logo"))
                    {
                        // The logo resource is decoded on every draw and recycled right after it
                        // is drawn.
                        int logoResId = Resource.getDrawable("logo");
                        try
                        {
                            // 从资源中获取logo图片
                            Bitmap logoBmp = NBSBitmapFactoryInstrumentation.decodeResource(AppConfig.getContext().getResources(), logoResId);
                            if (logoBmp != null && !logoBmp.isRecycled())
                            {
                                Rect logoRect = new Rect();
                                Rect drawRect = new Rect();
                                // 定义绘制区域
                                int drawRectW = (int) Resource.getSize("logo_width");
                                int drawRectH = (int) Resource.getSize("logo_height");
                                // 获取原图高宽
                                int logoW = logoBmp.getWidth();
                                int logoH = logoBmp.getHeight();
                                // 图片布局以是左下角为基准
                                // getSize中已乘过系数，获取的是px为单位的值
                                int offsetBottom = (int) Resource.getSize("logo_margin_bottom");
                                // getSize中已乘过系数，获取的是px为单位的值
                                int offsetLeft = (int) Resource.getSize("logo_margin_left");
                                int logoX = left + offsetLeft;
                                // The logo is anchored to the bottom-left of the drawn image, its
                                // top being the image bottom minus the bottom margin and the logo
                                // height. Example: top 280, drawHeight 720, bottom margin 20 and
                                // logo height 40 give logoY 940.
                                int logoY = drawHeight + top - offsetBottom - drawRectH;
                                // 定义源图区域
                                logoRect.set(0, 0, logoW, logoH);
                                drawRect.set(logoX, logoY, logoX + drawRectW, logoY + drawRectH);
                                canvas.drawBitmap(logoBmp, logoRect, drawRect, null);
                                logoBmp.recycle();
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure while decoding or drawing the logo is printed and leaves
                            // the page image already drawn.
                            e.printStackTrace();
                        }
                        catch (Error e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else if (page.isFlowPage())
        {
            // Flow pages are handled as NullAdView; the background goes down first so the ad sits
            // on the theme background.
            NullAdView nullPage = (NullAdView) page;
            drawBackground(canvas);
            // When the page has neither an image path nor a cached bitmap only the background is
            // drawn, and adClickRect and removeAdRect keep their earlier values.
            if (nullPage.getKey() != null || nullPage.getBitmap() != null)
            {
                // Recomputes the insets from the current page size and creates a fresh paint, so
                // the stroke style and text sizes set below never carry into the next ad draw.
                updateThemeColors();
                // 将广告页面规定大小设定为屏幕宽度非折叠状态下为：2/3 * 屏幕宽度，9/16 * 屏幕高度，折叠状态时为：1 * 屏幕宽度，1 * 屏幕高度
                float border_left_right = pageWidth;
                // On a 720 by 1280 page the open box is 480 by 720 px.
                float border_top_bottom = pageHeight;
                if (!nullPage.isClosed())
                {
                    border_left_right = pageWidth * 2 / 3;
                    border_top_bottom = pageHeight * 9 / 16;
                }
                else
                {
                    border_left_right = pageWidth;
                    border_top_bottom = pageHeight;
                }
                Bitmap bitmap = nullPage.getBitmap();

                if (bitmap == null || bitmap.isRecycled())
                {
                    String path = nullPage.getKey();
                    if (path != null)
                    {
                        // Decodes at a sample size chosen for that box and caches the result on
                        // the page, so later draws reuse it even if the closed state changes.
                        bitmap = decodeScaledBitmap(path, border_left_right, border_top_bottom);
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            nullPage.setBitmap(bitmap);
                        }

                    }
                    else
                    {
                        bitmap = null;
                    }
                }

                if (null != bitmap && !bitmap.isRecycled())
                {
                    if (nullPage.isClosed())
                    {
                        // A closed ad is drawn at the origin at its decoded size, with no scaling
                        // and no update of the click area.
                        canvas.drawBitmap(bitmap, 0, 0, null);
                    }
                    else
                    {

                        // The corner radius is 12/720 of the page width, 12 px on a 720 px page.
                        int spaceWidth = (int) (pageWidth * 12 / 720);
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // The bitmap is fitted inside the box without enlarging, then centered on
                        // the whole page rather than the box. Example: a 600 by 400 bitmap in a
                        // 480 by 720 box gives 0.8 and 1.8, so scale 0.8, a 480 by 320 draw, left
                        // 120 and top 480 on a 720 by 1280 page.
                        float scaleW = border_left_right * 1.0f / w;
                        float scaleH = border_top_bottom * 1.0f / h;
                        float scale;
                        if (scaleH < scaleW)
                        {
                            scale = scaleH;
                        }
                        else
                        {
                            scale = scaleW;
                        }
                        if (scale > 1.0f)
                        {
                            scale = 1.0f;
                        }
                        // 进行绘制操作
                        int drawWidth = (int) (w * scale);
                        int drawHeight = (int) (scale * h);
                        int left = (int) ((pageWidth - drawWidth) / 2f);
                        int top = (int) ((pageHeight - drawHeight) / 2f);
                        int right = left + drawWidth;
                        int bottom = top + drawHeight;

                        Rect dstRect = new Rect();
                        dstRect.set(left, top, right, bottom);
                        // The drawn bounds become the clickable ad area that isInAdArea tests.
                        adClickRect.top = dstRect.top;
                        adClickRect.bottom = dstRect.bottom;
                        adClickRect.left = dstRect.left;
                        adClickRect.right = dstRect.right;

                        // The radius is applied in bitmap pixels, so it is multiplied by
                        // w/drawWidth to look like spaceWidth after scaling: 12 times 600 over 480
                        // gives 15. The rounded copy is drawn and recycled at once, and the cached
                        // original is left alone.
                        Bitmap roundedBitmap = roundCorners(bitmap, spaceWidth * w / drawWidth);
                        if (roundedBitmap != null && !roundedBitmap.isRecycled())
                        {
                            canvas.drawBitmap(roundedBitmap, new Rect(0, 0, w, h), dstRect, null);
                            roundedBitmap.recycle();

                            // 绘制休息一下
                            Bitmap leftDecorBitmap = null;
                            // The rest color and the cup icon depend on the theme; black and night
                            // share one set, and the default theme or no raised flag uses the
                            // default set.
                            if (!isDefaultTheme)
                            {
                                if (isCyanTheme)
                                {
                                    restTextColor = context.getResources().getColor(R.color.cyan_rest_textcolor);
                                    leftDecorBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_coffee_cup_cyan);
                                }
                                else if (isCattleTheme)
                                {
                                    restTextColor = context.getResources().getColor(R.color.cattle_rest_textcolor);
                                    leftDecorBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_coffee_cup_cattle);
                                }
                                else if (isPinkTheme)
                                {
                                    restTextColor = context.getResources().getColor(R.color.pink_rest_textcolor);
                                    leftDecorBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_coffee_cup_pink);
                                }
                                else if (isBlackTheme || isNightTheme)
                                {
                                    restTextColor = context.getResources().getColor(R.color.night_black_rest_textcolor);
                                    leftDecorBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_coffee_cup_night);
                                }
                                else
                                {
                                    restTextColor = context.getResources().getColor(R.color.default_rest_textcolor);
                                    leftDecorBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_coffee_cup_default);
                                }
                            }
                            else
                            {
                                restTextColor = context.getResources().getColor(R.color.default_rest_textcolor);
                                leftDecorBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_coffee_cup_default);
                            }

                            // 绘制顶部线条
                            paint.setStrokeWidth(2.0f);
                            paint.setColor(restTextColor);
                            paint.setTextSize(30);
                            // The rule sits 29/1280 of the page height above the image and spans
                            // its width.
                            float lineHeight = top - pageHeight * 29.0f / 1280;
                            canvas.drawLine(left, lineHeight, right, lineHeight, paint);
                            // 绘制休息一下
                            String rest = context.getResources().getString(R.string.ad_rest);
                            float textHeight = 28f * pageHeight / 1280;
                            // The width is measured at size 30, before the size changes, and a
                            // quarter of it moves the text left of the image center. Example: left
                            // 120, drawWidth 480 and a width of 120 give restX 330.
                            float textOriginWidth = paint.measureText(rest, 0, rest.length());
                            paint.setTextSize(textHeight);
                            paint.setColor(restTextColor);
                            fontMetrics = paint.getFontMetrics();
                            float restX = drawWidth / 2 + left - textOriginWidth / 4;
                            // The baseline is 46/1280 of the page height above the image top.
                            float restY = top - 46.0f * pageHeight / 1280;
                            canvas.drawText(rest, restX, restY, paint);
                            
                            // 绘制左侧咖啡杯
                            int leftDecorWidth = leftDecorBitmap.getWidth();
                            int leftDecorHeight = leftDecorBitmap.getHeight();
                            // The cup is 48/1280 of the page height tall, and its width keeps its
                            // own aspect: 48 px on a 1280 page, so a 60 by 40 icon becomes 72
                            // wide.
                            int iconHeight = (int) (48.0f * pageHeight / 1280);
                            int iconWidth = leftDecorWidth * iconHeight / leftDecorHeight;
                            // These hold the cup's top y, the icon height plus 42/1280 of the page
                            // height above the image, and its left x, 20/1280 of the width plus
                            // the icon width before restX.
                            float newIconHeight = top - 42.0f * pageHeight / 1280 - iconHeight;
                            float newIconWidth = restX - 20.0f * pageWidth / 1280 - iconWidth;
                            // 缩放左侧图片
                            Bitmap newLeftBitmap = scaleBitmap(leftDecorBitmap, iconWidth, iconHeight);
                            // scaleBitmap has recycled the decoded cup, so only the scaled copy is
                            // drawn and then recycled.
                            canvas.drawBitmap(newLeftBitmap, newIconWidth, newIconHeight, null);
                            if (newLeftBitmap != null && !newLeftBitmap.isRecycled())
                            {
                                newLeftBitmap.recycle();
                            }

                            // This local shadows the titleColor field for the rest of the block
                            // and sets the ad title and URL color per theme.
                            int titleColor;
                            if (!isDefaultTheme)
                            {
                                if (isCyanTheme)
                                {
                                    titleColor = context.getResources().getColor(R.color.cyan_title_textcolor);
                                }
                                else if (isCattleTheme)
                                {
                                    titleColor = context.getResources().getColor(R.color.cattle_title_textcolor);
                                }
                                else if (isPinkTheme)
                                {
                                    titleColor = context.getResources().getColor(R.color.pink_title_textcolor);
                                }
                                else if (isBlackTheme || isNightTheme)
                                {
                                    titleColor = context.getResources().getColor(R.color.night_black_title_textcolor);
                                }
                                else
                                {
                                    titleColor = context.getResources().getColor(R.color.default_title_textcolor);
                                }
                            }
                            else
                            {
                                titleColor = context.getResources().getColor(R.color.default_title_textcolor);
                            }

                            // 绘制广告标题
                            String adTitle = nullPage.getAdTitle();
                            TextPaint textPaint = new TextPaint();
                            if (!StringUtils2.isEmpty(adTitle))
                            {
                                float titleSize = 30.0f * pageHeight / 1280;
                                float adTitleX = left;
                                // The image top is (pageHeight - drawHeight)/2, so this baseline
                                // is 48/1280 of the height below the image bottom. Example:
                                // drawHeight 320 on a 1280 page gives 848, 48 below the bottom at
                                // 800.
                                float adTitleY = drawHeight + (pageHeight - drawHeight) / 2.0f + pageHeight * 48.0f / 1280;
                                paint.setColor(titleColor);
                                paint.setTextSize(titleSize);
                                paint.setAntiAlias(true);
                                
                                float textWidth1 = paint.measureText(adTitle);
                                // If the title is wider than the image and more than two
                                // characters fit, it keeps one fewer than fit plus an ellipsis: 10
                                // fitting characters leave 9 and "…". Otherwise the title is drawn
                                // whole.
                                int measureLength = paint.breakText(adTitle, true, drawWidth, null);
                                if (textWidth1 > drawWidth && measureLength > 2)
                                {
                                    adTitle = adTitle.substring(0, measureLength-1) + "…";
                                    measureLength--;
                                }
                                canvas.drawText(adTitle, adTitleX, adTitleY, paint);
                            }
                            
                            // 绘制广告网址
                            String adUrl = nullPage.getAdUrl();
                            if (!StringUtils2.isEmpty(adUrl))
                            {
                                float textSize = 24.0f * pageHeight / 1280;
                                float textX = left;
                                float textY = drawHeight + (pageHeight - drawHeight) / 2.0f + pageHeight * 86.0f / 1280;
                                textPaint.setColor(titleColor);
                                textPaint.setTextSize(textSize);
                                textPaint.setAntiAlias(true);
                                // The URL wraps to the image width in a StaticLayout whose top
                                // sits 86/1280 of the height below the image bottom.
                                StaticLayout layout = new StaticLayout(adUrl, textPaint, drawWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                                canvas.save();
                                canvas.translate(textX, textY);
                                layout.draw(canvas);
                                canvas.restore();
                            }
                        }
                    }
                }

                // 绘制向右的箭头
                String arrowRight = context.getResources().getString(R.string.ad_reader_continue);
                // 绘制箭头 继续阅读下章 移除广告按钮 切换主题后需要更改对应的图标及颜色
                Bitmap arrowRightBitmap = null;
                // The continue label color and the arrow icon follow the same theme choice as the
                // cup.
                int adContinueColor;
                if (!isDefaultTheme)
                {
                    if (isCyanTheme)
                    {
                        adContinueColor = context.getResources().getColor(R.color.cyan_continue_textcolor);
                        arrowRightBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_arrow_right_cyan);
                    }
                    else if (isCattleTheme)
                    {
                        adContinueColor = context.getResources().getColor(R.color.cattle_continue_textcolor);
                        arrowRightBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_arrow_right_cattle);
                    }
                    else if (isPinkTheme)
                    {
                        adContinueColor = context.getResources().getColor(R.color.pink_continue_textcolor);
                        arrowRightBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_arrow_right_pink);
                    }
                    else if (isBlackTheme || isNightTheme)
                    {
                        adContinueColor = context.getResources().getColor(R.color.night_black_continue_textcolor);
                        arrowRightBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_arrow_right_night);
                    }
                    else
                    {
                        adContinueColor = context.getResources().getColor(R.color.default_continue_textcolor);
                        arrowRightBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_arrow_right_default);
                    }
                }
                else
                {
                    adContinueColor = context.getResources().getColor(R.color.default_continue_textcolor);
                    arrowRightBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ad_arrow_right_default);
                }
                
                int rightDecorWidth = arrowRightBitmap.getWidth();
                int rightDecorHeight = arrowRightBitmap.getHeight();
                // The arrow is 32/1280 of the page height tall with width from its aspect,
                // vertically centered and 34/720 of the width in from the right edge. Example: on
                // a 720 by 1280 page its top is 640 - 16 = 624.
                int rightHeight = (int) (32.0f * pageHeight / 1280);
                int rightWidth = rightDecorWidth * rightHeight / rightDecorHeight;
                float rightNewHeight = pageHeight / 2 -rightHeight / 2;
                float rightNewWidth = pageWidth - 34.0f * pageWidth / 720 - rightWidth;
                // 缩放向右的箭头
                Bitmap rightNewBitmap = scaleBitmap(arrowRightBitmap, rightWidth, rightHeight);
                // scaleBitmap has recycled the decoded arrow; the scaled copy is recycled after
                // drawing.
                canvas.drawBitmap(rightNewBitmap, rightNewWidth, (int) rightNewHeight, null);
                if (rightNewBitmap != null && !rightNewBitmap.isRecycled())
                {
                    rightNewBitmap.recycle();
                }
                
                // 绘制继续阅读文字
                TextPaint textPaint2 = new TextPaint();
                textPaint2.setColor(adContinueColor);
                float textSize = 28.0f * pageHeight / 1280;
                textPaint2.setTextSize(textSize);
                textPaint2.setAntiAlias(true);
                fontMetrics = textPaint2.getFontMetrics();
                // The label sits 66/720 of the width plus one text size in from the right edge; on
                // 720 by 1280 with size 28 that is x 626.
                float textX = pageWidth - 66.0f * pageWidth / 720 - textSize;
                // The label's top is three text sizes plus 20/1280 of the height above the page
                // center: 640 - 84 - 20 = 536 on a 1280 page.
                float textY = pageHeight / 2 - 3 * textSize  - 20.0f * pageHeight / 1280;
                // The layout is only one text size wide, so the label wraps into a narrow column,
                // close to one full-width character per line.
                StaticLayout layout = new StaticLayout(arrowRight, textPaint2, (int) (textSize), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                        true);
                canvas.save();
                canvas.translate(textX, textY);
                layout.draw(canvas);
                canvas.restore();

                // 绘制移除广告
                if(nullPage.isVisible())
                {
                    // The remove button is drawn only when the page reports it visible.
                    String remove = context.getResources().getString(R.string.ad_reader_remove_ad);
                    // 根据文字大小确定文字中心高度
                    float remove_text_size = 28.0f * pageHeight / 1280;
                    paint.setTextSize(remove_text_size);
                    paint.setColor(themeTextColor);
                    fontMetrics = paint.getFontMetrics();
                    // 文字原始高度
                    float text_height = fontMetrics.descent - fontMetrics.ascent;
                    // 获取文字宽度
                    float text_width = paint.measureText(remove);
                    // 图片与测试文字大小动态挂钩
                    float remove_btn_radius = remove_text_size * 8 / 7;
                    // The button is 64/1280 of the height tall, 200/64 of that wide, its top
                    // 36/1280 down and its right edge marginRight in from the page edge; on 720 by
                    // 1280 it runs from x 490 to 690 and y 36 to 100. The corner radius is 8/7 of
                    // the text size, 32 at size 28.
                    float newBtnH = 64.0f * pageHeight / 1280;
                    float newBtnW = newBtnH * 200 / 64;
                    float newBtnT = 36.0f * pageHeight / 1280;
                    // The text is centered horizontally in the box, and its baseline puts the
                    // text's middle at (newBtnT + footerHeight) / 2, the button's middle because
                    // 36 plus 64 equals the 100/1280 footer height; with 36 and 100 that is y 68.
                    float newBtnR = pageWidth  - marginRight;

                    // 文字居中处理
                    canvas.drawText(remove, newBtnR - newBtnW + (newBtnW - text_width) / 2, newBtnT / 2 + text_height + (footerHeight - text_height) / 2 - fontMetrics.descent, paint);

                    // The outline is stroked after the text; the touch area keeps the button's x
                    // range but covers y 0 to footerHeight.
                    RectF remove_btn_rect = new RectF();
                    remove_btn_rect.set(newBtnR - newBtnW, newBtnT, newBtnR, newBtnT + newBtnH);
                    paint.setColor(themeTextColor);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(remove_btn_rect, remove_btn_radius, remove_btn_radius, paint);
                    // 注册点击响应
                    removeAdRect.set(remove_btn_rect.left, 0, remove_btn_rect.right, footerHeight);
                }
            }
        }
        else
        {
            // Other pages are laid-out text; a page view of type IMGPAGE skips the title and
            // separator, while annotations are still drawn below.
            PageView htmlPage = page.getPageRenderer();
            if (htmlPage == null || htmlPage.getPageType() != PageType.IMGPAGE)
            {
                // 判断当前page节点是否是排版节点, 绘制标题
                if (page.isAutoLayout())
                {
                    // A title is drawn only for auto-layout pages with a non-null title and a live
                    // title paint.
                    String title = page.getTitle();
                    if (titlePaint != null && title != null)
                    {
                        titlePaint.setColor(textColor);
                        Paint.FontMetrics metrics = titlePaint.getFontMetrics();
                        // This local is the glyph height and shadows the field of the same name.
                        float titleHeight = metrics.descent - metrics.ascent;
                        float titleWidth = titlePaint.measureText(title);
                        // Titles are limited to 460/720 of the page width, and longer ones are cut
                        // as the ad title is: one fewer than the characters that fit, plus "…".
                        float maxTitleWidth = pageWidth * 460f / 720;
                        int charCount = 0;
                        charCount = titlePaint.breakText(title, true, maxTitleWidth, null);
                        // 设定标题最大宽度
                        if (titleWidth > maxTitleWidth && charCount > 2)
                        {
                            title = title.substring(0,charCount-1) + "…";
                            charCount--;
                        }
                        // With glyph height descent - ascent, this baseline puts the text's middle
                        // at topMargin - titleLineSpace/2, the center of the band that ends at
                        // topMargin.
                        canvas.drawText(title, leftMargin, topMargin + (titleHeight-titleLineSpace) / 2 - metrics.descent, titlePaint);
						
						// The theme icon is drawn only when the context is not a LocalBookReader.
						if (!isLocalBook) {
							try {
								if (decorBitmap != null
										&& !decorBitmap.isRecycled()) {
									int resW = decorBitmap.getWidth();
									int resH = decorBitmap.getHeight();
									// 缩放比例以及大小
									float decorBitmapHeight = 26f
											* titleLineSpace / 70;
									// The icon height is 26/70 of titleLineSpace, so 26 px when
									// that space is 70, and its width keeps the icon's aspect.
									float decorBitmapWidth = resW
											* decorBitmapHeight / resH;
									float destX = leftMargin;
									float destY = topMargin;
									// 靠右绘制，并在标题区域内垂直居中
									int top = (int) (destY - (titleLineSpace + decorBitmapHeight) / 2);
									// The icon is right-aligned with the title's margin and
									// centered in the same band as the title. Example:
									// titleLineSpace 70, topMargin 120 and icon height 26 give top
									// 72, spanning 72 to 98 around y 85.
									int left = (int) (pageWidth - destX - decorBitmapWidth);

									Rect dstRect = new Rect(left, top,
											(int) (left + decorBitmapWidth),
											(int) (top + decorBitmapHeight));
									Rect srcRect = new Rect(0, 0, resW, resH);
									canvas.drawBitmap(decorBitmap, srcRect,
											dstRect, null);

								}
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
                    }
                }
					
				// The separator is drawn at the field titleHeight, equal to topMargin, between the
				// two side margins.
				if (page.isTextEnabled()) {
					if (titlePaint != null) {
						// The title paint switches to lineColor here and gets textColor again
						// before the next title is drawn.
						titlePaint.setColor(lineColor); // 设置线的颜色
					}
					// 绘制分割线
					canvas.drawLine(leftMargin, titleHeight, pageWidth
							- leftMargin, titleHeight, titlePaint);
				}
            }
            // Annotations go last so they lie over the page content; htmlPage may be null here, as
            // the check above allows.
            if(layoutView != null)
            {
            	layoutView.drawBookAnnotations(canvas, htmlPage, false);
            }
        }
    }

    /**
     * 
     * 绘制背景
     */
    public final synchronized void drawBackground(Canvas canvas)
    {
        // The color is filled first so a missing or partly transparent background bitmap shows the
        // theme color.
        canvas.drawColor(backgroundColor);

        // Skipped when setTheme gave no bitmap or recycleBackground or release cleared it.
        if (backgroundBitmap != null && backgroundSrcRect != null && destRect != null)
        {
            canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, destRect, null);
        }

    }

    public final synchronized void drawSelection(Canvas canvas)
    {
    	// Does nothing until attachLayoutView has supplied a layout view.
    	if(layoutView != null)
    	{
    		layoutView.drawTextSelector(canvas);
    	}
    }

    public final void drawBackgroundLayer(Canvas canvas)
    {
        // Draws the footer; after release the null check turns this into a no-op.
        if (background != null)
        {
            background.draw(canvas);
        }
    }

    /**
     * 设置页面宽高
     */
    public final void setPageSize(int pw, int ph)
    {
        // Must run before drawing, since every layout fraction multiplies these sizes. leftMargin
        // uses integer math: 720 gives 40, 1080 gives 60 and 1000 gives 55.
        pageWidth = pw;
        pageHeight = ph;

        this.leftMargin = pw * 40 / 720;
        
        // topMargin follows the title height fixed in the constructor.
        topMargin = this.titleHeight;

        // The footer uses leftMargin for both of its side insets.
        background.setLayout(pw, ph, leftMargin, leftMargin);
        destRect = new Rect(0, 0, (int) pageWidth, (int) pageHeight);
        if (titlePaint != null)
        {
            // Title text is 28/720 of the width and body text 26/720, so 42 and 39 at a width of
            // 1080.
            titlePaint.setTextSize(pageWidth * 28 / 720);
        }
        if (textPaint != null)
        {
            textPaint.setTextSize(pageWidth * 26 / 720);
        }
    }

    public final void recycleBackground()
    {
        // Recycles the caller-supplied background; drawBackground then fills only the color until
        // setTheme passes a new bitmap, while backgroundSrcRect is kept.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * 将dp转化为px
     * 
     * @param context Context,上下文引用
     * @param dpValue float,dp值
     * @return int,转化后的int型px值
     */
    private static int dpToPx(Context context, float dpValue)
    {
        // Truncates toward zero: 26 dp at density 1.5 gives 39, and 17 dp gives 25.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * 
     * @return the background
     */
    public final PageFooter getBackground()
    {
        return background;
    }

    /**
     * 
     * 获取本地图片的信息
     * 
     */
    public final ImageElement loadPageImage(String path, String startpage)
    {
        // Builds an ImageElement with its bitmap decoded at once, sized for the current page as
        // drawPage does. It returns null for a null or empty path or when decoding yields no
        // bitmap.
        ImageElement imagePainter = null;
        if (path != null && path.length() > 0)
        {
            imagePainter = new ImageElement(path);
            // The flag is true only when startpage is non-null and non-empty.
            imagePainter.setFlag(startpage != null && startpage.length() > 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Bounds-only pass; with inJustDecodeBounds set the call only fills the options with
            // the size.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // 读取缩放比例
            float scaleW = pageWidth * 1.0f / imageWidth;
            // Same fit rule as drawPage: the smaller factor, capped at 1, with its truncated
            // reciprocal as the sample size. Example: a 2000 by 3000 image on 720 by 1280 gives
            // 0.36 and about 0.43, so scale 0.36 and sample size 2.
            float scaleH = pageHeight * 1.0f / imageHeight;

            float scale;
            if (scaleH < scaleW)
            {
                scale = scaleH;
            }
            else
            {
                scale = scaleW;
            }

            // 本地图片不允许放大
            if (scale > 1.0f)
            {
                scale = 1.0f;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) (1 / scale);

            try
            {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
                imagePainter.setBitmap(bitmap);
            }
            catch (OutOfMemoryError e)
            {
                // On out-of-memory a tracking message is logged and any bitmap is recycled before
                // the element is dropped.
                String retCode = ReturnCodes.code12 + (ReturnCodes.rangeStart1 + 3);
                CMTrackLog.getInstance().logMessage(retCode, "Pic is OutOfMemory Error");
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
                bitmap = null;
            }

            // A failed decode discards the element, so this method never returns an element
            // without pixels.
            if (bitmap == null)
            {
                imagePainter = null;
            }

        }
        return imagePainter;
    }

    /**
     * 
     * 判断是否在可点击的广告区域
     * 
     */
    public final boolean isInAdArea(int x, int y)
    {
        // True only inside the last open ad picture that drawPage drew.
        return (adClickRect != null) ? adClickRect.contains(x, y) : false;
    }

    /**
     * 判断是否在移除广告区域
     * 
     */
    public final boolean isInRemoveAdArea(int x, int y)
    {
        // True only inside the remove-ad touch area recorded when the button was last drawn.
        return (removeAdRect != null) ? removeAdRect.contains(x, y) : false;
    }

    // 按指定大小放大或者缩小
    private static Bitmap scaleBitmap(Bitmap orgMap, int newWidth, int newHeight)
    {
        // Returns a scaled copy and recycles the original unless createScaledBitmap handed back
        // the same object; on failure it returns null and leaves the original unrecycled.
        try
        {
            Bitmap bmp = Bitmap.createScaledBitmap(orgMap, newWidth, newHeight, true);
            if (!orgMap.isRecycled() && bmp != orgMap)
            {
                orgMap.recycle();
            }
            return bmp;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // 图片四角添加圆角
    private static Bitmap roundCorners(Bitmap bitmap, int spaceWidth)
    {
        try
        {
            // Masks the bitmap into a rounded rectangle of the same size: an opaque rounded rect
            // is drawn on a cleared ARGB_8888 bitmap, then SRC_IN keeps the source pixels only
            // where that shape is. The input is not recycled, and null is returned on failure.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Under SRC_IN only the mask's alpha matters, so this opaque gray never shows in the
            // output.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = spaceWidth;

            paint.setAntiAlias(true);
            // The output starts fully transparent so the corners outside the rounded rect stay
            // clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        return null;
    }

    // 解析缩放广告图片
    private static Bitmap decodeScaledBitmap(String path, float border_left_right, float border_top_bottom)
    {
        // Decodes the file at a sample size that fits it into the given box without enlarging, as
        // loadPageImage does, and returns null after logging on out-of-memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // 读取缩放比例
        float scaleW = border_left_right * 1.0f / imageWidth;
        float scaleH = border_top_bottom * 1.0f / imageHeight;

        float scale;
        if (scaleH < scaleW)
        {
            scale = scaleH;
        }
        else
        {
            scale = scaleW;
        }

        // 本地图片不允许放大
        if (scale > 1.0f)
        {
            scale = 1.0f;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) (1 / scale);

        Bitmap bitmap = null;

        try
        {
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        }
        catch (OutOfMemoryError e)
        {
            String retCode = ReturnCodes.code12 + (ReturnCodes.rangeStart1 + 3);
            CMTrackLog.getInstance().logMessage(retCode, "Pic is OutOfMemory Error");
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 
     * 根据主题设置颜色
     * 
     */
    private void updateThemeColors()
    {
        // Insets scale from the reference page: 30/720 of the width, truncated, and 118/1280 and
        // 100/1280 of the height, giving 30, 118 and 100 on 720 by 1280; any zero result falls
        // back to 20 px.
        marginRight = (int) (pageWidth * 30f / 720);
        marginRight = marginRight > 0 ? marginRight : 20;
        // 下边距
        bottomMargin = pageHeight * 118f /1280;
        bottomMargin = bottomMargin > 0 ? bottomMargin : 20;
        // 底栏
        footerHeight = pageHeight * 100f / 1280;
        footerHeight = footerHeight > 0 ? footerHeight : 20;

        // Each flagged theme sets all three colors and a theme code; black and night share the
        // title and rest colors and code 4 but keep separate text colors.
        if (isDefaultTheme)
        {
            themeTextColor = context.getResources().getColor(R.color.default_theme_textcolor);
            titleColor = context.getResources().getColor(R.color.default_title_textcolor);
            restTextColor = context.getResources().getColor(R.color.default_rest_textcolor);
            themeCode = 0;
        }
        else if (isCyanTheme)
        {
            themeTextColor = context.getResources().getColor(R.color.cyan_theme_textcolor);
            titleColor = context.getResources().getColor(R.color.cyan_title_textcolor);
            restTextColor = context.getResources().getColor(R.color.cyan_rest_textcolor);
            themeCode = 1;
        }
        else if (isCattleTheme)
        {
            themeTextColor = context.getResources().getColor(R.color.cattle_theme_textcolor);
            titleColor = context.getResources().getColor(R.color.cattle_title_textcolor);
            restTextColor = context.getResources().getColor(R.color.cattle_rest_textcolor);
            themeCode = 2;
        }
        else if (isPinkTheme)
        {
            themeTextColor = context.getResources().getColor(R.color.pink_theme_textcolor);
            titleColor = context.getResources().getColor(R.color.pink_title_textcolor);
            restTextColor = context.getResources().getColor(R.color.pink_rest_textcolor);
            themeCode = 3;
        }
        else if (isBlackTheme)
        {
            themeTextColor = context.getResources().getColor(R.color.black_theme_textcolor);
            titleColor = context.getResources().getColor(R.color.night_black_title_textcolor);
            restTextColor = context.getResources().getColor(R.color.night_black_rest_textcolor);
            themeCode = 4;
        }
        else if (isNightTheme)
        {
            themeTextColor = context.getResources().getColor(R.color.night_theme_textcolor);
            titleColor = context.getResources().getColor(R.color.night_black_title_textcolor);
            restTextColor = context.getResources().getColor(R.color.night_black_rest_textcolor);
            themeCode = 4;
        }
        else
        {
            // With no flag raised only the rest color and code 0 are set, and themeTextColor and
            // titleColor keep their earlier values, zero on first use.
            restTextColor = context.getResources().getColor(R.color.default_rest_textcolor);
            themeCode = 0;
        }
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        fontMetrics = paint.getFontMetrics();
    }
}
