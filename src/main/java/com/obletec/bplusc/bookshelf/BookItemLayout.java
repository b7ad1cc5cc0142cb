/*
 * Renders one bookshelf grid cell and forwards taps on it. Inflation wires up the child views,
 * sizes them from the shared screen metrics in BookshelfLayoutHelper, and scales the
 * remaining-days icon to the display width. bindItem then shows or hides each child according to
 * the item type: a store entry, a user guide entry, a folder or an ordinary book. For books it
 * also picks one corner badge, builds the download-progress text through updateDownloadProgress,
 * and shows the remaining-days strip. Clicks and long clicks go to the BookItemListener set
 * through setActionListener, together with the last bound item.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.text.StringUtils2;

import com.obletec.utils.common.CommonUtils2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.folder.FolderImageHolder;
import com.obletec.bplusc.bookshelf.folder.FolderInfo;
import com.obletec.bplusc.bookshelf.cover.BookCoverLoader;
import com.obletec.bplusc.controls.AsyncImageLoader;
import com.obletec.utils.DownloadTypes.DownloadStatus;
import com.renvilia.reader.ui.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as its own click and long-click listener. Both handlers depend on bindItem or bindBook
 * having stored an item first.
 */
public class BookItemLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener
{

    /**
     * Cover view that also draws download progress. layoutBookIcon looks it up again and resizes
     * it on each bind that shows it.
     */
    private LocalDownloadProgressView bookIcon;

    private FrameLayout stealRemainDayLayout;

    private ImageView bookForeground;

    private ImageView itemClickForeground;

    private TextView bookName;

    private ImageView downloadIcon;

    /**
     * 文件夹图片
     */
    private FolderImageHolder folderImage;

    private final static String tag = BookItemLayout.class.getSimpleName();

    /**
     * Item from the most recent bindItem or bindBook call. It is null until the first bind, and
     * the click handlers do nothing while it is null.
     */
    private BookshelfItem item;

    private BookItemListener actionListener;

    /**
     * Created lazily by formatSize and then reused for every later call on this view.
     */
    private DecimalFormat decimalFormat;

    private ImageView superscript;

    private TextView stealRemainDayText;

    private TextView selectImage;

    private ImageView listeningImage;

    private boolean selectMode;

    private ImageView bookShadow;

    /**
     * Placeholder characters put in front of the title. Their whole length is covered by an
     * ImageSpan, so the download drawable appears in their place.
     */
    private final String titlePrefix = "\\u3000\\";

    public BookItemLayout(Context context)
    {
        super(context);
    }

    public BookItemLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BookItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        // The findViewById lookups below only work once super has attached the inflated children.
        super.onFinishInflate();
        superscript = (ImageView)findViewById(R.id.book_item_superscript);
        selectImage = (TextView)findViewById(R.id.selectImage);
        listeningImage = (ImageView)findViewById(R.id.listeningImage);
        bookIcon = (LocalDownloadProgressView)findViewById(R.id.book_icon);
        bookShadow = (ImageView)findViewById(R.id.book_shadow);
        // Width, height and top margin come from BookshelfLayoutHelper.layout.screen, so that
        // object must be set up before this view is inflated. The shadow and the remaining-days
        // strip only take the width.
        LayoutParams lp = (LayoutParams)bookShadow.getLayoutParams();
        lp.width = BookshelfLayoutHelper.layout.screen.getWidth();
        bookShadow.setLayoutParams(lp);
        bookForeground = (ImageView)findViewById(R.id.book_foreground);
        lp = (LayoutParams)bookForeground.getLayoutParams();
        lp.width = BookshelfLayoutHelper.layout.screen.getWidth();
        lp.height = BookshelfLayoutHelper.layout.screen.getHeight();
        bookForeground.setLayoutParams(lp);
        itemClickForeground = (ImageView)findViewById(R.id.item_click_foreground);
        lp = (LayoutParams)itemClickForeground.getLayoutParams();
        lp.width = BookshelfLayoutHelper.layout.screen.getWidth();
        lp.height = BookshelfLayoutHelper.layout.screen.getHeight();
        lp.topMargin = BookshelfLayoutHelper.layout.screen.getTopMargin();
        itemClickForeground.setLayoutParams(lp);
        bookName = (TextView)findViewById(R.id.book_name);
        // Title text starts at the top-left. hideDownloadIcon and the download-title branch set
        // this gravity again after rebinding.
        bookName.setGravity(Gravity.TOP|Gravity.LEFT);

