/*
 * Feeds an ExpandableListView with a two-level catalogue of volumes and their chapters, drawing
 * each row's title, price or download badge and checkbox from the adapter's own copy of the volume
 * list. Group and chapter row views are recycled through holder objects stored as the view tag.
 * Clicks on the arrow and the checkboxes go to registered listener objects when they are set.
 * Otherwise the adapter toggles selection itself, updating the chapter flags and the volume
 * counters, and then calls notifyDataSetChanged so that getGroupView and getChildView redraw from
 * the new state. Group and child ids are simply their positions.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.ViewUtils;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 批量下载适配器
 * 
 *
 */
final class BatchChapterAdapter extends BaseExpandableListAdapter {
    /** 
     * 上下文
     */
    private Context context;
    /** 
     * 批量章节下载目录中列表项内容容器视图的宽度
     */
    // 批量章节下载目录中列表项内容容器视图的宽度
    private int contentWidth;
    /** 
     * 父向消息发送对象
     */
    // 父向消息发送对象
    private Handler messageHandler;
    /**
     * 批量章节下载目录中卷对象列表
     */
    private ArrayList<VolumeItem> groups;
    /** 
     * 卷选择监听器
     */
    // 卷选择监听器
    private OnGroupActionListener groupClickListener;
    /**
     *  章节选择监听器
     */
    // 章节选择监听器
    private OnChildDownloadListener childClickListener;

    // 章节下载样式宽度
    private int statusWidth;

    // 章节下载样式高度
    private int statusHeight;

    /**
     * 构造方法
     * @param context 上下文参数
     * @param volumes 批量章节的卷对象参数
     */
    public BatchChapterAdapter(Context context, ArrayList<VolumeItem> volumes) {
        this.context = context;
        // The list is cloned shallowly. Later clear and addAll calls in setGroups therefore leave
        // the caller's list alone, but the VolumeItem objects are shared, so selection changes
        // made here are visible through the caller's references.
        this.groups = (ArrayList<VolumeItem>) volumes.clone();
        // Display width is read once here. getChildView derives the chapter title's maximum width
        // from this cached value rather than from the current parent width.
        this.contentWidth = AppConfig.getDisplayWidth();

        // The free badge size is converted from dimension resources to pixels once. setViewSize
        // reuses it each time a row shows the background badge, and every other badge state
        // switches back to WRAP_CONTENT.
        this.statusWidth = context.getResources().getDimensionPixelSize(
                R.dimen.obletec_dip_28);
        this.statusHeight = context.getResources().getDimensionPixelSize(
                R.dimen.obletec_dip_15);
    }

    private boolean loaded = false;

    /**
     * 设置View的长和宽
     * 
     * @param view
     * @param width
     * @param height
     */
    private static void setViewSize(View view, int width, int height) {
        // Edits the existing LayoutParams in place, so the view must already have params, as a
        // child of an inflated row does. A view without params makes getLayoutParams return null
        // and this line throws.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
    }

    public final int getGroupCount() {
        return groups.size();
    }

