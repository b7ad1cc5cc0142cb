/*
 * Shows a book cover in a view group and animates it between cover size and the size of its
 * container. The constructor inflates the item layout, sizes the cover and content images from the
 * shelf cell dimensions, loads a cover bitmap, lays the item out at a clamped position and
 * prepares a scale set from 1 to the container-to-cover ratio. playOpenAnimation and moveItemTo
 * rebuild the set to run from that ratio back to 1 and start it together with a cover flip.
 * playCloseAnimation replays whatever set is current with a reversed flip. Set completion is
 * reported to the supplied handler as message 1 or 2.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.obletec.bookshelf.layout.ShelfDimens;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.io.File;

/**
 * <p>
 * Title: 书籍单元显示类
 * </p>
 **/
@NBSInstrumented
public final class BookItemView extends ViewGroup {
    // --------------------------------------------------------------//
    // interfaces
    // --------------------------------------------------------------//

    public interface AnimationCallback {
    }

    // --------------------------------------------------------------//
    // fields
    // --------------------------------------------------------------//

    /**
     * 动画插值器
     */
    private Interpolator interpolator = null;
    /**
     * Animation对象
     */
    private CMScaleAnimation scaleAnimation;
    /**
     * AnimationSet对象
     */
    private AnimationSet animationSet;
    /**
     * 运行动画的容器的宽
     */
    private int containerWidth;
    /**
     * 运行动画的容器的高
     */
    private int containerHeight;

    /**
     * The pivot x is read as a fraction of the view's own width and the pivot y as pixels,
     * matching the two formulas in computePivotPoint.
     */
    private int pivotXType = Animation.RELATIVE_TO_SELF;
    private int pivotYType = Animation.ABSOLUTE;
    private float pivotX = 0.0f;
    private float pivotY = 0.0f;

    private Activity activity;
    private LayoutInflater inflater;

    private View itemView;
    private ImageView coverImage;
    private ImageView contentImage;

    /**
     * 封皮显示的宽
     */
    private int coverWidth;
    /**
     * 封皮显示的高
     */
    private int coverHeight;

    /**
     * 实际布局的横坐标
     */
    private int posX;
    /**
     * 实际布局的纵坐标
     */
    private int posY;

    /**
     * item的宽
     */
    private int itemWidth;
    /**
     * item的高
     */
    private int itemHeight;

    /**
     * scale animation
     */
    private float fromScaleX;
    private float toScaleX;
    private float fromScaleY;
    private float toScaleY;

    /**
     * 按Acitivty宽高进行缩放的参照点
     */
    private PointF pivot;

    /**
     * Passed to each CMScaleAnimation through setScaleListener.
     */
    AnimationCallback transitionListener;
    /**
     * showEndListener goes only on the set built in the constructor; hideEndListener goes on every
     * set from buildAnimationSet.
     */
    Animation.AnimationListener showEndListener;
    Animation.AnimationListener hideEndListener;

    /**
     * Receives message 1 when a set carrying showEndListener ends and message 2 when one carrying
     * hideEndListener ends. Both listeners call it without a null check, so it must be non-null.
     */
    Handler handler;

    boolean visible = true;

    // --------------------------------------------------------------//
    // constructors
    // --------------------------------------------------------------//

