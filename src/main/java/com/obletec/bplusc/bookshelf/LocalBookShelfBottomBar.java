/*
 * Bottom action bar for the local bookshelf's edit mode. loadItems narrows the shelf entries down
 * to the books that can be deleted or classified, and the bar then works from those items'
 * selected flags. Clicks on delete, classify, select-all and cancel read or change those flags.
 * updateDeleteCount and updateButtons then repaint the count label and enable or swap the buttons
 * to match the all, none or partial state. The FolderListener must be set through setListener
 * before select-all or cancel is clicked, since both call its refresh. Deletion is handed to
 * BookDeleteTask and classification to the folder dialogs, each given the current selection.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.folder.CreateFolderDialog;
import com.obletec.bplusc.bookshelf.folder.FolderListener;
import com.obletec.bplusc.bookshelf.folder.FolderSelectDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.utils.analytics.PerformanceTracker;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地书架底部按钮栏
 */
public class LocalBookShelfBottomBar extends RelativeLayout implements View.OnClickListener
{
    /**
     * These ids are constant variables, which lets onClick use them as case labels;
     * partialSelectId is never given to a view and only serves as a status code for updateButtons.
     */
    private final int selectAllId    = 0x00000001; // 全选按钮Id
    private final int cancelSelectId = 0x00000002; // 取消选择按钮Id
    private final int classifyId     = 0x00000003; // 分类按钮Id
    private final int deleteId       = 0x00000004; // 删除按钮Id
    private final int partialSelectId = 0x00000005; // 部分选中状态

    private Context context;
    private Resources resources;
    private TextView selectAllView;
    private TextView cancelSelectView;    
    private TextView classifyView;
    private TextView deleteView;
    /**
     * 所有能够完成删除、分类操作的item
     */
    private List items = new ArrayList();
    
    /**
     * Gets refresh calls after select-all or cancel and is passed to the folder dialogs; it stays
     * null until setListener is called.
     */
    FolderListener listener;
    private int titleHeight; // 标题栏高度
    /**
     * Number shown in the delete label; only updateDeleteCount recomputes it, while loadItems and
     * the select-all and cancel branches of onClick set it to 0.
     */
    private int selectedCount; // 选中的文件（夹）数量
    private int screenWidth;
    
    public LocalBookShelfBottomBar(Context context)
    {
        super(context);
        initViews(context);
    }

