/*
 * Builds a grid navigation bar of icon items, five per row, and keeps one item highlighted. init
 * must run first: it maps each tag to its normal icon, creates one LinearLayout per row, fills the
 * rows with inflated cells through buildItemViews, and then highlights the startup tag. The arrays
 * itemTags, normalIcons and selectedIcons share positions, and itemViews is filled in the same
 * order, so one index from indexOfTag addresses all four. selectTag turns the old item back to its
 * normal icon and the new one to its selected icon, and the last grid cell, when free, becomes a
 * bookshelf button.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.mainscreen.NavigatorItemHost;
import com.renvilia.reader.ui.mainscreen.NavigatorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HideNavigatorBar extends LinearLayout implements NavigatorItemHost {

    /**
     * 可见条目数目
     */
    private final int visibleItemCount = 5;
    Context context;
    private LayoutInflater inflater;
    /**
     * Holds the most recently constructed bar: each constructor overwrites it and nothing here
     * clears it, so getInstance returns that last bar, or null before any has been built.
     */
    private static HideNavigatorBar sInstance;

    public HideNavigatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        sInstance = this;
    }

    public HideNavigatorBar(Context context) {
        super(context);

        sInstance = this;
    }

    /**
     * 目前被激活的条目
     */
    private String currentTag = "1";

    /**
     * 包含所有NavigatorBar条目的行
     */
    private List rows = new ArrayList();

    /**
     * 可见视图集合
     */
    private ArrayList itemViews = new ArrayList();

    /**
     * Position i here, in selectedIcons and in itemTags describes the same item, and init,
     * indexOfTag and selectTag all rely on that alignment; nine entries give two rows.
     */
    private int[] normalIcons = new int[]{
    	R.drawable.channel_custompage,
        R.drawable.channel_book, 
        R.drawable.channel_cartoon,
        R.drawable.channel_magazine,
        R.drawable.channel_listenbook,
        R.drawable.channel_paper,
        R.drawable.channel_physicalbook,
        R.drawable.channel_space,
        R.drawable.bottom_bar_rencent_normal
    };

    private int[] selectedIcons = new int[]{
    	R.drawable.channel_custompage_select,
        R.drawable.channel_book_select, 
        R.drawable.channel_cartoon_select,
        R.drawable.channel_magazine_select,
        R.drawable.channel_listenbook_select,
        R.drawable.channel_paper_select,
        R.drawable.channel_physicalbook_select,
        R.drawable.channel_space_select,
        R.drawable.bottom_bar_rencent_pressed
    };
    
    /**
     * These are the keys of tagToIcon and the tags set on the item views, so startupTab and every
     * selectTag argument must be one of them.
     */
    private String[] itemTags = new String[]{
        "management",
        "1",
        "2", 
        "3",
        "5",
        "6",
        "47",
        "myspace",
        "myspace_recently"
    };

    /**
     * 条目和条目图标的映射关系
     */
    private Map tagToIcon = new HashMap();
    /**
     * 所有可用的条目标识集合，排列的位置依从normalIcons的资源定义
     */
    private List tagList = new ArrayList();

    ImageView bookshelfView;

    long timestamp = 0;

    /**
     * 返回navigatorBar需要占用的行数
     *
     * @return 行数
     */
    private static int rowCount(int[] icons) {
        // Ceiling division by 5, written with the literal rather than visibleItemCount: nine icons
        // give 9 % 5 = 4, so 9 / 5 + 1 = 2 rows, and ten icons would give exactly 2 as well.
        return icons.length % 5 == 0
                ? icons.length / 5
                : icons.length / 5 + 1;
    }

    public static HideNavigatorBar getInstance() {
        return sInstance;
    }

    LoginCallback accountSession = new NavigatorInitListener(this);
    String pageTag;

    /**
     * 切换标签
     * @param tag
     */
    final void selectTag(String tag) {
        // 1. 获取要切换的tag索引
        // 2. 从原有的icon切换为新的icon
        // 3. 更新当前的tag
    	int newTagIndex = indexOfTag(tag);
    	// Both indices also index itemViews, because buildItemViews added the views in itemTags
    	// order; both tags must be keys of tagToIcon, since indexOfTag unboxes the map value to
    	// int.
    	int currentTagIndex = indexOfTag(currentTag);
    	// 最近阅读条目不改变选中状态
    	if (!tag.equals("myspace_recently")) {
            ((ImageView) itemViews.get(currentTagIndex)).setImageResource(normalIcons[currentTagIndex]);
            ((ImageView) itemViews.get(newTagIndex)).setImageResource(
                    selectedIcons[newTagIndex]);
            // currentTag only moves for tags that get highlighted, so tapping recent reading
            // leaves the previous item selected, and that item is the one reset on the next
            // switch.
            currentTag = tag;
    	}
    }

    /**
     * 获取tag索引
     * @param tag
     * @return
     */
    private int indexOfTag(String tag) {
        // Looks up the tag's normal icon, then scans normalIcons for that resource id, so the
        // result is the first position holding it; if nothing matches it falls back to 0, the
        // management item.
        int icon = (Integer) tagToIcon.get(tag);
        for (int j = 0; j < normalIcons.length; j++) {
            if (icon == normalIcons[j]) {
                return j;
            }
        }
        return 0;
    }

    /**
     * 构建视图
     */
    private void buildItemViews() {

        // 构造RelativeLayout
        final int rcount = rowCount(normalIcons);
        // Walks every grid cell, rcount * 5 = 10 cells for nine tags; index / 5 picks the row, so
        // cells 0-4 go to the first row and 5-9 to the second.
        for (int index = 0; index < rcount * visibleItemCount; index++) {
            final int rowIndex = index / visibleItemCount;
            // The row is passed only so the cell gets matching layout params; it is not attached
            // here, and the addView after the branches attaches it.
            RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.hide_navigator_bar_item,
                    (LinearLayout) rows.get(rowIndex), false);

            ImageView iv = (ImageView) item.findViewById(R.id.hide_navigator_item_view);
            // 输入在范围的，需要进行设置
            if (index < itemTags.length) {
                iv.setTag(itemTags[index]);
                // 我的最近一行需要做特殊处理
                if(itemTags[index].equals("myspace_recently")){
                	iv.setImageResource(R.drawable.hidenavigator_recently_read);
                } else {
                    iv.setImageResource((Integer) tagToIcon.get(itemTags[index]));
                }
            	// View ids are the cell indices, 0-8 for the tagged items and 9 for the bookshelf
            	// cell.
            	iv.setId(index);
                iv.setOnClickListener(new NavigatorItemClickListener(this, (byte) 0));
                itemViews.add(iv);
            } else if (index == rcount * visibleItemCount - 1) {
                iv.setTag("bookshelf");
                bookshelfView = iv;
                iv.setImageDrawable(null);
                iv.setImageResource(R.drawable.channel_bookshelf_normal);
                iv.setId(index);
                iv.setOnClickListener(new BookshelfClickListener(this));
            }

            ((LinearLayout) rows.get(rowIndex)).addView(item);
        }

        // The rows are added to this bar only after all their cells have been filled.
        for (int i = 0; i < rows.size(); i++) {
            addView((View) rows.get(i));
        }
    }

    /**
     * Must run before selectTag or setCurrentTag: it fills tagToIcon, builds the rows and item
     * views, then highlights startupTab, which must be one of itemTags.
     */
    public final void init(Activity activity, String startupTab) {
        this.context = activity;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.currentTag = startupTab;
        setOrientation(LinearLayout.VERTICAL);
        // The map is filled before buildItemViews and selectTag, because both of them look up
        // icons by tag.
        for (int i = 0; i < itemTags.length; i++) {
            tagToIcon.put(itemTags[i], normalIcons[i]);
            tagList.add(itemTags[i].toString());
        }

        // 要生成多少行的navigatorBar?循环生成每一行的LinearLayout，再设置image和点击事件
        int rc = rowCount(normalIcons);
        if (rc != 0) {
            Context ctx = this.context;
            int itemRowCount = rowCount(normalIcons);
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.hide_navigator_bar_height);
            int leftPadding = getResources().getDimensionPixelSize(R.dimen.hide_navigator_bar_left_padding);
            int rightPadding = getResources().getDimensionPixelSize(R.dimen.hide_navigator_bar_right_padding);
            int topPadding = getResources().getDimensionPixelSize(R.dimen.hide_navigator_bar_top_padding);
            int bottomPadding = getResources().getDimensionPixelSize(R.dimen.hide_navigator_bar_bottom_padding);

            int rowSpace = getResources().getDimensionPixelSize(R.dimen.hide_navigator_bar_vertical_space);

            // Height is top padding + itemHeight * rows + one rowSpace + bottom padding; with the
            // current two rows, rowSpace matches the single gap added above the second row.
            // getLayoutParams must already be non-null, so the bar needs layout params before
            // init.
            getLayoutParams().height = (topPadding + itemHeight * itemRowCount + rowSpace)
                    + bottomPadding;
            setPadding(0, topPadding, 0, 0);
            for (int i = 0; i < itemRowCount; i++) {
                LinearLayout line = new LinearLayout(ctx);
                // The first row gets no top spacing; each later row is taller by rowSpace, which
                // becomes its top padding.
                if (i == 0) {
                    line.setPadding(leftPadding, 0, rightPadding, 0);
                    line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, itemHeight));
                } else {
                    line.setPadding(leftPadding, rowSpace, rightPadding, 0);
                    line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, itemHeight
                            + rowSpace));
                }
                rows.add(line);
            }
            buildItemViews();
            selectTag(currentTag);
        }
    }

    NavigatorListener navigatorListener;

	public final void setNavigatorListener(NavigatorListener navigatorListener) {
		this.navigatorListener = navigatorListener;
	}

	public final ImageView getBookshelfView() {
		return bookshelfView;
	}

	@Override
	public final String getCurrentTag() {
		return currentTag;
	}

	/**
	 * Goes through selectTag, so passing myspace_recently leaves the current tag unchanged.
	 */
	public final void setCurrentTag(String tag) {
		selectTag(tag);
	}

}