    public BookItemView(Activity activity, int left, int top, int width,
            int height, String coverPath, String defaultCoverType, Handler mHandler) {
        // The listeners are created before any animation is built, because the constructor's set
        // and buildAnimationSet attach them.
        super(activity);
        this.transitionListener = new BookItemCallback(this);
        this.showEndListener = new ShowEndListener(this);
        this.hideEndListener = new HideEndListener(this);
        // width and height are the container size that every scale ratio and pivot formula below
        // divides by.
        this.containerWidth = width;
        this.containerHeight = height;
        this.activity = activity;
        this.handler = mHandler;
        this.inflater = LayoutInflater.from(this.activity);
        // Inflated with no parent, so it is attached by addView below and sized only through
        // measure(0, 0).
        this.itemView = this.inflater.inflate(R.layout.book_item_layout, null);

        /**
         * 初始化动画显示的插值器
         */
        this.interpolator = new AccelerateDecelerateInterpolator();

        /**
         * 初始化“封皮”的宽高，并转化为在“父矩形”中的“目标矩形”的位置
         */
        int oldcoverWidth = ShelfDimens.getInstance().getCellWidth();
        int oldcoverHeight = ShelfDimens.getInstance().getCellHeight();
        this.coverWidth = oldcoverHeight;
        this.coverHeight = oldcoverWidth;
        // Clamps the position so the cover stays inside the container. With width 480 and
        // coverWidth 120, left 400 becomes 360 and left -10 becomes 0. If the cover is wider than
        // the container, the result is 0.
        left = left > width - this.coverWidth ? width - this.coverWidth : left;
        this.posX = left < 0 ? 0 : left;
        top = top > height - this.coverHeight ? height - this.coverHeight
                : top;
        this.posY = top < 0 ? 0 : top;

        coverImage = (ImageView) itemView.findViewById(R.id.cover);
        contentImage = (ImageView) itemView.findViewById(R.id.content);
        LayoutParams contentImageParams = contentImage.getLayoutParams();
        LayoutParams coverImageParams = coverImage.getLayoutParams();
        // 9图片的宽高为从“封皮”宽高按指定比率计算得出
        contentImageParams.width = (int) ((float) coverWidth * 0.5263889f);
        // The int casts truncate: with coverWidth 360 and coverHeight 480 the content image is 189
        // by 37 pixels.
        contentImageParams.height = (int) (coverHeight * 0.07734375f);

        coverImageParams.width = coverWidth;
        coverImageParams.height = coverHeight;

        // The params are set back on the images so that the new sizes apply when the item is
        // measured below.
        contentImage.setLayoutParams(contentImageParams);
        coverImage.setLayoutParams(coverImageParams);

        // The group holds the inflated item as its only child.
        this.removeAllViews();
        this.addView(itemView);

        /**
         * 载入指定的封皮图片，若无则载入默认图片
         */
        boolean fileExists = false;
        // An empty path skips the disk check and leaves fileExists false, so a default drawable is
        // chosen below.
        if (!StringUtils2.isEmpty(coverPath)) {
            File f = new File(coverPath);
            fileExists = f.exists();
        }

        Bitmap coverBitmap = null;
        // A path is used only if the file exists. Otherwise defaultCoverType picks the drawable:
        // epub and txt are matched case-insensitively, and a null type fails every test and gets
        // the generic default.
        if (coverPath != null && fileExists) {
            // Displays narrower than 480 pixels use the compressed loader with factor 2 in every
            // branch; wider ones decode at full size through the instrumented factory.
            if (AppConfig.getDisplayWidth() < 480) {
                coverBitmap = BitmapUtil.loadCompressedFile(coverPath, 2);
            } else {
                coverBitmap = NBSBitmapFactoryInstrumentation.decodeFile(coverPath);
            }
        } else if("epub".equalsIgnoreCase(defaultCoverType)) {
            if (AppConfig.getDisplayWidth() < 480) {
                coverBitmap = BitmapUtil.loadCompressedResource(getContext(), R.drawable.bookshelf_defaultbook_epub, 2);
            } else {
                coverBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.bookshelf_defaultbook_epub);
            }
        } else if ("".equals(defaultCoverType)) {
            if (AppConfig.getDisplayWidth() < 480) {
                coverBitmap = BitmapUtil.loadCompressedResource(getContext(), R.drawable.bookshelf_defaultbook_umd, 2);
            } else {
                coverBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.bookshelf_defaultbook_umd);
            }
        } else if ("txt".equalsIgnoreCase(defaultCoverType)) {
            if (AppConfig.getDisplayWidth() < 480) {
                coverBitmap = BitmapUtil.loadCompressedResource(getContext(), R.drawable.bookshelf_defaultbook_txt, 2);
            } else {
                coverBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.bookshelf_defaultbook_txt);
            }
        } else {
            if (AppConfig.getDisplayWidth() < 480) {
                coverBitmap = BitmapUtil.loadCompressedResource(getContext(),
                        com.obletec.bookshelf.R.drawable.cmcc_bookshelf_defaultbook, 2);
            } else {
                coverBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        com.obletec.bookshelf.R.drawable.cmcc_bookshelf_defaultbook);
            }
        }

        coverImage.setImageBitmap(coverBitmap);

        // measure(0, 0) passes an unspecified spec, so the item's natural size is recorded for the
        // pivot formulas and for initialising the set.
        itemView.measure(0, 0);
        itemWidth = itemView.getMeasuredWidth();
        itemHeight = itemView.getMeasuredHeight();
        fromScaleX = 1.0f;
        // The scale runs from cover size to container size: a 480 wide container and a 120 wide
        // cover give toScaleX 4.0.
        toScaleX = (float) width / coverWidth;
        fromScaleY = 1.0f;
        toScaleY = (float) height / coverHeight;

        // posX, posY, itemWidth and itemHeight must already be set here, since computePivotPoint
        // reads them.
        pivot = computePivotPoint();
        pivotX = pivot.x;
        pivotY = pivot.y;

        scaleAnimation = new CMScaleAnimation(fromScaleX, toScaleX, fromScaleY,
                toScaleY, pivotXType, pivotX, pivotYType, pivotY);

        // 设置动画转化过程监听器
        scaleAnimation.setScaleListener(transitionListener);

        // 加载动画至AnimationSet
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        // Fill-after keeps the final scale after the set ends.
        animationSet.setFillAfter(true);
        // This constructor-built set is the only one that reports completion through
        // showEndListener.
        animationSet.setAnimationListener(showEndListener);

        if (interpolator != null) {
            animationSet.setInterpolator(interpolator);
        }

        // The constructor's set runs for 750 ms, shorter than the 1050 ms sets built later.
        animationSet.setDuration(750);

        // The set is initialised with the item's measured size and the container size, which it
        // needs to resolve the relative pivot.
        animationSet.initialize(itemWidth, itemHeight, width, height);
        // Places the item at the clamped position; nothing is started here.
        layoutItemAt(this.posX, this.posY);
    }

    /**
     * 运行开启动画
     */
    public final void playOpenAnimation() {
        // The order matters: scale and pivot values first, then the set that reads them, then the
        // start.
        prepareScaleAnimation();

        buildAnimationSet();

        startFlipAnimations();
    }

    /**
     * The item is laid out at the unclamped x, y, and the stored position is updated before the
     * pivot is recomputed, so the new animation pivots from the new spot.
     */
    public final void moveItemTo(final int x, final int y) {
        layoutItemAt(x, y);
        posX = x;
        posY = y;

        prepareScaleAnimation();

        buildAnimationSet();

        startFlipAnimations();
    }

    /**
     * 准备缩放动画
     */
    private void prepareScaleAnimation() {
        // These are the constructor's ratios reversed. The set now goes from container size to
        // cover size, for example from 4.0 to 1.0 when the container is four cover widths wide.
        fromScaleX = (float) containerWidth / coverWidth;
        toScaleX = 1.0f;
        fromScaleY = (float) containerHeight / coverHeight;
        toScaleY = 1.0f;

        pivot = computePivotPoint();
        pivotX = pivot.x;
        pivotY = pivot.y;
    }

    /**
     * Replaces scaleAnimation and animationSet, so a later playCloseAnimation replays this set
     * instead of the constructor's one.
     */
    private void buildAnimationSet() {
        scaleAnimation = new CMScaleAnimation(fromScaleX, toScaleX, fromScaleY,
                toScaleY, pivotXType, pivotX, pivotYType, pivotY);
        // 设置动画转化过程监听器
        scaleAnimation.setScaleListener(transitionListener);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        // Sets built here report completion through hideEndListener, which posts message 2.
        animationSet.setAnimationListener(hideEndListener);

        if (interpolator != null) {
            animationSet.setInterpolator(interpolator);
        }
        // 1050 ms, the same duration startFlipAnimations gives the forward flip, so both end
        // together.
        animationSet.setDuration(1000 + 50);
        animationSet.initialize(itemWidth, itemHeight, containerWidth,
                containerHeight);
    }

    private void startFlipAnimations() {
        // Once release has cleared the images, nothing is started.
        if (coverImage == null || contentImage == null) {
            return;
        }

        // The forward flip runs on the cover image while the scale set runs on the whole item.
        final FlipAnimation flipAnim = new FlipAnimation(
                /** reverse = */
                false, /** duration = */
                1000 + 50);
        coverImage.startAnimation(flipAnim);
        itemView.startAnimation(animationSet);
    }

    /**
     * x is the position as a fraction of the horizontal room beside the item: posX 180 with
     * container 480 and item 120 gives 0.5. y is posY scaled by cover height over the vertical
     * room, plus half the item's extra height over the cover. For example, coverHeight 160,
     * containerHeight 800, posY 320 and itemHeight 200 give 80 + 20 = 100 pixels.
     */
    private PointF computePivotPoint() {
        PointF pivot = new PointF();
        // 按封皮在容器中的位置换算缩放参照点
        pivot.x = 1.0f / (containerWidth - itemWidth) * posX;
        pivot.y = (float) coverHeight / (containerHeight - coverHeight) * posY
                + (itemHeight - coverHeight) / 2f * 1;

        return pivot;
    }

    private void layoutItemAt(final int x, final int y) {
        itemView.measure(0, 0);
        // The top moves up by half of the item's extra height over the cover, using integer
        // division. A measured height of 200, cover height 160 and y 300 give top 280 and bottom
        // 480.
        int t = y + 0 - (itemView.getMeasuredHeight() - coverHeight) / 2;
        int b = t + itemView.getMeasuredHeight();
        int r = x + itemView.getMeasuredWidth();
        int l = x + 0;
        itemView.layout(l, t, r, b);
    }

    /**
     * 运行关闭动画 -- 开启动画的反向播放
     */
    public final void playCloseAnimation() {
        // Replays the current set with a reversed 750 ms flip. Before playOpenAnimation or
        // moveItemTo runs, that set is the constructor's 750 ms one; afterwards it is the 1050 ms
        // set from buildAnimationSet.
        if (coverImage == null || contentImage == null) {
            return;
        }

        final FlipAnimation flipAnim = new FlipAnimation(
        /** reverse = */
        true, /** duration = */
        750);
        coverImage.startAnimation(flipAnim);
        itemView.startAnimation(animationSet);
    }

    /**
     * 清除缓存
     */
    public final void release() {
        // Drawing caches are destroyed and the references dropped. After this, the null checks in
        // startFlipAnimations and playCloseAnimation stop any flip or set from starting.
        if (coverImage != null) {
            coverImage.destroyDrawingCache();
            coverImage = null;
        }
        if (contentImage != null) {
            contentImage.destroyDrawingCache();
            contentImage = null;
        }
        if (itemView != null) {
            itemView.destroyDrawingCache();
            itemView = null;
        }

        animationSet = null;
        scaleAnimation = null;
        activity = null;
    }

    /**
     * Children are not positioned here; the single item is placed only by layoutItemAt calling
     * layout directly.
     */
    @Override
    protected final void onLayout(boolean arg0, int arg1, int arg2, int arg3,
            int arg4) {
    }
}