    /**
     * Requires the volume's chapter list to have been set, since getChapters returns the field
     * directly and a null list fails here.
     */
    public final int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChapters().size();
    }

    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public final Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChapters().get(childPosition);
    }

    /**
     * Ids are just positions, so a child id equals its index inside its volume and the same child
     * id appears in every group.
     */
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final long getChildId(int groupPosition, int childId) {
        return childId;
    }

    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Builds or recycles a volume row. When the list passes back a view, the holder comes from its
     * tag. Every state-dependent property is then reset, because a recycled view still carries the
     * previous volume's colours, badge, arrow and checkbox.
     */
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View groupView, ViewGroup parent) {
        VolumeItem vol = (VolumeItem) getGroup(groupPosition);
        GroupViewHolder holder = null;
        if (groupView == null) {
            // Inflated with a null parent, so the inflater does not apply the root layout
            // attributes of the row layout.
            groupView = LayoutInflater.from(context).inflate(
                    com.renvilia.reader.ui.R.layout.batchdownload_expendlist_group, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) groupView.findViewById(com.renvilia.reader.ui.R.id.txt);
            holder.statusView = (TextView) groupView.findViewById(com.renvilia.reader.ui.R.id.txt2);
            holder.arrowView = (ImageView) groupView.findViewById(com.renvilia.reader.ui.R.id.img);
            holder.checkBox = (CheckBox) groupView
                    .findViewById(com.renvilia.reader.ui.R.id.checkbox_group);
            holder.arrowLayout = (RelativeLayout) groupView
                    .findViewById(com.renvilia.reader.ui.R.id.img_layout);
            groupView.setTag(holder);
        } else {
            holder = (GroupViewHolder) groupView.getTag();
        }
        // The title colour is reset to the normal colour first, because the downloaded branch
        // below greys it and a recycled row would otherwise keep the grey.
        holder.titleView
                .setTextColor(context.getResources().getColor(
                        R.color.serial_download_dark));
        //展开时需要设置成展开的背景图
        if (!isExpanded) {
            holder.arrowView
                    .setBackgroundResource(com.renvilia.reader.ui.R.drawable.batchdownload_group_default);
        } else {
            holder.arrowView
                    .setBackgroundResource(com.renvilia.reader.ui.R.drawable.batchdownload_group_open);
        }
        // 分卷列表项中卷选择监听器
        holder.arrowView.setOnClickListener(new GroupToggleClickListener(groupPosition,
                isExpanded));
        // The arrow image and its surrounding layout both get a new listener bound to this
        // position and to the expansion state at bind time. That state is what the listener later
        // reports, not a value read at click time.
        holder.arrowLayout.setOnClickListener(new GroupToggleClickListener(
                groupPosition, isExpanded));
        // The summary string selects one of four badge styles. Only "free" uses the background
        // drawable at the fixed badge size. "ordered" and "downloaded" show text at wrap size, and
        // any other value, including null, clears both text and background.
        String summary = groups.get(groupPosition).getSummary();
        if ("free".equals(summary)) {
            holder.statusView
                    .setBackgroundResource(com.renvilia.reader.ui.R.drawable.batchdownload_group_free);
            holder.statusView
                    .setText(context
                            .getString(R.string.batchdownload_adapter_string_with_background));
            setViewSize(holder.statusView, statusWidth, statusHeight);
        } else if ("ordered".equals(summary)) {
            // Each non-free branch clears the background, because a recycled row may still hold
            // the free drawable from an earlier volume.
            ViewUtils.setBackgroundDrawableCompat(holder.statusView, null);

            holder.statusView
                    .setText(context
                            .getString(R.string.batchdownload_adapter_ordered));
            setViewSize(holder.statusView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if ("downloaded".equals(summary)) {
            ViewUtils.setBackgroundDrawableCompat(holder.statusView, null);
            holder.statusView
                    .setText(context
                            .getString(R.string.batchdownload_adapter_downloaded));
            holder.titleView.setTextColor(context.getResources().getColor(
                    R.color.batch_download_item_downloaded));
            setViewSize(holder.statusView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            ViewUtils.setBackgroundDrawableCompat(holder.statusView, null);
            holder.statusView.setText("");
            setViewSize(holder.statusView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 卷折叠列表中多选框
        if (vol.isCheckable()) {
            // Kept unfocusable so the checkbox does not take focus from the list row, which lets
            // row clicks still reach the ExpandableListView.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setFocusable(false);
            // Reflects the volume's selectAll flag, which toggleGroupSelection and
            // toggleChildSelection update before they trigger a redraw.
            holder.checkBox.setChecked(vol.isSelectAll());
            holder.checkBox.setOnClickListener(new GroupCheckClickListener(
                    groupPosition));
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space in the row for volumes that
            // cannot be checked.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setText(groups.get(groupPosition).getTitle());

        return groupView;
    }

    /**
     * Builds or recycles a chapter row. The price status picks the badge first, then the download
     * state can override it: "1" shows the downloaded text and greys the title, and null shows the
     * in-progress text. For example, a free chapter with state "1" ends with the downloaded text,
     * no background and wrap size.
     */
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View childView, ViewGroup parent) {

        ChapterItem chapter = (ChapterItem) getChild(groupPosition,
                childPosition);
        ChildViewHolder holder = null;
        if (childView == null) {
            childView = LayoutInflater.from(this.context).inflate(
                    com.renvilia.reader.ui.R.layout.batchdownload_expendlist_child, null);
            holder = new ChildViewHolder();
            holder.titleView = (TextView) childView.findViewById(com.renvilia.reader.ui.R.id.txt);
            // Caps the title at 60 percent of the cached display width. For example, 1080 pixels
            // gives a 648 pixel maximum. This is set only when the row is first inflated.
            holder.titleView.setMaxWidth((int) (contentWidth * 0.6));
            holder.checkBox = (CheckBox) childView
                    .findViewById(com.renvilia.reader.ui.R.id.checkbox_child);
            holder.priceView = (TextView) childView
                    .findViewById(com.renvilia.reader.ui.R.id.tv_price_status);
            childView.setTag(holder);
        } else {
            holder = (ChildViewHolder) childView.getTag();
        }
        String state = chapter.getDownloadState();

        // 批量章节下载列表项中文字的颜色
        holder.titleView.setTextColor(context.getResources().getColor(
                R.color.serial_download_dark));
        // Price codes are compared as strings against constants, so a null status does not throw
        // and falls to the final else, which shows an empty badge.
        if ("0".equals(chapter.getPriceStatus())) { // 免费
            setViewSize(holder.priceView, statusWidth, statusHeight);
            holder.priceView
                    .setBackgroundResource(com.renvilia.reader.ui.R.drawable.batchdownload_group_free);
            holder.priceView
                    .setText(context
                            .getString(R.string.batchdownload_adapter_string_with_background));
        } else {
            ViewUtils.setBackgroundDrawableCompat(holder.priceView, null);
            if ("1".equals(chapter.getPriceStatus())) { // 已订购
                setViewSize(holder.priceView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.setBackgroundDrawableCompat(holder.priceView, null);
                holder.priceView
                        .setText(context
                                .getString(R.string.batchdownload_adapter_ordered));
            } else {
                ViewUtils.setBackgroundDrawableCompat(holder.priceView, null);
                holder.priceView.setText("");
                setViewSize(holder.priceView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Runs after the price block so that the downloaded text and grey title replace whichever
        // badge was chosen above.
        if ("1".equals(state)) {
            ViewUtils.setBackgroundDrawableCompat(holder.priceView, null);
            holder.priceView.setText(context.getString(
                    R.string.batchdownload_adapter_downloaded));
            // 已经下载过的字体设为灰色
            holder.titleView.setTextColor(context.getResources().getColor(
                    R.color.batch_download_item_downloaded));
            setViewSize(holder.priceView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The constant-first equals checks let a null state reach this branch without throwing.
        // The in-progress text then replaces the price badge.
        if (state == null) {
            ViewUtils.setBackgroundDrawableCompat(holder.priceView, null);
            holder.priceView.setText(context
                    .getText(R.string.batchdownload_adatper_downloading));
            setViewSize(holder.priceView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // "0"表示失败的项,需要显示多选框
        // 1：表示成功，已经下载完成，无需显示多选框
        // null :是正在下载列表，无需显示多选框
        if ("1".equals(state) || state == null) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            //用于在刷新页面的时候重新勾选需要选中的项
            holder.checkBox.setChecked(chapter.isSelected());
            // A new listener bound to this row's positions is attached on every bind. It replaces
            // the listener left by the chapter the recycled view showed before.
            holder.checkBox.setOnClickListener(new ChildCheckClickListener(
                    groupPosition, childPosition));
        }
		// Reads the title through groups again. This is the same ChapterItem object fetched at the
		// top of the method.
		holder.titleView.setText(groups.get(groupPosition).getChapters()
				.get(childPosition).getTitle());
		// Applied whether the checkbox is visible or not, so a recycled row never leaves a
		// focusable checkbox behind.
		holder.checkBox.setFocusable(false);

        return childView;
    }

    /**
     * Whether the child at the specified position is selectable.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView report clicks on every chapter row, including
        // locked ones.
        return true;
    }

    /**
     * 切换当前卷的全选状态
     * 
     * @param groupPosition
     *            卷，抽象为分组的概念,每一个卷对应一个group
     */
    public final void toggleGroupSelection(int groupPosition) {
        // Flips the volume flag first, and toggleSelectAll also sets selectedCount to either the
        // unlocked chapter count or zero. The loop then copies the new flag onto each downloadable
        // chapter. For example, 10 chapters with 3 locked, toggled on, gives selectedCount 7 and
        // selects every chapter whose downloadable flag is still true.
        groups.get(groupPosition).toggleSelectAll();

        int chapterCount = groups.get(groupPosition).getChapters().size();
        boolean selectAll = groups.get(groupPosition).isSelectAll();
        for (int i = 0; i < chapterCount; i++) {
            // 仅修改可下载章节的状态
            if (groups.get(groupPosition).getChapters().get(i).isDownloadable()) {
                groups.get(groupPosition).getChapters().get(i)
                        .setSelected(selectAll);
            }
        }
        // Redraws so that both the group checkbox and every visible chapter checkbox read the
        // updated flags.
        this.notifyDataSetChanged();
    }

    /**
     * 切换指定章节的选中状态
     * 
     * @param groupPosition
     *            卷
     * @param childPosition
     *            章节
     */
    public final void toggleChildSelection(int groupPosition, int childPosition) {

        // Goes through the volume so that selectedCount moves along with the chapter flag. The
        // volume then counts as all selected only when selectedCount equals the full chapter
        // count, locked chapters included. For example, 5 of 5 selected gives true and 4 of 5
        // gives false.
        VolumeItem vol = (VolumeItem) groups.get(groupPosition);
        vol.toggleChapter(childPosition);
        int totalCount = vol.getChapters().size();
        if (vol.getSelectedCount() == totalCount) {
            vol.setSelectAll(true);
        } else {
            vol.setSelectAll(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 分组点击事件的监听器
     */
    @NBSInstrumented
    private final class GroupToggleClickListener implements View.OnClickListener {
        /**
         * Position and expansion state are captured when the row is bound and passed unchanged on
         * click.
         */
        private int groupPosition;

        private boolean isExpanded;

        GroupToggleClickListener(int groupPosition, boolean isExpanded) {
            this.groupPosition = groupPosition;
            this.isExpanded = isExpanded;
        }

        @Override
        public final void onClick(View v) {
            // The trace enter and exit calls wrap the whole click handling.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // A registered group listener takes precedence. The Handler path runs only without
            // one, sending arg1 as the group position and arg2 as 1 when the group was expanded at
            // bind time and 0 when it was collapsed.
            if (groupClickListener != null) {
                groupClickListener.onGroupToggle(groupPosition, isExpanded);
            } else {
                if (messageHandler != null) {
                    Message msg = new Message();
                    msg.arg1 = groupPosition;
                    if (isExpanded) {
                        msg.arg2 = 1;
                    } else {
                        msg.arg2 = 0;
                    }
                    messageHandler.sendMessage(msg);
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * 章节点击监听器
     */
    @NBSInstrumented
    private final class ChildCheckClickListener implements View.OnClickListener {
        private int childPosition;

        private int groupPosition;

        public ChildCheckClickListener(int groupPosition, int childPosition) {
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }

        @Override
        public final void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // With a download listener registered, a click is forwarded only for chapters in state
            // "0", and selection is not changed. Without a listener, the adapter toggles the
            // chapter's selection and redraws.
            if (childClickListener != null) {
                ChapterItem chapter = (ChapterItem) getChild(groupPosition,
                        childPosition);
                // 仅在下载失败时重新下载,state是0表示失败
                if ("0".equals(chapter.getDownloadState())) {
                    childClickListener.onChildDownload(groupPosition,
                            childPosition);
                }
                NBSEventTraceEngine.onClickEventExit();
            } else {
                toggleChildSelection(this.groupPosition, this.childPosition);
                NBSEventTraceEngine.onClickEventExit();
            }
        }
    }

    /**
     * 卷选择监听器
     */
    @NBSInstrumented
    private final class GroupCheckClickListener implements View.OnClickListener {
        private int groupPosition;

        GroupCheckClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public final void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // With a group listener registered, the select-all request is forwarded only for
            // checkable volumes. Without one, the adapter toggles the whole volume itself, and
            // getGroupView only attaches this listener when the volume is checkable.
            if (groupClickListener != null) {

                VolumeItem group = (VolumeItem) groups.get(groupPosition);
                if (group.isCheckable())
                    groupClickListener.onGroupSelectAll(groupPosition);
                NBSEventTraceEngine.onClickEventExit();
            } else {
                toggleGroupSelection(groupPosition);
                NBSEventTraceEngine.onClickEventExit();
            }
        }
    }

    /**
     * Setting either listener moves the matching clicks from local selection handling to
     * callbacks, and passing null brings local handling back.
     */
    public void setGroupClickListener(OnGroupActionListener listener) {
        this.groupClickListener = listener;
    }

    public void setChildClickListener(OnChildDownloadListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Replaces the contents of the adapter's own copy in place. A null argument is ignored, so the
     * previous data stays displayed.
     */
    public void setGroups(ArrayList<VolumeItem> objects) {
        if (groups != null && objects != null) {
            groups.clear();
            groups.addAll(objects);
            notifyDataSetChanged();
        }
    }


}