    public LocalBookShelfBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public LocalBookShelfBottomBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @SuppressWarnings("deprecation")
    private void initViews(Context context)
    {
        this.context = context;
        resources = getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        titleHeight = (int)resources.getDimension(R.dimen.top_title_height);
        setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bottombar_background));
        
        // Integer division runs first, so a title height of 90 px gives 90 / 4 = 22, then 22 * 5 =
        // 110 px; each button is a third of the screen wide, e.g. 360 px on a 1080 px screen.
        int height = titleHeight / 4 * 5;
        int width = screenWidth / 3;
        
        // 删除按钮
        deleteView = new TextView(this.context);
        selectedCount = 0;
        // deleteView has to exist before any setupButton call, because setupButton also sets
        // deleteView's text color and would throw a NullPointerException while it is still null.
        setupButton(deleteView, deleteId, resources.getString(R.string.button_delete) +
                "(" + selectedCount + ")");
        // 分类按钮
        classifyView = new TextView(this.context);
        setupButton(classifyView, classifyId, resources.getString(R.string.button_classify));
        // 全选按钮
        selectAllView = new TextView(this.context);
        setupButton(selectAllView, selectAllId, resources.getString(R.string.select_all));
        // 取消选择按钮
        cancelSelectView = new TextView(this.context);
        setupButton(cancelSelectView, cancelSelectId, resources.getString(R.string.button_cancelSelect));
        // 默认隐藏取消选择按钮
        cancelSelectView.setVisibility(View.GONE);
        
        // RelativeLayout rule codes: 9 aligns to parent left, 11 to parent right, 12 to parent
        // bottom, 14 centers horizontally and 15 centers vertically, so delete sits left, classify
        // in the middle (30 px wider) and select-all right.
        LayoutParams deleteParams = new LayoutParams(width, height);
        deleteParams.addRule(9);
        deleteParams.addRule (15);// 居中
        deleteParams.addRule(12);
        LayoutParams classifyParams = new LayoutParams(width + 30, height);
        classifyParams.addRule(14);
        classifyParams.addRule (15);// 居中
        classifyParams.addRule(12);
        LayoutParams selectParams = new LayoutParams(width, height);
        selectParams.addRule(11);
        selectParams.addRule (15);// 居中
        selectParams.addRule(12);

        addView(deleteView, deleteParams);
        addView(classifyView, classifyParams);
        addView(selectAllView, selectParams);
        // Cancel-select reuses selectParams, so it takes the same right-hand slot as select-all;
        // updateButtons keeps only one of the two visible at a time.
        addView(cancelSelectView, selectParams);
    }

    /**
     * 设置按钮外观及响应命令
     * 
     * @param button 按钮
     * @param id 按钮Id：1 全选 2 取消选择 3 分类 4 删除
     * @param name 显示名称
     */
    private void setupButton(TextView button, int id, String name)
    {
        button.setId(id);
        button.setText(name);
        button.setTextColor(ThemeResources.getColor(R.color.blue));
        // Every call, whichever button it sets up, also turns the delete button's text gray;
        // updateDeleteCount calls updateButtons afterwards to set its final color.
        deleteView.setTextColor(Color.GRAY);
        button.setFocusable(false);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // 点击删除按钮，弹出提示对话框
        case deleteId:
        {
            String delete_common = "bs_menuCS_delete";
            logEvent(delete_common, "");
            
            List selectedList = getSelectedItems();
            
            String title;
            // With 4 eligible items, selecting all 4 picks the clear-all title, while 2 of 4 picks
            // the partial-delete title.
            if (selectedList.size() >= items.size()) {
            	title = context.getString(R.string.clear_download_list);
            } else {
            	title = context.getString(R.string.delete_current_downloading);
            }
            
            BookDeleteTask deleteTask = new BookDeleteTask(context, new DeleteCallback(this));
            deleteTask.delete(selectedList, title);
            break;
        }
        // 点击分类按钮，把所有选中项添加到指定目录中
        case classifyId:
        {
        	logEvent("bs_menuCS_classTo", "");
        	FolderListener folderListener = listener;
        	ClassifyTracker.prepare(context);
            // With no folders yet, CreateFolderDialog lets the user make one for the selection;
            // otherwise the user picks an existing folder.
            int count = com.obletec.bplusc.database.FolderManager.getInstance().getFolders().size();
            if (count == 0) {
                new CreateFolderDialog(context, this.getSelectedItems(), folderListener).show();
            } else {
            	FolderSelectDialog folderSelectDialog = new FolderSelectDialog(context, getSelectedItems(), folderListener);
            	Window folderSelectWindow = folderSelectDialog.getWindow();

            	Display d = folderSelectWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            	WindowManager.LayoutParams p = folderSelectWindow.getAttributes(); // 获取对话框当前的参数值
            	// The window is tuned into a full-width bottom sheet, with dim 1 - 0.75 = 0.25
            	// behind it and window alpha 1.0 - 0.1 = 0.9.
            	p.dimAmount = 1 - 0.75f;// 背景窗口变暗程度
                p.alpha = 1.0f - 0.1f;// 透明度
            	p.width = d.getWidth(); // 宽度设置为屏幕宽度
            	folderSelectWindow.setAttributes(p);
            	// FLAG_DIM_BEHIND is needed for dimAmount to take effect.
            	folderSelectWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            	folderSelectWindow.setGravity(Gravity.BOTTOM); // 显示在底部
            	folderSelectWindow.setWindowAnimations(R.style.mystyle);
            	folderSelectDialog.setCanceledOnTouchOutside(true);
            	folderSelectDialog.show();
            }
            break;
        }
        // 全选，修改按钮
        case selectAllId:
        {
            for (int i = 0; i < items.size(); ++i)
            {
                ((BookShelfItem)items.get(i)).selected = true;
            }
            // Status 1 enables delete and classify and swaps select-all for cancel; the refresh
            // call throws if setListener was never called, since listener is then null.
            updateButtons(1);
            listener.refresh();
            // updateDeleteCount writes the full count into the delete label, e.g. (4);
            // selectedCount is then set to 0 while the label keeps that number.
            updateDeleteCount();
            selectedCount = 0;
            break;
        }
        case cancelSelectId:
        {
            // cancelSelection already applies status 2; updateDeleteCount then rewrites the label
            // to (0) and applies status 2 again.
            cancelSelection();
            updateDeleteCount();
            selectedCount = 0;
            break;
        }

        default:
            break;
        }

    }
    
    /** 
     * 取消选择
     */
    public final void cancelSelection()
    {
    	// Clears the flag on every eligible item but leaves the count label as it was; onClick
    	// follows it with updateDeleteCount to repaint the label.
    	for (int i = 0; i < items.size(); ++i)
        {
            ((BookShelfItem)items.get(i)).selected = false;
        }
    	updateButtons(2);
        listener.refresh();
    }

    /**
     * 更新按钮状态
     * 
     * @param newStatus 新的状态：1 全部选中 2 未选中 5 部分选中
     */
    private void updateButtons(int newStatus)
    {
        // Values other than 1, 2 and 5 change nothing; status 5 enables the actions but leaves the
        // select-all and cancel visibility as it was.
        if (newStatus == 1)
        {
            deleteView.setTextColor(ThemeResources.getColor(R.color.blue));
            deleteView.setEnabled(true);
            classifyView.setTextColor(ThemeResources.getColor(R.color.blue));
            classifyView.setEnabled(true);
            selectAllView.setVisibility(View.GONE);
            cancelSelectView.setVisibility(View.VISIBLE);
        }
        else if (newStatus == 2)
        {
            deleteView.setTextColor(Color.GRAY);
            deleteView.setEnabled(false);
            classifyView.setTextColor(Color.GRAY);
            classifyView.setEnabled(false);
            cancelSelectView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.VISIBLE); 
        } 
        else if (newStatus == partialSelectId)
        {
        	deleteView.setTextColor(ThemeResources.getColor(R.color.blue));
            deleteView.setEnabled(true);
            classifyView.setTextColor(ThemeResources.getColor(R.color.blue));
            classifyView.setEnabled(true);
        }
    }

    /**
     * 更新被选中项的数量
     */
    public final void updateDeleteCount()
    {
        // With 4 eligible items, 0 selected gives status 2 (actions gray and disabled), 2 gives
        // partial status 5, and 4 gives status 1; an empty items list lands in status 2 because
        // the > 0 check comes first.
        selectedCount = getSelectedItems().size();
        setupButton(deleteView, deleteId, resources.getString(R.string.button_delete) +
                "(" + selectedCount + ")");

        if (selectedCount > 0)
        {
            if (selectedCount >= items.size()) {
            	updateButtons(1);
            }else {
            	updateButtons(partialSelectId);
            }
        }
        else
        {
            updateButtons(2);
        }
    }

    /**
     * 加载数据，获取可以执行删除、分类交易的文件（夹）
     * 
     * @param items List中的元素类型为BookShelfEntry
     */
    public final void loadItems(List items)
    {
        // The previous contents are replaced, so items from an earlier load never stay selectable;
        // only eligible BookShelfItem instances are kept, in input order.
        this.items.clear();
        selectedCount = 0;

        // 遍历列表中的每一项，获取本地图书
        for (Iterator i = items.iterator(); i.hasNext();)
        {
            BookShelfEntry entry = (BookShelfEntry)i.next();
            // 条目类型0且为图书项
            if (entry.entryType == 0 && entry instanceof BookShelfItem)
            {
                BookShelfItem bItem = (BookShelfItem)entry;
                // 类型1和6的图书不可删除，也不可分类
                if (bItem.bookType != 1
                        && bItem.bookType != 6)
                {
                    this.items.add(bItem);
                }
            }
        }
        // 当有可交易的书籍或者目录的时候，显示按钮栏
        if (this.items.size() > 0)
        {
            // Buttons and label are reset to the no-selection state without reading the kept
            // items' selected flags.
            updateButtons(2);
            setupButton(deleteView, deleteId, resources.getString(R.string.button_delete) +
                    "(" + selectedCount + ")");
            setVisibility(View.VISIBLE);
        }
        else
        {
            // 当本地图书数量为0时，隐藏此Layout
            setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏控件
     */
    public final void hide()
    {
        setVisibility(View.GONE);
    }
    
    /**
     * @return 所有被选中的项
     */
    private List getSelectedItems()
    {
        // Builds a new list on each call, in items order; it is empty when nothing is selected,
        // and callers then read its size as 0.
        List selected = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext();)
        {
            BookShelfItem item = (BookShelfItem)i.next();
            if (item.selected)
            {
                selected.add(item);
            }
        }
        return selected;
    }
    
    /**
     * @param listener the listener to set
     */
    public final void setListener(FolderListener listener)
    {
        this.listener = listener;
    }
    
    private void logEvent(String eventID, String default_eventpara) {
        PerformanceTracker.getInstance();
        PerformanceTracker.trackEventWithLabel(context, eventID, default_eventpara);
    }
}
