/*
 * Plays the book-opening transition over an activity: it reads the launch details from the Intent,
 * lays a full-window BookItemView over the tapped shelf item's position, and plays an open or
 * close animation on resume. The view gets this launcher's LaunchHandler, which starts the
 * matching reader on message 1 and calls onDestroy on message 2. onDestroy detaches and releases
 * the view and clears references; when a LaunchCallback is set it calls onCancel at once and posts
 * LaunchRunnable, which calls onComplete with contentId afterwards. Fields without private are
 * package-visible so those helper classes can read them.
 */
package com.obletec.bplusc.appcore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.bookshelf.BookItemPositionHelper;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.book.BookItemView;
import com.obletec.reader.LocalBookReader;
import com.obletec.utils.FileUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.SystemInfo;
import com.obletec.web.R;

/**
 * 负责书籍打开动画及启动阅读页
*/
public class BookReaderLauncher
{

    private static final String LOG_TAG = BookReaderLauncher.class.getSimpleName();

    Activity activity;

    /**
     * 打开书籍的封面
     */
    private BookItemView bookView;

    int[] location;

    private String imagePath;

    String bookFormat;

    boolean started;

    Handler handler;

    Intent intent;

    private boolean openAnimation;

    private boolean needUpdateShelfItem;

    String contentId;

    private DisplayMetrics metrics;

    /**
     * Must run after the activity has a window, since it reads display metrics and adds the
     * overlay; the Intent must carry bookshelf_item_location, or reading location[0] below throws.
     */
    public BookReaderLauncher(Activity activity, Intent intent)
    {
        this.handler = new LaunchHandler(this);
        this.intent = intent;

        this.activity = activity;

        this.metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.location = intent.getIntArrayExtra("bookshelf_item_location");

        this.contentId = intent.getStringExtra("CONTENT_ID_TAG");

        String filePath = intent.getStringExtra(LocalBookReader.EXTRA_FILE_PATH);

        // A local file with no content id uses its path as the id, so the callback still gets an
        // identifier; the path's suffix becomes the format that LaunchHandler checks against txt,
        // epub and umd.
        if ((TextUtils.isEmpty(contentId)) && !TextUtils.isEmpty(filePath))
        {
            contentId = filePath;
        }

        this.bookFormat = FileUtils.getSuffix(filePath);
        this.imagePath = intent.getStringExtra("image_path");

        this.openAnimation = intent.getBooleanExtra("open_book_animation", false);

        // Moving the cover back onto the shelf applies only when the sort type is empty or "0";
        // any other sort ignores the Intent flag.
        if (TextUtils.isEmpty(LoginPreferences.getSortType())
                || "0".equals(LoginPreferences.getSortType()))
        {
            this.needUpdateShelfItem = intent.getBooleanExtra("need_update_shelf_item",
                    false);
        }
        else
        {
            this.needUpdateShelfItem = false;
        }

        new StringBuilder("initData mNeedUpdateShelfItem= ").append(this.needUpdateShelfItem)
                .append(" mOpenAnimation:").append(this.openAnimation);

        // 计算需要减去的状态栏高度
        int barHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 0 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !SystemInfo.hasHuaweiEmui() ? 0 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0
                        : AppPreferences.getStatusBarHeight();
        // Every branch of the nested condition gives 0 from KitKat upward, Huawei devices
        // included, so the stored status bar height is subtracted only on older releases: on API
        // 18 with a 50 px bar, a y of 300 becomes 250.
        float startX = location[0];
        float startY = location[1] - barHeight;
        this.bookView = new BookItemView(this.activity, (int) startX, (int) startY,
                this.metrics.widthPixels, this.metrics.heightPixels, this.imagePath,
                this.bookFormat, this.handler);
        // The overlay fills the whole content area, so the cover can animate anywhere on screen.
        this.activity.addContentView(this.bookView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * With openAnimation set, coming back to this screen plays the close animation; otherwise the
     * shelf is refreshed and either the cover moves to the item's current position or the open
     * animation starts.
     */
    public final void onResume()
    {
        if (this.openAnimation)
        {
            if (this.bookView != null)
            {
                this.bookView.playCloseAnimation();
            }
        }
        else
        {
            if (this.needUpdateShelfItem)
            {
                Point point = null;

                // 获取点击图书的位置
                if (BookItemPositionHelper.getInstance() != null)
                {
                    point = BookItemPositionHelper.getInstance().getBookItemPoint();

                    // 刷新书架数据
                    if (LocalMainActivity.getInstance() != null)
                    {
                        LocalMainActivity.getInstance().refreshShelf();
                    }

                    if ((this.bookView != null) && (point != null))
                    {
                        int recentOffset = 0;
                        // 最近阅读区块不可见时，加上其高度
                        if ((LocalMainActivity.getInstance() != null)
                                && (LocalMainActivity.getInstance().getBookshelfHeader() != null)
                                && (LocalMainActivity.getInstance().getBookshelfHeader()
                                        .getRecentBlock() != null)
                                && (LocalMainActivity.getInstance().getBookshelfHeader()
                                        .getRecentBlock().getVisibility() != View.VISIBLE))
                        {
                            // Example: a point y of 400 with a block height of 120 px moves the
                            // cover to y 520.
                            recentOffset = this.activity.getResources().getDimensionPixelSize(
                                    R.dimen.bookshelf_header_recently_read_block_height);
                        }

                        bookView.moveItemTo(point.x, recentOffset + point.y);

                        new StringBuilder("onResume, Point(").append(point.x).append(", ")
                                .append(point.y).append(")");
                    }
                }
            }
            else
            {
                if (BookItemPositionHelper.getInstance() != null)
                {
                    BookItemPositionHelper.getInstance().markRefreshed();
                }

                // 刷新书架数据
                if (LocalMainActivity.getInstance() != null)
                {
                    LocalMainActivity.getInstance().refreshShelf();
                }

                if (this.bookView != null)
                {
                    this.bookView.playOpenAnimation();
                }
            }
        }
    }

    /**
     * Also called by LaunchHandler on message 2; each call with a listener set fires onCancel and
     * posts another LaunchRunnable.
     */
    public final void onDestroy()
    {
        if ((this.bookView != null) && (this.bookView.getParent() != null))
        {
            ((ViewGroup) this.bookView.getParent()).removeView(this.bookView);
        }

        if (this.bookView != null)
        {
            this.bookView.release();
            this.bookView.destroyDrawingCache();
            this.bookView = null;
        }

        this.imagePath = null;

        this.bookFormat = null;

        this.intent = null;

        this.metrics = null;

        if (this.listener != null)
        {
            this.listener.onCancel();
            // onComplete runs on a later pass of this thread's looper, after onCancel; contentId
            // is not cleared here, so LaunchRunnable still has it.
            new Handler().post(new LaunchRunnable(this));
        }
    }

    /**
     * Stays null unless setListener is called, and then onDestroy notifies no one.
     */
    LaunchCallback listener;

    // 动画启动回调接口
    public interface LaunchCallback
    {
        public abstract void onComplete(String param);

        public abstract void onCancel();
    }

    // 动画启动回调设置
    public final void setListener(LaunchCallback listener)
    {
        this.listener = listener;
    }

}
