/*
 * A row of image thumbnails followed by an add button, capped at four images. Throughout, the
 * image count is taken as getChildCount() minus one, with the one remaining child being the
 * add-button part from thumbnail_layout. addImages checks the cap and hides the add button when
 * full; addImage inserts one ThumbnailItemView before the last child and gives it a
 * ThumbnailRemoveHandler, which asks for confirmation before removal. The addView and removeView
 * overrides notify the ChangeListener.
 */
package com.obletec.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;

import java.util.List;

/**
 * 图片缩略图布局
 *
 */
public class ThumbnailLayout extends LinearLayout {
    
    /**
     * Add图形按钮
     */
    ImageButton addButton;
    
    /**
     * 上下文
     */
    Context context;
    
    /**
     * 子图形项条形被删除时的事件处理接口
     *
     */
    public interface ItemRemoveListener {
        
        /**
         * Item被删除时触发的事件
         * @param view 被删除的View
         */
        void onRemove(ThumbnailItemView view);
    }
    
    /**
     * 缩略图布局变化事件变化接口
     *
     */
    public interface ChangeListener {
        
        /**
         * 布局发生变化时被触发的事件
         * @param view 变化的View
         */
        void onChanged(ThumbnailLayout view);
    }
    
    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性列表
     */
    @SuppressWarnings("PMD.UselessParentheses")
    public ThumbnailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // changeListener is still null here, so views attached by this inflation trigger no change
        // callback.
        inflater.inflate(R.layout.thumbnail_layout, this, true);
        addButton = (ImageButton) this.findViewById(R.id.select_image_button);
    }

    /**
     * 批量增加图片
     * @param paths 要增加的图片的路径列表
     */
    public final void addImages(final List<String> paths) {
        // A null or empty list changes nothing, not even the add button.
        if (paths == null || paths.size() <= 0) {
            return;
        }
        // 批量增加时数量不越界，增加操作有效
        if (paths.size() + this.getChildCount() - 1 <= 4) {
            // The batch is added all or nothing: with 2 images (3 children), 3 more paths give 3 +
            // 3 - 1 = 5 > 4 and none are added, while 2 paths give 4 and both are added. Empty
            // paths inside the batch are skipped by addImage but still counted here.
            for (int i = 0; i < paths.size(); i++) {
                addImage(paths.get(i));
            }
        }

        // 如果张数已满，隐藏增加按钮
        if (this.getChildCount() - 1 >= 4) {
            // After the 2 + 2 example above there are 5 children, 5 - 1 = 4, so the button is
            // hidden; DeleteConfirmListener shows it again after a removal.
            addButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * 增加图片
     * @param path 要增加的图片的路径
     */
    public final void addImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // addImage itself does not check the four-image cap; only addImages does.
        ThumbnailItemView item = new ThumbnailItemView(context);

        // 设置item项的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        // 放在Add按钮的前一位置
        int addPosition = 0;
        // Inserting at getChildCount() - 1 puts the item just before the last child: with 3
        // children it goes to index 2. With zero or one child it goes to index 0, before the lone
        // child.
        if (getChildCount() > 1) {
            addPosition = getChildCount() - 1;
        }
        // The overridden addView fires the ChangeListener before the remove listener and path are
        // set on the item.
        this.addView(item, addPosition, params);
        // Each item gets its own handler bound to this layout, which opens a confirmation dialog
        // when the item's remove button is clicked.
        item.setRemoveListener(new ThumbnailRemoveHandler(this));
        item.setPath(path);
        item.loadImage();
    }

    /**
     * 是否包含图片
     * @return 包含返回true，否则返回false
     */
    public final boolean hasImages() {
        int childCount = getChildCount();
        // More than one child means at least one thumbnail besides the add-button child.
        if (childCount > 1) {
            return true;
        }
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child added through this overload, including each addImage call, notifies the
        // ChangeListener once.
        if (changeListener != null) {
            changeListener.onChanged(this);
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Removals through removeView, as done after a confirmed delete, notify the ChangeListener
        // too.
        if (changeListener != null) {
            changeListener.onChanged(this);
        }
    }

    /**
     * 变化事件处理类
     */
    private ChangeListener changeListener;
    
    /**
     * 设置变化事件处理类
     * @param changeListener 变化事件处理类
     */
    public final void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 设置按钮的点击事件
     * @param listener 点击事件监听器
     */
    public final void setAddClickListener(final View.OnClickListener listener) {
        // If the add button was not found in the inflated layout, the click listener is dropped
        // without error.
        if(null != addButton) {
            addButton.setOnClickListener(listener);
        }
    }

    public static void release() {
    }
}