        downloadIcon = (ImageView)findViewById(R.id.download);
        folderImage = (FolderImageHolder)findViewById(R.id.folder);
        lp = (LayoutParams)folderImage.getLayoutParams();
        lp.width = BookshelfLayoutHelper.layout.screen.getWidth();
        lp.height = BookshelfLayoutHelper.layout.screen.getHeight();
        lp.topMargin = BookshelfLayoutHelper.layout.screen.getTopMargin();
        folderImage.setLayoutParams(lp);

        stealRemainDayLayout = (FrameLayout)findViewById(R.id.steal_remain_day_layout);
        stealRemainDayText = (TextView)findViewById(R.id.steal_remain_day_text);

        lp = (LayoutParams)stealRemainDayLayout.getLayoutParams();
        lp.width = BookshelfLayoutHelper.layout.screen.getWidth();
        stealRemainDayLayout.setLayoutParams(lp);

        // Scales the remaining-days icon by screen width. Widths up to 320 use half size, below
        // 720 use two thirds, exactly 720 uses the intrinsic size, 721 to 1080 use one and a half
        // times, and anything wider uses double. For example, a 40x30 icon on a 1080-pixel screen
        // gets bounds of 60x45.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.steal_remain_day_image);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm.widthPixels <= 320)
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        }
        else if (dm.widthPixels < 720)
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
        }
        else if (dm.widthPixels == 720)
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        else if (dm.widthPixels > 720 && dm.widthPixels <= 1080)
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2, drawable.getIntrinsicHeight() * 3 / 2);
        }
        else
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
        }
        int marginLeft = (int)getResources()
                .getDimension(com.obletec.web.R.dimen.steal_remain_day_text_marginLeft);
        // setCompoundDrawables needs explicit bounds, which the width branches above have just
        // set. The padding is the gap between the icon and the text.
        stealRemainDayText.setCompoundDrawablePadding(marginLeft);
        stealRemainDayText.setCompoundDrawables(drawable, null, null, null);

        // One listener pair is registered on the whole cell, so a tap anywhere in it reaches
        // onClick and onLongClick.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Stores the item and the mode, then sets every child's visibility for the item's type. Each
     * branch resets the parts it does not use, so a view bound to a different type before does not
     * keep stale badges, icons or text. A type other than 0, 1, 3 or 5 matches no case and leaves
     * the children as they were.
     */
    public final void bindItem(BookshelfItem item, boolean selectMode)
    {
        this.item = item;
        this.selectMode = selectMode;

        switch (item.type)
        {
        case 3: // local book store entry
            // In select mode the store entry is hidden completely. Otherwise it gets a fixed
            // drawable, full progress with no text, and a local URL stored under the tag_second
            // key.
            if (!selectMode)
            {
                layoutBookIcon();
                bookIcon.setProgress(100.0f, "", 2);
                bookIcon.setImageDrawable(getResources().getDrawable(R.drawable.localbookshelf_item_bookstore));
                bookIcon.setVisibility(View.VISIBLE);
                bookIcon.setTag(com.obletec.web.R.id.tag_second, getResources().getString(
                        R.string.local_url_for_book_store));
            }
            else
            {
                bookIcon.setVisibility(View.GONE);
            }
            hideFolderImage();
            bookName.setVisibility(View.INVISIBLE);
            hideDownloadIcon();
            superscript.setVisibility(View.GONE);
            selectImage.setVisibility(View.GONE);
            listeningImage.setVisibility(View.GONE);
            stealRemainDayLayout.setVisibility(View.GONE);
            bookForeground.setVisibility(View.GONE);
            break;
        case 5: // user guide entry
        {
            // Title and icon path come from UserGuideUtil. The icon is loaded asynchronously over
            // the fixed drawable only when the path is non-empty.
            UserGuideUtil.Info infoUserGuide = UserGuideUtil.getInfo();
            if (!selectMode)
            {
                layoutBookIcon();
                bookIcon.setTag(com.obletec.web.R.id.tag_second, getResources().getString(
                        R.string.local_url_for_user_guide));
                bookIcon.setProgress(100.0f, "", 2);
                bookIcon.setImageResource(R.drawable.localbookshelf_item_user_guide);
                bookIcon.setVisibility(View.VISIBLE);
                String iconUrl = infoUserGuide.path;
                if (!iconUrl.equals(""))
                {
                    String searchedFileName = UserGuideUtil.imagePath;
                    AsyncImageLoader.getInstance().load(iconUrl, bookIcon,
                            BookshelfLayoutHelper.layout.screen.getWidth(),
                            BookshelfLayoutHelper.layout.screen.getHeight());
                }
            }
            else
            {
                bookIcon.setVisibility(View.GONE);
            }
            hideFolderImage();
            hideDownloadIcon();
            bookName.setText(infoUserGuide.title);
            bookName.setVisibility(View.VISIBLE);
            hideDownloadIcon();
            superscript.setVisibility(View.GONE);
            selectImage.setVisibility(View.GONE);
            listeningImage.setVisibility(View.GONE);
            stealRemainDayLayout.setVisibility(View.GONE);
            bookForeground.setVisibility(View.GONE);
            break;
        }
        case 1: // folder
        {
            // The cast relies on type 1 items being FolderInfo instances. FolderImageHolder draws
            // the folder contents.
            FolderInfo folderInfo = (FolderInfo)item;
            folderImage.bindFolder(getContext(), folderInfo);
            folderImage.setVisibility(View.VISIBLE);

            bookName.setText(folderInfo.folder.getName());
            bookName.setVisibility(View.VISIBLE);
            hideDownloadIcon();

            FolderInfo item1 = (FolderInfo)item;
            selectImage.setText("");
            selectImage.setVisibility(View.GONE);
            bookForeground.setVisibility(View.GONE);
            // In select mode the badge shows the folder's book count. Counts 1 to 9 use a square
            // badge, 10 to 99 use a wider one, and 100 or more show a fixed max-size string
            // instead of the number. With 0 books no branch runs, so the badge stays hidden from
            // the reset above, although its padding is still set.
            if (selectMode)
            {
                List<BookshelfItem> items = item1.getBooks();
                int size = items.size();
                if (size > 0 && size < 10)
                {
                    selectImage = (TextView)findViewById(R.id.selectImage);
                    RelativeLayout.LayoutParams lp = (LayoutParams)selectImage.getLayoutParams();
                    lp.width = getResources().getDimensionPixelSize(
                            R.dimen.arranger_bookshelf_select_new_image_1_size);
                    lp.height = getResources().getDimensionPixelSize(
                            R.dimen.arranger_bookshelf_select_new_image_1_size);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
                    selectImage.setLayoutParams(lp);
                    selectImage.setVisibility(View.VISIBLE);
                    selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_1));
                    selectImage.setText(String.valueOf(size));
                }
                else if (size >= 10 && size < 100)
                {
                    selectImage = (TextView)findViewById(R.id.selectImage);
                    RelativeLayout.LayoutParams lp = (LayoutParams)selectImage.getLayoutParams();
                    lp.width = getResources().getDimensionPixelSize(
                            R.dimen.arranger_bookshelf_select_new_image_2_width);
                    lp.height = getResources().getDimensionPixelSize(
                            R.dimen.arranger_bookshelf_select_new_image_2_height);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
                    selectImage.setLayoutParams(lp);
                    selectImage.setVisibility(View.VISIBLE);
                    selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_2));
                    selectImage.setText(String.valueOf(size));
                }
                else if (size >= 100)
                {
                    selectImage = (TextView)findViewById(R.id.selectImage);
                    RelativeLayout.LayoutParams lp = (LayoutParams)selectImage.getLayoutParams();
                    lp.width = getResources().getDimensionPixelSize(
                            R.dimen.arranger_bookshelf_select_new_image_2_width);
                    lp.height = getResources().getDimensionPixelSize(
                            R.dimen.arranger_bookshelf_select_new_image_2_height);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
                    selectImage.setLayoutParams(lp);
                    selectImage.setVisibility(View.VISIBLE);
                    selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_3));
                    selectImage.setText(getResources().getString(
                            com.obletec.web.R.string.arranger_folder_bookitem_max_size));
                }
                selectImage.setPadding(getResources().getDimensionPixelSize(com.obletec.web.R.dimen.arranger_bookshelf_select_image_text_padding), 0, getResources().getDimensionPixelSize(com.obletec.web.R.dimen.arranger_bookshelf_select_image_text_padding), 0);
            }

            superscript.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the hidden cover keeps its space in the
            // RelativeLayout.
            bookIcon.setVisibility(View.INVISIBLE);
            listeningImage.setVisibility(View.GONE);
            stealRemainDayLayout.setVisibility(View.GONE);
            break;
        }
        case 0: // ordinary book
        {
            try
            {
                layoutBookIcon();
                BookshelfBookItem item3 = (BookshelfBookItem)item;
                // Rewrites the cover URL inside the item's own info object, so the change lasts
                // beyond this bind. For example, ".../.Images/a.jpg" becomes ".../Images/a.jpg".
                if (item3.info.coverUrl != null && item3.info.coverUrl.contains("/.Images/"))
                {
                    item3.info.coverUrl = (item3.info.coverUrl)
                            .replace("/.Images/", "/Images/");
                }
                // If the async loader does not take the request (returns false), a category-based
                // cover from BookCoverLoader is used, when one exists.
                if (!AsyncImageLoader.getInstance().load(item3.info.coverUrl, bookIcon, ImageSize.width,
                        ImageSize.height))
                {
                    Drawable drawable = BookCoverLoader.getDrawable(
                            item3.info.category, "");
                    if (drawable != null)
                    {
                        bookIcon.setImageDrawable(drawable);
                    }
                }
                bookIcon.setVisibility(View.VISIBLE);
            }
            catch (OutOfMemoryError e)
            {
            }

            BookshelfBookItem item1 = (BookshelfBookItem)item;
            selectImage.setText("");
            // Select mode shows a tick badge. An unselected book also gets the foreground overlay,
            // and a selected one has it removed. The badge is made non-focusable and non-clickable
            // so that taps still reach this layout's onClick.
            if (selectMode)
            {
                selectImage = (TextView)findViewById(R.id.selectImage);
                RelativeLayout.LayoutParams lp = (LayoutParams)selectImage.getLayoutParams();
                lp.width = getResources().getDimensionPixelSize(
                        com.obletec.web.R.dimen.arranger_bookshelf_select_image_1_size);
                lp.height = getResources().getDimensionPixelSize(
                        com.obletec.web.R.dimen.arranger_bookshelf_select_image_1_size);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
                selectImage.setLayoutParams(lp);
                selectImage.setVisibility(View.VISIBLE);
                if (item1.selected)
                {
                    selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_selected));
                    bookForeground.setVisibility(View.GONE);
                }
                else
                {
                    selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_unselected));
                    bookForeground.setVisibility(View.VISIBLE);
                }
                selectImage.setFocusable(false);
                selectImage.setClickable(false);
            }
            else
            {
                selectImage.setVisibility(View.GONE);
                bookForeground.setVisibility(View.GONE);
            }

            BookshelfBookItem item2 = (BookshelfBookItem)item;
            bookName.setText(item2.info.title);
            bookName.setVisibility(View.VISIBLE);
            // Runs after the title is set and before the title may be replaced by a span, and it
            // sets the cover's progress overlay for this book.
            updateDownloadProgress();
            // The badge is cleared first, then the chain below shows at most one. The first match
            // wins, in this order: mode 6, label "10", updated "1", steal days remaining, label
            // "1", probation "1", recommendType "1", recommendType "2". If nothing matches, no
            // badge is shown.
            if (superscript.getVisibility() == View.VISIBLE)
            {

                superscript.setVisibility(View.GONE);
            }
            if (((BookshelfBookItem)item).mode == 6)
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));
                superscript.setVisibility(View.VISIBLE);
            }
            else if ("10".equals(item2.info.label))
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_ugc));
                superscript.setVisibility(View.VISIBLE);
            }
            else if ("1".equals(item2.info.updated))
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_update));
                superscript.setVisibility(View.VISIBLE);
            }
            else if (!StringUtils2.isEmpty(item2.info.stealDate)
                    && getStealBookRemainDay(item2) > 0)
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_steal));
                superscript.setVisibility(View.VISIBLE);
            }
            else if ("1".equals(((BookshelfBookItem)item).info.label))
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_free));
                superscript.setVisibility(View.VISIBLE);
            }
            else if ("1".equals(((BookshelfBookItem)item).info.probation))
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));
                superscript.setVisibility(View.VISIBLE);
            }
            else if ("1".equals(((BookshelfBookItem)item).info.recommendType))
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_present_book));
                superscript.setVisibility(View.VISIBLE);
            }
            else if ("2".equals(((BookshelfBookItem)item).info.recommendType))
            {
                superscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_recommend));
                superscript.setVisibility(View.VISIBLE);
            }
            BookshelfBookItem item3 = (BookshelfBookItem)item;
            // The download marker is shown only for mode 3 books that are in category 2, 5 or 6,
            // or have downloadState 3, and whose previewTag is null or lacks "pre_".
            if (item3.mode == 3
                    && ("2".equals(item3.info.category)
                            || "5".equals(item3.info.category) || "6".equals(item3.info.category) || 3 == item3.info.downloadState)
                    && (item3.info.previewTag == null || !item3.info.previewTag.contains("pre_")))
            {
                downloadIcon.setVisibility(View.VISIBLE);
                Drawable downloadDrawable = getContext().getResources().getDrawable(
                        R.drawable.bookshelf_download_backgroud);
                downloadDrawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.download_size_icon_width),
                        (int)getResources().getDimension(R.dimen.download_size_icon_height));

                // Reads back the plain title set above and prefixes it with titlePrefix. The
                // ImageSpan covers only those prefix characters and is drawn on the text baseline.
                String str = bookName.getText().toString();
                SpannableString spannableString = new SpannableString(titlePrefix + str);
                ImageSpan imgSpan = new ImageSpan(downloadDrawable, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imgSpan, 0, titlePrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                bookName.setText(spannableString);
                bookName.setGravity(Gravity.LEFT | Gravity.TOP);
            }
            else
            {
                hideDownloadIcon();
            }
            hideFolderImage();
            /**
             * 不显示听书图片在添加到文件夹的状态下
             */
            if ("5".equals(((BookshelfBookItem)item).info.category) && !selectMode)
            {
                listeningImage.setVisibility(View.VISIBLE);
            }
            else
            {
                listeningImage.setVisibility(View.GONE);
            }
            BookshelfBookItem bookItem = (BookshelfBookItem)item;
            // An empty stealDate hides the strip. Otherwise it shows only while
            // getStealBookRemainDay returns a positive count, and the count is filled into the
            // format string.
            if (!StringUtils2.isEmpty(bookItem.info.stealDate))
            {
                int remainDay = getStealBookRemainDay(bookItem);
                if (remainDay > 0)
                {
                    stealRemainDayLayout.setVisibility(View.VISIBLE);
                    stealRemainDayText.setText(String.format(
                            getResources().getString(com.obletec.web.R.string.bookshelf_steal_free_text),
                            remainDay));
                }
                else
                {
                    stealRemainDayLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                stealRemainDayLayout.setVisibility(View.GONE);
            }
            break;
        }
        }
    }

    public final void setActionListener(BookItemListener l)
    {
        actionListener = l;
    }

    /**
     * Reports the bound item to the listener and returns its answer. Without an item it returns
     * true, so the long press is still consumed.
     */
    @Override
    public boolean onLongClick(View v)
    {
        if (item != null)
        {
            return actionListener.onItemLongClick(item);
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        /**
         * 获取到当前点击图书的屏幕坐标
         */
        int[] location = new int[2];
        
        // The listener is registered on this view itself, so v is normally this layout, and the
        // position taken is that of its first child.
        if (v instanceof BookItemLayout)
        {
            View mRootLayout = ((BookItemLayout)v).getChildAt(0);
            if (mRootLayout instanceof RelativeLayout)
            {
                mRootLayout.getLocationOnScreen(location);
            }
        }    

        if (item != null)
        {
            // Shifts the y coordinate down by the cover's top padding so the listener gets where
            // the cover starts. For example, a child at y=400 with a 12-pixel padding gives 412.
            int padding_top = (int)getContext().getResources().getDimension(R.dimen.book_icon_layout_padding_top);
            location[0] = location[0];
            location[1] = location[1] + padding_top;
            actionListener.onItemClick(item, location);
        }
    }

    /**
     * Looks the cover view up again and applies the shared screen width, height and top margin.
     * Called from each bind branch that shows the cover.
     */
    private void layoutBookIcon()
    {
        bookIcon = (LocalDownloadProgressView)findViewById(R.id.book_icon);
        LayoutParams lp = (LayoutParams)bookIcon.getLayoutParams();
        lp.width = BookshelfLayoutHelper.layout.screen.getWidth();
        lp.height = BookshelfLayoutHelper.layout.screen.getHeight();
        lp.topMargin = BookshelfLayoutHelper.layout.screen.getTopMargin();
        bookIcon.setLayoutParams(lp);
    }

    /**
     * Also restores top-left gravity on the title. Some type branches call this twice, which has
     * no further effect.
     */
    private void hideDownloadIcon()
    {
        downloadIcon.setVisibility(View.GONE);
        bookName.setGravity(Gravity.LEFT | Gravity.TOP);
    }

    private void hideFolderImage()
    {
        folderImage.setVisibility(View.GONE);
    }

    /**
     * Works out the cover's progress fraction, label and indicator from the book's download fields
     * and passes them to bookIcon.setProgress. this.item must be a BookshelfBookItem. Any
     * exception, including a bad number or an out-of-range downloadState, is printed and leaves
     * the cover's progress untouched.
     */
    private void updateDownloadProgress()
    {

        BookshelfBookItem item = (BookshelfBookItem)this.item;
        try
        {

            double totalSizeInMB = 0d;
            double downloadSizeInMB = 0d;
            String totalSize = null;
            String downloadSize = null;
            String unit = null;
            String separator = null;
            // A downloaded size of null, "-1", "" or "null" counts as zero.
            String downSize = item.info.downloadedSize;
            // serial books count chapters, others count megabytes
            if (item.type == 0
                    && "SERIAL".equals(item.info.payType))
            {
                if (downSize == null || "-1".equals(downSize) || "".equals(downSize) || "null".equals(downSize))
                {
                    downSize = "0";
                }
                downloadSizeInMB = Double.valueOf(downSize);
                totalSizeInMB = Double.valueOf(String.valueOf(item.info.totalSize));
                unit = "章";
                separator = "章/";
            }
            else
            {
                if (downSize == null || "-1".equals(downSize) || "".equals(downSize) || "null".equals(downSize))
                {
                    downSize = "0.00";
                }
                // For other books, byte counts are turned into megabytes. For example, 5242880
                // bytes becomes 5.00 and 10485760 becomes 10.00, giving the text "10.00M/5.00M".
                downloadSizeInMB = Double.valueOf(downSize) / (1024d * 1024d);
                totalSizeInMB = Double.valueOf(String.valueOf(item.info.totalSize)) / (1024d * 1024d);
                unit = "M";
                separator = "M/";
            }

            // Both values are rounded to two places before formatting. The serial branch then
            // drops the fraction with an int cast.
            double totalSizeInMB1 = roundTwoDecimals(totalSizeInMB);
            double downloadSizeInMB1 = roundTwoDecimals(downloadSizeInMB);
            if (item.type == 0
                    && "SERIAL".equals(item.info.payType))
            {
                totalSize = String.valueOf((int)totalSizeInMB1);
                downloadSize = String.valueOf((int)downloadSizeInMB1);
            }
            else
            {
                totalSize = formatSize(totalSizeInMB1);
                downloadSize = formatSize(downloadSizeInMB1);
            }
            float progress = 1f;
            String text = null;
            int indicator = -1;
            // downloadState is used as an ordinal into DownloadStatus, so it must lie between 0
            // and the number of constants minus one.
            DownloadStatus status = DownloadStatus.values()[item.info.downloadState];
            // Text and indicator are set only for mode 3. Otherwise text stays null and the
            // indicator stays -1. A finished download always gets full progress and no text.
            if (item.mode == 3)
            {
                progress = downloadSizeInMB1 > 0 ? (float)(totalSizeInMB1 / downloadSizeInMB1) : 0f;
                switch (status)
                {
                case DOWNLOAD_FINISH:
                    progress = 1f;
                    text = "";
                    indicator = 2;
                    break;

                case DOWNLOAD_STARTING:
                    text = totalSize + separator + downloadSize + unit;
                    indicator = 2;
                    break;
                case DOWNLOAD_PAUSE:
                    text = totalSize + separator + downloadSize + unit;
                    indicator = 3;
                    break;
                case DOWNLOAD_WAIT:
                    text = totalSize + separator + downloadSize + unit;
                    indicator = 1;
                    break;
                case DOWNLOAD_FAIL:
                    text = totalSize + separator + downloadSize + unit;
                    indicator = 3;
                    break;
                case DOWNLOAD_PROCESSING:
                    text = totalSize + separator + downloadSize + unit;
                    indicator = 1;
                    break;
                default:
                }
            }

            // Outside categories 2, 5 and 6, a book that is neither completed nor finished gets
            // zero progress. Those three categories always show full progress with empty text and
            // indicator 2, replacing whatever the mode 3 switch set.
            if (!"2".equals(item.info.category)
                    && !"5".equals(item.info.category)
                    && !"6".equals(item.info.category))
            {
                if (!item.info.completed && status != DownloadStatus.DOWNLOAD_FINISH)
                {
                    progress = 0.0f;
                }
            }
            else
            {
                progress = 1.0f;
                text = "";
                indicator = 2;
            }

            bookIcon.setProgress(progress, text, indicator);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half-up at two decimals, starting from the exact binary value of the double. For
     * example, 1.005 is stored slightly below 1.005 and therefore gives 1.00.
     */
    private static double roundTwoDecimals(double d)
    {
        BigDecimal bd = new BigDecimal(d);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Always writes two decimals, so 3.5 becomes "3.50". The decimal separator follows the default
     * locale of the DecimalFormat.
     */
    private String formatSize(double size)
    {

        if (decimalFormat == null)
        {
            decimalFormat = new DecimalFormat("0.00");
        }

        return decimalFormat.format(size);

    }

    /**
     * Refreshes only the progress overlay for a book, without touching badges, title or
     * visibility. The view must already be inflated.
     */
    public final void bindBook(BookshelfBookItem item)
    {
        this.item = item;
        updateDownloadProgress();
    }

    /**
     * Returns the book id only for a book item in mode 3. Folders, entries and books in other
     * modes give null.
     */
    public final String getBookId()
    {
        BookshelfItem item = this.item;
        if (item instanceof BookshelfBookItem)
        {
            BookshelfBookItem bookItem = (BookshelfBookItem)item;
            if (bookItem.mode == 3)
            {
                return bookItem.info.bookId;
            }
        }
        return null;
    }

    /**
     * Returns the whole days between today, formatted as yyyy-MM-dd, and stealDate, as computed by
     * CommonUtils2.daysBetween. It returns -1 when that result is empty or any step throws.
     * Callers only treat results above zero as days remaining.
     */
    private static int getStealBookRemainDay(BookshelfBookItem bookItem)
    {
        int remainDay = -1;
        try
        {
            String days = CommonUtils2.daysBetween(CommonUtils2.formatCurrentTime("yyyy-MM-dd"), bookItem.info.stealDate);
            if (!StringUtils2.isEmpty(days))
            {
                remainDay = Integer.parseInt(days);
            }
        }
        catch (Exception e)
        {
            new StringBuilder("[BookItemLayout] getStealBookRemainDay Exception = ").append(e.toString());
        }
        return remainDay;
    }
}
